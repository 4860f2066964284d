/*
 * Connects the rewarded-video events of LansaNiaRewardedVideoManager to a listener supplied by the
 * game, which is kept in one static field. setGameVideoListener stores that listener.
 * setLoadVideoListener registers an internal listener with the manager that passes the started,
 * playback-error, clicked, closed and completed events on to the game's listener, logging and
 * catching any exception. loadRewardedVideo does not load anything itself: it answers the game at
 * once, based on a JDAdMasterManager lookup. ManagerLoadRewardedVideo starts the real load through
 * the manager. The game listener has to be set first, or loads report nothing and events are only
 * logged.
 */
package com.lansania.mobileads;

import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.util.ReflectionTarget;
import com.galvono.JDAdMasterManager;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class JDRewardManager {

    /**
     * Read by every static method and by each forwarded event when it fires; it stays null until
     * setGameVideoListener is called.
     */
    private static LansaNiaRewardedVideoListener gameRewardedVideoListener;

    // 根据是否有可用的广告位，直接回调游戏的加载成功或失败
    public static void loadRewardedVideo(@Nullable String placementId, @Nullable final LansaNiaRewardedVideoManager.RequestParameters requestParameters, @Nullable MediationSettings... mediationSettings) {
        // Only whether this result is empty matters. The callbacks below always report the game's
        // own placementId, never the returned string.
        String MRESPlacement = JDAdMasterManager.getSuitableToReturn(placementId, "reward");

        // With no game listener there is nobody to tell, so the method logs and returns without
        // any callback.
        if (gameRewardedVideoListener == null) {
            LManager.elog("loadRewardedVideo---gameRewardedVideoListener is null");
            return;
        }
        // Null and "" both count as no fill; any string of length 1 or more is reported as a load
        // success.
        if (MRESPlacement == null || MRESPlacement.length() <= 0) {
            gameRewardedVideoListener.onRewardedVideoLoadFailure(placementId, LansaNiaErrorCode.NO_FILL);
        } else {
            gameRewardedVideoListener.onRewardedVideoLoadSuccess(placementId);
        }
        return;
    }

    /**
     * The listener registered here looks up gameRewardedVideoListener each time an event arrives,
     * so the game listener may be set before or after this call.
     */
    public static void setLoadVideoListener() {
        LManager.ilog("JDRewardManager---setLoadVideoListener ");
        LansaNiaRewardedVideoManager.setVideoListener(new LansaNiaRewardedVideoListener() {
            // Load results from the manager are ignored here, so the game learns the load outcome
            // only through loadRewardedVideo.
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String placementId) {
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String placementId, @NonNull LansaNiaErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String placementId, JDThirdPartyAdInfo data) {
                // Each forwarding method catches Exception so that a failing game callback is
                // logged instead of being thrown back into the ad manager; only the closed handler
                // includes the exception text in its log.
                try {
                    LManager.ilog("JDRewardManager---onRewardedVideoStarted");
                    if (gameRewardedVideoListener != null) {
                        gameRewardedVideoListener.onRewardedVideoStarted(placementId, data);
                        LManager.ilog("onRewardedVideoStarted---finish");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoStarted---gameRewardedVideoListener is null");
                    }
                } catch (Exception e) {
                    LManager.elog("JDRewardManager---onRewardedVideoStarted---Error");
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String placementId, @NonNull LansaNiaErrorCode errorCode) {
                try {
                    LManager.ilog("JDRewardManager---onRewardedVideoPlaybackError");
                    if (gameRewardedVideoListener != null) {
                        gameRewardedVideoListener.onRewardedVideoPlaybackError(placementId, errorCode);
                        LManager.ilog("onRewardedVideoPlaybackError---finish");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoPlaybackError---gameRewardedVideoListener is null");
                    }
                } catch (Exception e) {
                    LManager.elog("JDRewardManager---onRewardedVideoPlaybackError---Error");
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String placementId, JDThirdPartyAdInfo data) {
                try {
                    LManager.ilog("JDRewardManager---onRewardedVideoClicked");
                    if (gameRewardedVideoListener != null) {
                        gameRewardedVideoListener.onRewardedVideoClicked(placementId, data);
                        LManager.ilog("onRewardedVideoClicked---finish");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoClicked---gameRewardedVideoListener is null");
                    }
                } catch (Exception e) {
                    LManager.elog("JDRewardManager---onRewardedVideoClicked---Error");
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String placementId, JDThirdPartyAdInfo data) {
                try {
                    LManager.ilog("JDRewardManager---onRewardedVideoClosed");
                    if (gameRewardedVideoListener != null) {
                        gameRewardedVideoListener.onRewardedVideoClosed(placementId, data);
                        LManager.ilog("onRewardedVideoClosed---finish");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoClosed---gameRewardedVideoListener is null");
                    }
                    // RemoveTemReference is called on both the normal path and the catch path, so
                    // the cleanup for this placementId still runs when the game's callback throws.
                    JDAdMasterManager.RemoveTemReference(placementId);
                } catch (Exception e) {
                    LManager.elog("JDRewardManager---onRewardedVideoClosed---Error:" + e.toString());
                    JDAdMasterManager.RemoveTemReference(placementId);
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> placementIds, @NonNull LansaNiaReward reward, JDThirdPartyAdInfo data) {
                try {
                    LManager.ilog("JDRewardManager---onRewardedVideoCompleted");
                    if (gameRewardedVideoListener != null) {
                        gameRewardedVideoListener.onRewardedVideoCompleted(placementIds, reward, data);
                        LManager.ilog("onRewardedVideoCompleted---call back to game success");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoCompleted---gameRewardedVideoListener is null");
                    }
                } catch (Exception e) {
                    LManager.elog("JDRewardManager---onRewardedVideoCompleted---Error");
                }
            }
        });
    }

    /**
     * This method is marked as a reflection target, so keep its name and its single String
     * parameter as they are.
     */
    @ReflectionTarget
    public static void ManagerLoadRewardedVideo(String placementId) {
        // The load uses null request parameters and one empty MediationSettings; load success or
        // failure then reaches only the ignored handlers above.
        LansaNiaRewardedVideoManager.loadVideo(placementId, null, new MediationSettings() {
        });
    }

    /**
     * Replaces any earlier listener; passing null turns later events into log entries only and
     * makes loadRewardedVideo return without a callback.
     */
    public static void setGameVideoListener(LansaNiaRewardedVideoListener listener) {
        gameRewardedVideoListener = listener;
    }

}
