/*
 * Serves a fixed-size AppLovin MAX banner as a custom event of the mediation layer. loadBanner
 * checks its inputs, takes the shared SDK from MaxAdapterConfiguration, builds a MaxAdView for the
 * placement_id ad unit and starts auto-refresh and loading. The view then calls back into this
 * class as its MaxAdViewAdListener, and those callbacks are translated into
 * CustomEventBannerListener calls, with loaded and clicked ads described through
 * MaxAdapterConfiguration.getAdInfo. onInvalidate stops refreshing and destroys the view.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.lansania.mobileads.AdViewController;
import com.lansania.mobileads.CustomEventBanner;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;

import java.util.Map;

/**
 * Max banner custom event
 */
public class MaxBannerCustomEvent extends CustomEventBanner implements MaxAdViewAdListener {
    private final String TAG = "LManager";
    private final String CLASSNAME = "MaxBannerCustomEvent ";

    private static final String AD_PLACEMENTID = "placement_id";

    /**
     * Set only after loadBanner's first checks pass; every callback checks it for null because a
     * load that stopped early leaves it unset.
     */
    private CustomEventBannerListener customEventBannerListener;
    private MaxAdView adView;
    private Context mContext;
    private String adUnitId;


    /**
     * Every MAX error maps to UNSPECIFIED, with the four values joined into its message, for
     * example "code:204---message:No Fill---networkErrorCode:-1---networkMsg:null".
     */
    private static LansaNiaErrorCode toLansaNiaErrorCode(int code, String message, int networkErrorCode, String networkMessage) {
        LansaNiaErrorCode errorCode = LansaNiaErrorCode.UNSPECIFIED;
        errorCode.modifyMessage("code:" + code + "---message:" + message + "---networkErrorCode:" + networkErrorCode + "---networkMsg:" + networkMessage);
        return errorCode;
    }

    @Override
    protected void loadBanner(Context context,
                              CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras) {
        // A missing listener or a non-Activity context ends the request here without any callback,
        // since there may be no listener to notify.
        if (null == customEventBannerListener || !(context instanceof Activity)) {
            LManager.elog(CLASSNAME + "Unable to request Max banner. Invalid context provided");
            return;
        }
        this.mContext = context;
        this.customEventBannerListener = customEventBannerListener;
        // Null when configuration found no SDK key, so the request fails with a configuration
        // error instead of building a view.
        final AppLovinSdk sdk = MaxAdapterConfiguration.getSdk();
        if (sdk == null) {
            LManager.elog(CLASSNAME + "Max instance is null likely because no Max SDK key is available. Failing ad request.");
            customEventBannerListener.onBannerFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // The MAX ad unit id is read from the placement_id server extra; a missing value fails the
        // request before any view exists.
        adUnitId = serverExtras.get(AD_PLACEMENTID);
        if (adUnitId == null) {
            customEventBannerListener.onBannerFailed(LansaNiaErrorCode.MISSING_AD_UNIT_ID);
            return;
        }

        adView = new MaxAdView(adUnitId, sdk, context);
        adView.setListener(this);
        // FrameLayout.LayoutParams takes pixels, so the view is 320 by 50 pixels whatever the
        // screen density.
        int width = 320;
        int height = 50;
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // Auto-refresh is started before the first load, so the view keeps reloading on its own
        // until onInvalidate stops it.
        adView.startAutoRefresh();
        adView.loadAd();
        // The listener receives the view as soon as loading starts; onAdLoaded later passes the
        // same view with the ad's details.
        customEventBannerListener.onBannerStartLoad(adView);
        AdViewController.setShouldHonorServerDimensions(adView);
        LManager.elog(CLASSNAME + "begin load");

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LManager.elog(CLASSNAME + "onAdClicked adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        if (customEventBannerListener != null) {
            // The adUnitId field from the load is passed, so the info record keeps the requesting
            // ad unit even when the network placement differs.
            JDThirdPartyAdInfo jdThirdPartyAdInfo = MaxAdapterConfiguration.getAdInfo(ad, adUnitId);
            customEventBannerListener.onBannerClicked(jdThirdPartyAdInfo);
        }
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LManager.elog(CLASSNAME + "Max Banner onAdCollapsed adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        if (customEventBannerListener != null) customEventBannerListener.onBannerCollapsed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LManager.elog(CLASSNAME + "onAdDisplayFailed errorCode:" + error.getCode() + " errorMsg:" + error.getMessage());
        if (customEventBannerListener != null) {
            // Display failures are reported through the same onBannerFailed path as load failures,
            // so the listener cannot tell them apart except by the message.
            LansaNiaErrorCode errorCode = MaxBannerCustomEvent.toLansaNiaErrorCode(error.getCode(), error.getMessage(),
                    error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage());
            customEventBannerListener.onBannerFailed(errorCode);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // A displayed ad is reported to the listener as an expanded banner; onAdExpanded below
        // only logs.
        LManager.elog(CLASSNAME + "onAdDisplayed adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        if (customEventBannerListener != null) {
            //横幅广告浮出
            customEventBannerListener.onBannerExpanded();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LManager.elog(CLASSNAME + "onAdLoadFailed errorCode:" + error.getCode() + " errorMsg:" + error.getMessage());
        if (customEventBannerListener != null) {
            LansaNiaErrorCode errorCode = MaxBannerCustomEvent.toLansaNiaErrorCode(error.getCode(), error.getMessage(),
                    error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage());
            customEventBannerListener.onBannerFailed(errorCode);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // With auto-refresh this runs on every refresh, so the listener may receive onBannerLoaded
        // several times for one view.
        LManager.elog(CLASSNAME + "Max Banner onAdLoaded adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        if (customEventBannerListener != null) {
            //横幅加载完成
            JDThirdPartyAdInfo jdThirdPartyAdInfo = MaxAdapterConfiguration.getAdInfo(ad, adUnitId);
            customEventBannerListener.onBannerLoaded(adView, jdThirdPartyAdInfo);
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LManager.elog(CLASSNAME + "Max Banner onAdExpanded adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LManager.elog(CLASSNAME + "onAdHidden adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
    }

    @Override
    protected void onInvalidate() {
        LManager.elog(CLASSNAME + "end load");
        if (adView != null) {
            // The extra parameter is set before stopAutoRefresh so it is already in effect when
            // auto-refresh is stopped; the view is then destroyed, and adView is not reset to null
            // afterwards.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
            adView.destroy();
        }
    }
}
