package com.lansania.mobileads;

import android.app.Activity;

import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.Preconditions;
import com.lansania.common.SdkConfiguration;
import com.lansania.common.util.ReflectionTarget;
import com.galvono.JDAdMasterManager;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.branelin.BraneLinRewardedVideoListener;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An API for BraneLin's Rewarded Video ads by using Placement IDs.
 *
 * <ul>
 *     <li>1. Load a video with {@link #loadRewardedVideo(String, MediationSettings...)}.</li>
 *     <li>2. Show the video using {@link #showRewardedVideo(String)}.</li>
 * </ul>
 *
 * Game callbacks are registered via {@link #setGameRewardedVideoListener}.
 *
 * @see LansaNiaRewardedVideoManager
 */
public class LansaNiaRewardedVideos {

    /**
     * Gets the set of available rewards that the user will receive upon successfully watching a video for the associated
     * {@code placementId}.
     *
     * @param placementId Placement Id for rewarded video ad.
     * @return Set of available rewards.
     */
    @ReflectionTarget
    public static Set<LansaNiaReward> getAvailableRewards(@NonNull final String placementId) {
        Preconditions.checkNotNull(placementId);

        return LansaNiaRewardedVideoManager.getAvailableRewards(placementId);
    }

    /**
     * Checks to see if a Rewarded Video ad for a placement Id is available for playback.
     *
     * @param placementId Placement Id for rewarded video ad.
     * @return True if a Rewarded Video exists and is available for playback, false otherwise.
     */
    @ReflectionTarget
    public static boolean hasRewardedVideo(@NonNull final String placementId) {
        Preconditions.checkNotNull(placementId);
        return LansaNiaRewardedVideoManager.hasVideo(placementId);
    }

    /**
     * Initializes {@code LansaNiaRewardedVideos}.
     *
     * @param activity         The Activity that is root context for the initialization process.
     * @param mediationSettings Any combination of Settings objects used by supported MoPub SDK network adapters for
     *                         request parameters. These objects can include user-configurable information.
     */
    @ReflectionTarget
    private static void initializeRewardedVideo(@NonNull final Activity activity, final MediationSettings... mediationSettings) {
        // Private, so this can only be reached from within this class or by reflection.
        Preconditions.checkNotNull(activity);

        LansaNiaRewardedVideoManager.init(activity, mediationSettings);
    }

    /**
     * Initializes {@code LansaNiaRewardedVideos}.
     *
     * @param activity          The Activity that is root context for the initialization process.
     * @param sdkConfiguration Configuration used to initialize ad units.
     */
    @ReflectionTarget
    private static void initializeRewardedVideo(@NonNull final Activity activity, @NonNull final SdkConfiguration sdkConfiguration) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(sdkConfiguration);

        // Delegates to the varargs overload with the configuration's mediation settings, so both
        // init paths end in the same manager init call.
        initializeRewardedVideo(activity, sdkConfiguration.getMediationSettings());
    }

    /**
     * Requests a Rewarded Video ad for playback.
     * Note: If you need to request certain rewards, use
     * {@link #loadRewardedVideo(String, LansaNiaRewardedVideoManager.RequestParameters, MediationSettings...)}
     *
     * @param placementId Placement Id for rewarded video ad.
     * @param mediationSettings Any combination of {@link MediationSettings} objects by supported MoPub SDK network
     *                  adapters for request parameters that can include user-configurable information.
     */
    @ReflectionTarget
    public static void loadRewardedVideo(@NonNull final String placementId, @Nullable final MediationSettings... mediationSettings) {
        Preconditions.checkNotNull(placementId);
        // Loading goes through JDRewardManager, not LansaNiaRewardedVideoManager. This overload
        // sends null request parameters, so no specific rewards are asked for.
        JDRewardManager.loadRewardedVideo(placementId,null,mediationSettings);
    }

    /**
     * Requests a Rewarded Video ad for playback.
     *
     * @param placementId Placement Id for rewarded video ad.
     * @param parameters  Parameters used for loading the video.
     * @param mediationSettings Any combination of {@link MediationSettings} objects by supported MoPub SDK network
     *                          adapters for request parameters that can include user-configurable information.
     */
    @ReflectionTarget
    public static void loadRewardedVideo(@NonNull final String placementId, @Nullable final LansaNiaRewardedVideoManager.RequestParameters parameters,
                                         @Nullable final MediationSettings... mediationSettings) {
        Preconditions.checkNotNull(placementId);
        // Same route as the shorter overload, with the caller's request parameters passed through
        // unchanged, null included.
        JDRewardManager.loadRewardedVideo(placementId, parameters, mediationSettings);
    }

    /**
     * Shows the Rewarded Video ad for a placement Id.
     *
     * @param placementId Placement Id for rewarded video ad.
     */
    @ReflectionTarget
    public static void showRewardedVideo(@NonNull final String placementId) {
        Preconditions.checkNotNull(placementId);
        LansaNiaRewardedVideoManager.showVideo(placementId);
    }

    /**
     * Shows the Rewarded Video ad for a placement Id.
     *
     * @param placementId Placement Id for rewarded video ad.
     * @param customData   Optional custom data passed on with the show request.
     */
    @ReflectionTarget
    public static void showRewardedVideo(@NonNull final String placementId, @Nullable final String customData) {
        Preconditions.checkNotNull(placementId);
        // customData is nullable and is handed to the manager as given.
        LansaNiaRewardedVideoManager.showVideo(placementId, customData);
    }

    /**
     * Sets an optional game video listener to be notified about events that occur during Rewarded Video playback.
     *
     * @param listener The listener to receive event callbacks.
     */
    @ReflectionTarget
    public static void setGameRewardedVideoListener(@Nullable final BraneLinRewardedVideoListener listener) {
        // A wrapper is installed even when listener is null. Its callbacks then do nothing, so
        // passing null yields a listener that forwards no events rather than skipping
        // registration.
        JDRewardManager.setGameVideoListener(new LansaNiaRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadFailure(@NonNull String placementId, @NonNull LansaNiaErrorCode errorCode) {}

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String placementId, @NonNull LansaNiaErrorCode errorCode) {
                if (listener != null) {
                    // The id may be a temporary reference. Map it back through the reference map
                    // and fall back to the id as received when the lookup gives null or an empty
                    // string, so the game always gets a non-null id.
                    String realPlacementID = JDAdMasterManager.getEntryFromTemReferenceMap(placementId);
                    if(realPlacementID == null||realPlacementID.length()==0){
                        realPlacementID = placementId;
                    }
                    // The game listener takes the error as its integer code plus the enum's string
                    // form rather than the enum itself.
                    listener.onRewardedVideoPlaybackError(realPlacementID, errorCode.getIntCode(), errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull final String placementId, JDThirdPartyAdInfo thirdPartyAdInfo) {
                if (listener != null) {
                    String realPlacementID = JDAdMasterManager.getEntryFromTemReferenceMap(placementId);
                    if(realPlacementID == null||realPlacementID.length()==0){
                        realPlacementID = placementId;
                    }
                    // The game sees the mapped id, but the ad response is still looked up with the
                    // id as received, since that is the key the manager was called with.
                    listener.onRewardedVideoStarted(realPlacementID, LManager.getAdInfo(
                            LansaNiaRewardedVideoManager.getLastAdResponse(placementId,thirdPartyAdInfo)
                    ));
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull final String placementId, JDThirdPartyAdInfo thirdPartyAdInfo) {
                if (listener != null) {
                    String realPlacementID = JDAdMasterManager.getEntryFromTemReferenceMap(placementId);
                    if(realPlacementID == null||realPlacementID.length()==0){
                        realPlacementID = placementId;
                    }
                    listener.onRewardedVideoClicked(realPlacementID, LManager.getAdInfo(
                            LansaNiaRewardedVideoManager.getLastAdResponse(placementId,thirdPartyAdInfo)
                    ));
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String placementId, JDThirdPartyAdInfo thirdPartyAdInfo) {
                if (listener != null) {
                    String realPlacementID = JDAdMasterManager.getEntryFromTemReferenceMap(placementId);
                    if (realPlacementID == null || realPlacementID.length() == 0) {
                        realPlacementID = placementId;
                    }
                    listener.onRewardedVideoClosed(realPlacementID, LManager.getAdInfo(
                            LansaNiaRewardedVideoManager.getLastAdResponse(placementId,thirdPartyAdInfo)
                    ));
                }
            }

            // Fires once per placement id in the set, each with its own mapped id and ad info. An
            // empty set produces no game callback at all. The reward argument is not passed on.
            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> placementIds, @NonNull LansaNiaReward reward, JDThirdPartyAdInfo thirdPartyAdInfo) {
                if (listener != null) {

                    for (String placementId : placementIds) {
                        String realPlacementID = JDAdMasterManager.getEntryFromTemReferenceMap(placementId);
                        if(realPlacementID == null||realPlacementID.length()==0){
                            realPlacementID = placementId;
                        }
                        listener.onRewardedVideoCompleted(realPlacementID,LManager.getAdInfo(
                                LansaNiaRewardedVideoManager.getLastAdResponse(placementId,thirdPartyAdInfo)
                        ));
                    }

                }
            }


        });

    }

    /**
     * Registers the load listener for rewarded videos.
     */
    @ReflectionTarget
    public static void setLoadRewardedVideoListener() {
        // Takes no listener. Registration is left entirely to JDRewardManager.
        JDRewardManager.setLoadVideoListener();
    }
}
