package com.ixmetia.zipperlock.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.ixmetia.zipperlock.MainActivity;

/**
 * Started with the overlay settings screen: checks every half second, for a minute at most,
 * whether the permission has been granted, and then brings MainActivity back to the front.
 */
public class OverlayPermissionIntentService extends IntentService {

    public OverlayPermissionIntentService() {
        super("OverlayPermissionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        for (int i = 0; i < 120; i++) {
            if (Settings.canDrawOverlays(this)) {
                MainActivity.RESUME_FROM_SERVICE = true;
                Intent main = new Intent(this, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(main);
                return;
            }
            SystemClock.sleep(500);
        }
    }
}
