package com.branelin;

import com.IPublic;

/**
 * Failure carries a status code and message instead of BranelinAdInfo; other callbacks receive
 * both.
 */
public interface BraneLinInterstitialAdListener extends IPublic{
    void onInterstitialLoaded(String placementId, BranelinAdInfo adInfo);

    void onInterstitialFailed(String placementId, int status, String s);

    void onInterstitialShown(String placementId, BranelinAdInfo adInfo);

    void onInterstitialClicked(String placementId, BranelinAdInfo adInfo);

    void onInterstitialDismissed(String placementId, BranelinAdInfo adInfo);

}
