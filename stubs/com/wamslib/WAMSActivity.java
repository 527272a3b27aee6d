/*
 * Stand-in for the ad mediation library's base activity (WAMS, not served): the callbacks that
 * the screens override. The stand-in never calls them.
 */
package com.wamslib;

import android.app.Activity;

import com.wamslib.manager.ProviderManager;

public abstract class WAMSActivity extends Activity {

    public abstract void onInterstitialClose(String actionId);

    public abstract void onAppStartLoaded(int index, ProviderManager providerManager);

    public abstract void onAppStartAllFailed();

    public abstract void onAppStartReady(boolean ready);

    public abstract void onWAMSBannerReady(String actionId);

    public void onWAMSReady(boolean state) {
    }

    public void onWAMSNativeReady(String actionId) {
    }
}
