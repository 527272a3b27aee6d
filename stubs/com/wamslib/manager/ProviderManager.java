/*
 * Stand-in for the ad mediation library's provider handle (WAMS, not served): it holds no ad.
 */
package com.wamslib.manager;

public class ProviderManager {
}
