/*
 * Stand-in for the ad network SDK (not served): its settings, which change nothing here.
 */
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here, unlike the SDK, which marks this device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
