/*
 * Adapts an AppLovin MAX rewarded ad to the LansaNia custom-event interface.
 * loadWithSdkInitialized checks the placement_id server extra, builds a MaxRewardedAd for it,
 * attaches a listener and starts loading. Each MAX callback then becomes the matching
 * LansaNiaRewardedVideoManager event, keyed by this class and the placement id. The placementId
 * and rewardedAd fields set during load are read later by hasVideoAvailable, showVideo,
 * getAdNetworkId and onInvalidate, so load has to run first. On every display the listener also
 * updates two running totals in preferences, a display count and a summed revenue, and attaches
 * both to the ad info.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.LifecycleListener;
import com.lansania.mobileads.CustomEventRewardedVideo;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaRewardedVideoManager;
import com.galvono.JDThirdPartyAdInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loads and shows an AppLovin MAX rewarded ad and forwards its callbacks to
 * LansaNiaRewardedVideoManager, keyed by the placement id taken from serverExtras.
 */
public class MaxRewardedVideoCustomEvent extends CustomEventRewardedVideo {
    private final String TAG = "LManager";
    /**
     * The trailing space keeps the class name apart from the event text that follows it in each
     * log line.
     */
    private final String CLASSNAME = "MaxRewardedVideoCustomEvent ";
    /**
     * Both preference keys are fixed strings, so the totals persist across ads and app runs and
     * are shared by every instance of this class.
     */
    private final String max_totalRewardIndex = "max_totalRewardIndex";
    private final String max_totalEcpmSum = "max_totalEcpmSum";

    /**
     * Stays null until load reaches getInstance, which is why every later reader null-checks it
     * first.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Set only from serverExtras during load. The failure reports in the first two checks pass
     * whatever the field holds at that point, which is null on a first load.
     */
    private String placementId;

    @Override
    protected void loadWithSdkInitialized(@NonNull Activity activity,
                                          @NonNull Map<String, Object> localExtras,
                                          @NonNull Map<String, String> serverExtras) throws Exception {
        LogUtil.d(TAG, "MaxRewardedAd---loadWithSdkInitialized");

        // An empty extras map fails fast with INTERNAL_ERROR. No listener is attached, so no other
        // callback follows for this load.
        if (serverExtras.size() == 0) {
            LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }

        if (serverExtras.containsKey("placement_id")) {
            placementId = serverExtras.get("placement_id");
        } else {
            LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }

        // A key that is present but mapped to null or an empty string gets past the containsKey
        // check and is rejected here.
        if (placementId == null || placementId.length() == 0) {
            LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, LansaNiaErrorCode.INTERNAL_ERROR);
            return;
        }

