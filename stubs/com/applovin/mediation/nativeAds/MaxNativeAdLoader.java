// Stand-in for the AppLovin MAX SDK (not rebuilt): called members only; ads load at once and show, answering on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Loading makes no network request: after one main-looper post it fills the view with fixed texts
 * and reports load and then revenue, or, for an empty ad unit id, fails with "No Fill".
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this(adUnitId, context);
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final MaxNativeAdView view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.length() == 0) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                return;
            }
            final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            MaxNativeAdView adView = view != null ? view : new MaxNativeAdView(null, context);
            adView.render(adUnitId);
            View cta = adView.getCallToActionView();
            View clickTarget = cta != null ? cta : adView;
            clickTarget.setOnClickListener(v -> listener.onNativeAdClicked(ad));
            listener.onNativeAdLoaded(adView, ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * Both destroy methods do nothing here, whereas the SDK's release the loaded native ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
