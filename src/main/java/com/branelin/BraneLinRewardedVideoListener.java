/*
 * Callbacks for rewarded video ads, each keyed by a non-null placement id; both kinds of failure
 * pass a status code and message, while the other events pass a BranelinAdInfo for the ad.
 */
package com.branelin;

import com.IPublic;

import androidx.annotation.NonNull;

public interface BraneLinRewardedVideoListener extends IPublic {

    void onRewardedVideoLoadSuccess(@NonNull final String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoLoadFailure(@NonNull final String placementId, int status, String s);

    void onRewardedVideoStarted(@NonNull final String placementId, BranelinAdInfo adInfo);

    /**
     * Playback errors are reported apart from load failures but in the same status-and-message
     * form.
     */
    void onRewardedVideoPlaybackError(@NonNull final String placementId, int status, String s);

    void onRewardedVideoClicked(@NonNull final String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoClosed(@NonNull final String placementId, BranelinAdInfo adInfo);

    void onRewardedVideoCompleted(@NonNull final String placementId, BranelinAdInfo adInfo);

}
