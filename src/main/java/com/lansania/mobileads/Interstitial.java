package com.lansania.mobileads;

/**
 * Marker of the ad formats that show full screen.
 */
public interface Interstitial {
}
