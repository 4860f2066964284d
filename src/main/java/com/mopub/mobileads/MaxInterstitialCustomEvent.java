/*
 * Adapts an AppLovin MAX interstitial to the CustomEventInterstitial contract. loadInterstitial
 * checks the context, listener, placement id and SDK, builds a MaxInterstitialAd and registers
 * this object as its listener. The MAX callbacks then forward each load, show, click, hide and
 * failure to the stored listener. showInterstitial relies on the ad created during loading, so it
 * must follow a successful load. zoneId and mContext are set while loading and reused by the
 * callbacks for ad info and revenue logging.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.lansania.mobileads.CustomEventInterstitial;
import com.lansania.mobileads.LansaNiaErrorCode;

import java.util.Map;

public class MaxInterstitialCustomEvent extends CustomEventInterstitial implements MaxAdListener {
    private final String TAG = "sharesdk-LManager";
    private final String CLASSNAME = "MaxInterstitialCustomEvent ";
    /**
     * Key in serverExtras whose value is used as the MAX ad unit id.
     */
    private final static String ZONE_ID_SERVER_EXTRAS_KEY = "placement_id";

    private MaxInterstitialAd interstitialAd;
    private CustomEventInterstitialListener listener;
    private String zoneId;
    private Context mContext;

    /**
     * Builds the error for MAX load and display failures by writing all four values into the
     * message of the shared UNSPECIFIED code and returning that same object; for example 2, "a",
     * 3, "b" give "code:2---message:a---networkErrorCode:3---networkMsg:b".
     */
    private static LansaNiaErrorCode toLansaNiaErrorCode(int errorCode, String msg, int networkErrorCode, String networkMsg) {
        LansaNiaErrorCode code = LansaNiaErrorCode.UNSPECIFIED;
        code.modifyMessage("code:" + errorCode + "---message:" + msg + "---networkErrorCode:" + networkErrorCode + "---networkMsg:" + networkMsg);
        return code;
    }

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The listener is stored before any check, so the MAX callbacks can reach it as soon as it
        // is non-null.
        listener = customEventInterstitialListener;
        // MaxInterstitialAd is built with an Activity, so any other context ends the load, as does
        // a null listener; a failure is reported only when there is a listener to receive it.
        if (!(context instanceof Activity) || customEventInterstitialListener == null) {
            Log.e(TAG, CLASSNAME + "loadInterstitial listener is null");
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }
        mContext = context;

        Log.d(TAG, CLASSNAME + "serverExtras:" + serverExtras);

        // A missing placement_id fails with MISSING_AD_UNIT_ID before any SDK work is done.
        zoneId = serverExtras.get(ZONE_ID_SERVER_EXTRAS_KEY);
        if (zoneId == null) {
            customEventInterstitialListener.onInterstitialFailed(LansaNiaErrorCode.MISSING_AD_UNIT_ID);
            return;
        }
        // When MaxAdapterConfiguration returns no SDK instance, the load fails with UNSPECIFIED
        // carrying the message "AppLovinSdk is null".
        AppLovinSdk sdk = MaxAdapterConfiguration.getSdk();
        if (sdk == null) {
            LansaNiaErrorCode code = LansaNiaErrorCode.UNSPECIFIED;
            code.modifyMessage("AppLovinSdk is null");
            customEventInterstitialListener.onInterstitialFailed(code);
            return;
        }
        interstitialAd = new MaxInterstitialAd(zoneId, sdk, (Activity) context);
        // The listener is set before loadAd so that the load result reaches the callbacks below.
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    protected void onInvalidate() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG, CLASSNAME + "showInterstitial");
        // If the ad is not ready, the call does nothing and no listener callback follows.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, CLASSNAME + "onAdLoaded adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        if (listener != null) {
            listener.onInterstitialLoaded(MaxAdapterConfiguration.getAdInfo(ad, zoneId));
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Log.d(TAG, CLASSNAME + "onAdLoadFailed errorCode:" + error.getCode() + " errorMsg:" + error.getMessage());
        if (listener != null) {
            listener.onInterstitialFailed(toLansaNiaErrorCode(error.getCode(), error.getMessage(), error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage()));
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, CLASSNAME + "onAdDisplayed adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());
        // Revenue is logged with the context saved at load time, before the shown callback is
        // sent.
        GPLogRevenueManager.getInstance().logFirebaseRevenueEvent(mContext, ad);
        if (listener != null) {
            listener.onInterstitialShown(MaxAdapterConfiguration.getAdInfo(ad, zoneId));
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, CLASSNAME + "onAdHidden adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());

        if (listener != null) {
            listener.onInterstitialDismissed(MaxAdapterConfiguration.getAdInfo(ad, zoneId));
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, CLASSNAME + "onAdClicked adNetwork:" + ad.getNetworkName() + " adPlacementId:" + ad.getNetworkPlacement());

        if (listener != null) {
            listener.onInterstitialClicked(MaxAdapterConfiguration.getAdInfo(ad, zoneId));
        }
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Log.d(TAG, CLASSNAME + "onAdDisplayFailed errorCode:" + error.getCode() + " errorMsg:" + error.getMessage());
        if (listener != null) {
            // A display failure goes through the same onInterstitialFailed path and message format
            // as a load failure.
            listener.onInterstitialFailed(toLansaNiaErrorCode(error.getCode(), error.getMessage(), error.getMediatedNetworkErrorCode(), error.getMediatedNetworkErrorMessage()));
        }
    }
}