        // Without an SDK handle, the load fails with UNSPECIFIED carrying the message set below
        // instead of trying to build an ad.
        AppLovinSdk sdk = MaxAdapterConfiguration.getSdk();
        if (sdk == null) {
            LansaNiaErrorCode errorCode = LansaNiaErrorCode.UNSPECIFIED;
            errorCode.modifyMessage("AppLovinSdk is null");
            LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, errorCode);
            return;
        }
        rewardedAd = MaxRewardedAd.getInstance(placementId, sdk, activity);
        LogUtil.d(TAG, "MaxRewardedAd---loadWithSdkInitialized---1");
        if (rewardedAd == null) {
            LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, LansaNiaErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        LogUtil.d(TAG, "MaxRewardedAd---loadWithSdkInitialized---2");
        // The listener is set before loadAd so that the load result and all later events reach it.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                LogUtil.i(TAG, CLASSNAME + "onAdLoaded adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                // The ad info pairs the MAX ad with this event's placement id, so the manager can
                // match it to the requesting placement.
                JDThirdPartyAdInfo adInfo = MaxAdapterConfiguration.getAdInfo(ad, placementId);
                LansaNiaRewardedVideoManager.onRewardedVideoLoadSuccess(MaxRewardedVideoCustomEvent.class, placementId, adInfo);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogUtil.i(TAG, CLASSNAME + "onAdLoadFailed:errorCode:" + error.getCode() + " errorMSg:" + error.getMessage());
                LansaNiaErrorCode errorCode = LansaNiaErrorCode.UNSPECIFIED;
                errorCode.modifyMessage("code:" + error.getCode() + "---message:" + error.getMessage() + "---networkErrorCode:" + error.getMediatedNetworkErrorCode() + "---networkMsg:" + error.getMediatedNetworkErrorMessage());
                LansaNiaRewardedVideoManager.onRewardedVideoLoadFailure(MaxRewardedVideoCustomEvent.class, placementId, errorCode);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                LogUtil.i(TAG, CLASSNAME + "onAdDisplayed adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement() + " adRevenue:" + ad.getRevenue());
                // Revenue is logged per display, using the activity captured from the load call.
                GPLogRevenueManager.getInstance().logFirebaseRevenueEvent(activity, ad);

                LogUtil.i(TAG, CLASSNAME + "onRewardedVideoStarted adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                JDThirdPartyAdInfo adInfo = MaxAdapterConfiguration.getAdInfo(ad, placementId);

                // The display count is read, incremented and written back. For example, a stored 2
                // becomes 3, and a first display on a fresh install stores 1.
                int totalRewardIndex = PreferencesUtil.getInt(activity, max_totalRewardIndex, 0) + 1;
                PreferencesUtil.putInt(activity, max_totalRewardIndex, totalRewardIndex);
                adInfo.setTotalRewardIndex(String.valueOf(totalRewardIndex));
                LogUtil.i(TAG, CLASSNAME + "onRewardedVideoAdPlayStart totalRewardIndex:" + totalRewardIndex);

                double revenue = ad.getRevenue();
                // The sum is kept as a float in preferences and widened to double for the
                // addition. For example, a stored 0.5 plus a revenue of 0.25 saves 0.75, which is
                // also the value put on the ad info.
                double totalEcpmSum = PreferencesUtil.getFloat(activity, max_totalEcpmSum, 0) + revenue;
                PreferencesUtil.putFloat(activity, max_totalEcpmSum, (float) totalEcpmSum);
                adInfo.setTotalEcpmSum(String.valueOf(totalEcpmSum));
                LogUtil.i(TAG, CLASSNAME + "onRewardedVideoAdPlayStart totalEcpmSum:" + totalEcpmSum);

                // The started event is sent only after both updated totals have been written into
                // adInfo.
                LansaNiaRewardedVideoManager.onRewardedVideoStarted(MaxRewardedVideoCustomEvent.class, placementId, adInfo);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                LogUtil.i(TAG, CLASSNAME + "onAdDisplayFailed:errorCode:" + error.getCode() + " errorMSg:" + error.getMessage() + " adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                LansaNiaErrorCode errorCode = LansaNiaErrorCode.UNSPECIFIED;
                errorCode.modifyMessage("code:" + error.getCode() + "---message:" + error.getMessage() + "---networkErrorCode:" + error.getMediatedNetworkErrorCode() + "---networkMsg:" + error.getMediatedNetworkErrorMessage());
                // A display failure is reported as a playback error, not a load failure, because
                // the ad had already loaded.
                LansaNiaRewardedVideoManager.onRewardedVideoPlaybackError(MaxRewardedVideoCustomEvent.class, placementId, errorCode);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                LogUtil.i(TAG, CLASSNAME + "onAdHidden adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                JDThirdPartyAdInfo adInfo = MaxAdapterConfiguration.getAdInfo(ad, placementId);
                LansaNiaRewardedVideoManager.onRewardedVideoClosed(MaxRewardedVideoCustomEvent.class, placementId, adInfo);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogUtil.i(TAG, CLASSNAME + "onAdClicked adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                JDThirdPartyAdInfo adInfo = MaxAdapterConfiguration.getAdInfo(ad, placementId);
                LansaNiaRewardedVideoManager.onRewardedVideoClicked(MaxRewardedVideoCustomEvent.class, placementId, adInfo);
            }

            // Left empty because the start is already reported from onAdDisplayed.
            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                // Completion is only logged here. The manager's completed event comes from
                // onUserRewarded, which carries the reward.
                LogUtil.i(TAG, CLASSNAME + "onRewardedVideoCompleted adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                LogUtil.i(TAG, CLASSNAME + "onUserRewarded adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
                JDThirdPartyAdInfo adInfo = MaxAdapterConfiguration.getAdInfo(ad, placementId);
                // The MAX reward's label and amount are wrapped as a successful LansaNia reward
                // alongside the ad info.
                LansaNiaRewardedVideoManager.onRewardedVideoCompleted(MaxRewardedVideoCustomEvent.class, placementId, LansaNiaReward.success(reward.getLabel(), reward.getAmount()), adInfo);
            }
        });
        LogUtil.d(TAG, "MaxRewardedAd---loadWithSdkInitialized---3");
        rewardedAd.loadAd();
    }

    @Override
    protected void onInvalidate() {
        // Destroys the ad only if load got as far as creating one.
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        return placementId;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull Map<String, Object> localExtras,
                                            @NonNull Map<String, String> serverExtras) throws Exception {
        // Returns true only when placementId already holds non-blank text. For example, "  " gives
        // false here, while load's own check would accept it.
        return placementId != null && placementId.trim().length() != 0;
    }

    @Override
    protected boolean hasVideoAvailable() {
        // Both the ad object and its readiness are needed, because before load rewardedAd is null.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    protected void showVideo() {
        // When the ad is not ready this does nothing, and no failure event is sent from here.
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }
}
