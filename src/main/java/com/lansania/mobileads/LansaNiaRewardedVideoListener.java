/*
 * Receives rewarded video events from LansaNiaRewardedVideoManager: load success or failure,
 * start, clicks, completion with its reward, close, or a playback error. Each event names an ad
 * unit id, except a playback error raised by showVideo when no unit is loaded, which names the
 * game entry. Completion always passes a one-element set.
 */
package com.lansania.mobileads;

import com.galvono.JDThirdPartyAdInfo;
import com.lansania.common.LansaNiaReward;

import java.util.Set;

import androidx.annotation.NonNull;

public interface LansaNiaRewardedVideoListener {
    void onRewardedVideoLoadSuccess(@NonNull String adUnitId);

    void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoStarted(@NonNull String adUnitId, JDThirdPartyAdInfo adInfo);

    void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoClicked(@NonNull String adUnitId, JDThirdPartyAdInfo adInfo);

    void onRewardedVideoClosed(@NonNull String adUnitId, JDThirdPartyAdInfo adInfo);

    void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull LansaNiaReward reward, JDThirdPartyAdInfo adInfo);
}
