/*
 * Bridges the Huawei ads SDK into AppLovin MAX mediation for banner-style view ads and rewarded
 * ads. initialize starts the Huawei SDK and reports success. loadAdViewAd builds a BannerView and
 * loadRewardedAd builds a RewardAd, and each translates Huawei listener events into MAX adapter
 * listener calls and records load success or failure through ModuleAnalysis.logCustomEvent. A
 * loaded RewardAd is stored in the rewardAd field and read later by showRewardedAd, so a rewarded
 * show works only after a successful load on the same adapter instance.
 */
package com.mopub.mobileads.custom_adn;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.valderia.core.ModuleAnalysis;

import java.util.HashMap;

/**
 * The {@link com.applovin.mediation.adapter.MaxAdapter} for Huawei's Ads SDK.
 */
public class HuaweiMediationAdapter
        extends MediationAdapterBase
        implements MaxRewardedAdapter, MaxAdViewAdapter {
    /**
     * Kept so onDestroy can release it. Each loadAdViewAd call replaces it with a new view.
     */
    private BannerView bannerView;
    /**
     * Assigned only when a rewarded load succeeds, so a failed load leaves any earlier ad in
     * place.
     */
    public RewardAd rewardAd;

    public HuaweiMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, MaxAdapter.OnCompletionListener onCompletionListener) {
        // Success is reported to MAX without waiting on anything from the Huawei SDK, and the
        // completion message is null.
        HwAds.init(activity);
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        // The event parameters go into an anonymous HashMap subclass that fills itself in its
        // initializer block. The load callbacks below use the same pattern.
        ModuleAnalysis.logCustomEvent("AdsInitSucc", new HashMap() {
            {
                this.put("mediationType", "max");
                this.put("adSource", "huawei");
            }
        });
    }

    @Override
    public String getSdkVersion() {
        return "13.4.69.300";
    }

    @Override
    public String getAdapterVersion() {
        return "12.6.0.1";
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }


    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat maxAdFormat,
                             Activity activity, MaxAdViewAdapterListener listener) {

        // The MAX third-party placement id serves both as the Huawei ad id and as adUnitId in the
        // analytics events.
        final String instanceId = parameters.getThirdPartyAdPlacementId();

        bannerView = new BannerView(activity);

        bannerView.setAdId(instanceId);

        // An unsupported format throws here, before any listener is attached, so MAX gets no load
        // callback for it.
        bannerView.setBannerAdSize(toISBannerSize(maxAdFormat));

        bannerView.setBannerRefresh(60);

        AdParam adParam = new AdParam.Builder().build();

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // The Huawei integer error code is passed straight into MaxAdapterError, and the
                // same code is also recorded in the analytics event.
                final MaxAdapterError adapterError = new MaxAdapterError(errorCode);
                log("AdView ad failed to load  with error: " + adapterError);
                listener.onAdViewAdLoadFailed(adapterError);
                ModuleAnalysis.logCustomEvent("AdsFailLoadAd", new HashMap() {
                    {
                        this.put("mediationType", "max");
                        this.put("adSource", "huawei");
                        this.put("adType", "banner");
                        this.put("adUnitId", instanceId);
                        this.put("errorCode", errorCode);
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                // The BannerView itself is handed to MAX as the view to place.
                listener.onAdViewAdLoaded(bannerView);

                ModuleAnalysis.logCustomEvent("AdsSuccLoadAd", new HashMap() {
                    {
                        this.put("mediationType", "max");
                        this.put("adSource", "huawei");
                        this.put("adType", "banner");
                        this.put("adUnitId", instanceId);
                    }
                });
            }

            @Override
            public void onAdClicked() {
                listener.onAdViewAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdViewAdHidden();
            }

            @Override
            public void onAdLeave() {
                // Leaving the app is reported to MAX as a collapse.
                listener.onAdViewAdCollapsed();
            }

            @Override
            public void onAdOpened() {
                // Opening is reported to MAX as a display.
                listener.onAdViewAdDisplayed();
            }
        });

        bannerView.loadAd(adParam);
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        // A fresh RewardAd is created for each load and stays local until it has loaded.
        final RewardAd rewardedAd = new RewardAd(activity, placementId);

        AdParam adParam = new AdParam.Builder().build();

        rewardedAd.loadAd(adParam, new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                log("Rewarded ad placement \"" + placementId + "\" failed to load with error: " + errorCode);
                listener.onRewardedAdLoadFailed(new MaxAdapterError(errorCode));
                ModuleAnalysis.logCustomEvent("AdsFailLoadAd", new HashMap() {
                    {
                        this.put("mediationType", "max");
                        this.put("adSource", "huawei");
                        this.put("adType", "reward");
                        this.put("adUnitId", placementId);
                        this.put("errorCode", errorCode);
                    }
                });
            }

            @Override
            public void onRewardedLoaded() {
                log("Rewarded ad placement \"" + placementId + "\" loaded");
                listener.onRewardedAdLoaded();
                // Only an ad that finished loading is stored for showRewardedAd. MAX is notified
                // just before the field is set.
                HuaweiMediationAdapter.this.rewardAd = rewardedAd;
                ModuleAnalysis.logCustomEvent("AdsSuccLoadAd", new HashMap() {
                    {
                        this.put("mediationType", "max");
                        this.put("adSource", "huawei");
                        this.put("adType", "reward");
                        this.put("adUnitId", placementId);
                    }
                });
            }
        });
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        log("Showing rewarded ad for placement \"" + placementId + "\"...");
        // With no loaded ad, nothing is shown and a display failure is reported.
        if (null != rewardAd && rewardAd.isLoaded()) {
            // Huawei status events are forwarded to the listener passed to this show call, not the
            // one used for loading.
            rewardAd.show(activity, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    // Opening counts as both the display and the video start, since Huawei gives
                    // only one event for the two.
                    listener.onRewardedAdDisplayed();
                    listener.onRewardedAdVideoStarted();
                }

                @Override
                public void onRewarded(Reward reward) {
                    listener.onRewardedAdVideoCompleted();
                    // The Huawei Reward argument is not used. The reward handed to MAX comes from
                    // getReward().
                    listener.onUserRewarded(getReward());
                }

                @Override
                public void onRewardAdClosed() {
                    listener.onRewardedAdHidden();
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    listener.onRewardedAdDisplayFailed(new MaxAdapterError(errorCode));
                }
            });
        } else {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
        // Runs after the show attempt on both branches, including when AD_NOT_READY was reported.
        configureReward(parameters);
    }

    // Helpers
    private BannerAdSize toISBannerSize(final MaxAdFormat adFormat) {
        // Maps BANNER to 320x50, LEADER to 728x90 and MREC to 300x250. Any other format, including
        // null, throws IllegalArgumentException.
        if (adFormat == MaxAdFormat.BANNER) {
            return BannerAdSize.BANNER_SIZE_320_50;
        } else if (adFormat == MaxAdFormat.LEADER) {
            return BannerAdSize.BANNER_SIZE_728_90;
        } else if (adFormat == MaxAdFormat.MREC) {
            return BannerAdSize.BANNER_SIZE_300_250;
        } else {
            throw new IllegalArgumentException("Invalid ad format: " + adFormat);
        }
    }
}
