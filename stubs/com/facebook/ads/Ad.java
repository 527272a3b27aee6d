/*
 * Stand-in for the ad network SDK (not served): an ad.
 */
package com.facebook.ads;

public interface Ad {
}
