/*
 * Stand-in for the ad network SDK (not served): an ad's error.
 */
package com.facebook.ads;

public class AdError {
}
