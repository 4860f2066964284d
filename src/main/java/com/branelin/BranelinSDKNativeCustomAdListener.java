package com.branelin;

import android.view.View;

import com.IPublic;

/**
 * Load success and dismissal both hand over the ad View; load failure passes the message before
 * the error code.
 */
public interface BranelinSDKNativeCustomAdListener extends IPublic{
    /**
     * Native Ad loaded success
     */
    void onNativeAdLoadSuccess(String unitId, View view, String network);

    /**
     * Native Ad load fail
     */
    void onNativeAdLoadFail(String unitId, String errorMsg, int errorCode);

    /**
     * Native Ad did Shown
     */
    void onNativeAdDidShown(String unitId, String network);

    /**
     * Native Ad did clicked
     */
    void onNativeAdClicked(String unitId, String network);

    /**
     * Native Ad will dismiss
     */
    void onNativeAdDismissed(String unitId, View view, String network);
}
