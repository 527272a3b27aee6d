/*
 * Shows the lock screen as an overlay window. On API 23+ it checks the phone-state and SMS
 * permissions, builds a LockScreenUtils with the results, and adds its pinView to the
 * WindowManager as a full-screen, non-focusable system-error window. Any failure during setup is
 * logged and the activity finishes. setContentView is redirected to pinView, onResume calls
 * resumeLock, and onDestroy tears the lock down and removes the overlay.
 */
package com.ixmetia.zipperlock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixmetia.zipperlock.utils.LockScreenUtils;

public class LockActivity extends Activity {

    WindowManager winManager;
    LockScreenUtils lockScreen;
    SharedPreferences prefs;
    /**
     * Both flags default to true, so below API 23, where permissions are granted at install, the
     * lock gets both as allowed.
     */
    private boolean smsPermission = true;
    private boolean callPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                callPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                smsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            }

            lockScreen = new LockScreenUtils(this, callPermission, smsPermission);
            lockScreen.createLock();

            // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep key focus from the overlay and let touches
            // outside it pass through. LAYOUT_IN_SCREEN positions it against the whole screen.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // On KitKat+ the immersive flags hide the status and navigation bars behind the
                // lock view.
                lockScreen.pinView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

            winManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // The same parameters are also applied to the activity's own window.
            getWindow().setAttributes(params);
            winManager.addView(lockScreen.pinView, params);

            prefs = getSharedPreferences((String) null, MODE_PRIVATE);
        } catch (Throwable e) {
            Log.e("LOCK_TEST", "lock not shown", e);
            finish();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores layoutResID, always shows pinView, and calls createLock again.
        super.setContentView(lockScreen.pinView);
        lockScreen.createLock();
        Log.v("LOCK_TEST", "lock created!");
    }

    @Override
    protected void onDestroy() {
        // Any throw from destroyLock or removeView, including one caused by failed setup, is
        // caught so super.onDestroy still runs.
        try {
            lockScreen.destroyLock();
            winManager.removeView(lockScreen.pinView);
            System.gc();
            super.onDestroy();
        } catch (Throwable e) {
            System.gc();
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        lockScreen.resumeLock();
        super.onResume();
    }
}
