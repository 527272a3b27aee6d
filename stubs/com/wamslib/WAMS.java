/*
 * Stand-in for the ad mediation library (WAMS), which is not served: it serves no ad. Nothing is
 * called back, showInterstitial answers false, and no banner or native ad is returned.
 */
package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.wamslib.manager.ProviderManager;

public class WAMS {
    private static final WAMS INSTANCE = new WAMS();

    public static WAMS getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Context context, WAMSActivity listener) {
    }

    public void setShowLog(boolean showLog) {
    }

    public View addBanner(Activity activity, String placement) {
        return null;
    }

    public NativeAd getNativeAd(Activity activity, String placement) {
        return null;
    }

    public boolean showInterstitial(Activity activity, String placement, WAMSActivity listener) {
        return false;
    }

    public void loadInterstitialAtStart(Activity activity, WAMSActivity listener) {
    }

    public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager providerManager) {
    }

    public void finish() {
    }
}
