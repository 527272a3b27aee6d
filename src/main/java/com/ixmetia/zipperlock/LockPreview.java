package com.ixmetia.zipperlock;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ixmetia.zipperlock.utils.LockScreenUtils;

/**
 * Shows the lock with the current choices as this activity's content; opening it closes the
 * preview.
 */
public class LockPreview extends Activity {
    LockScreenUtils lockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockScreen = new LockScreenUtils(this,
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED,
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED);
        lockScreen.createLock();
        setContentView(lockScreen.pinView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockScreen.resumeLock();
    }

    @Override
    protected void onDestroy() {
        lockScreen.destroyLock();
        super.onDestroy();
    }
}
