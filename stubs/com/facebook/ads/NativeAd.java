/*
 * Stand-in for the ad network SDK (not served): a native ad. The ad stand-in never hands one out.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public Image getAdIcon() {
        return new Image();
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Registers nothing, unlike the SDK, which tracks clicks and impressions on these views.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {
        public String getUrl() {
            return "";
        }
    }
}
