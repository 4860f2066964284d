package com.branelin;

import com.IPublic;

/**
 * Callbacks report only the unit id; no network or view is passed.
 */
public interface BranelinSDKNativeAdListener extends IPublic{
    /**
     * Native Ad did Shown
     */
    void onNativeAdDidShown(String unitId);
    /**
     * Native Ad did clicked
     */
    void onNativeAdClicked(String unitId);

    /**
     * Native Ad will dismiss
     */
    void onNativeAdDismissed(String unitId);
}
