/*
 * Loads AppLovin MAX native ads for the CustomEventNative contract in one of two forms, chosen per
 * request by the isTemplate server extra. MaxExpressNativeAd loads a template view sized to a
 * configured width or the full screen width. MaxCustomNativeAd renders the ad into a layout bound
 * through a view binder. Each inner class keeps one MaxNativeAdLoader and the last MaxAd, destroys
 * the previous ad when a new one arrives, and forwards load, failure and click events to the
 * CustomEventNativeListener. The template path reads and then resets the width held in
 * JDNativeManager, so that width has to be set before each load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.lansania.nativeads.BaseNativeAd;
import com.lansania.nativeads.CustomEventNative;
import com.lansania.nativeads.JDNativeManager;
import com.lansania.nativeads.NativeErrorCode;
import com.galvono.JDThirdPartyAdInfo;
import com.mopub.mobileads.ads_adapter_max.R;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MaxNativeCustomEvent extends CustomEventNative {
    private final String TAG = "LManager";
    private final String CLASSNAME = "MaxNativeCustomEvent ";
    /**
     * Set from serverExtras on every load; it stays false when the extra is absent.
     */
    private boolean isTemplate = false;
    private String adUnitId;

    /**
     * Display width in pixels, used by the template path when no custom width is set.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        // Loading requires an Activity; with any other context, NATIVE_ADAPTER_CONFIGURATION_ERROR
        // is reported and nothing is created.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "MaxInterstitialCustomEvent loadInterstitial listener is null");
            if (customEventNativeListener != null) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        Log.d(TAG, "loadNativeAd Requesting max Interstitial with serverExtras: " + serverExtras + ", localExtras: " + localExtras);

        adUnitId = serverExtras.get("placement_id");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value selects the self-rendered path.
        isTemplate = Boolean.parseBoolean(serverExtras.get("isTemplate"));
        // A missing placement_id is reported as EMPTY_AD_RESPONSE.
        if (adUnitId == null) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
            return;
        }

        // Each branch creates a new ad object per call and starts its load; results arrive later
        // through that object's MAX listener.
        if (isTemplate) {//是否模板
            Log.d(TAG, CLASSNAME + "isTemplate ad");
            //模板广告
            MaxExpressNativeAd maxNativeAd = new MaxExpressNativeAd(context, adUnitId, customEventNativeListener);
            maxNativeAd.createNativeAd();

        } else {
            Log.d(TAG, CLASSNAME + "not isTemplate ad");
            //自渲染广告
            MaxCustomNativeAd maxNativeAd = new MaxCustomNativeAd(context, customEventNativeListener, adUnitId);
            maxNativeAd.createNativeAdLoader();
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: 300 dp at density 2.625 gives 787.5 +
     * 0.5 = 788.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //模板广告加载
    class MaxExpressNativeAd extends BaseNativeAd {
        /**
         * Loader and latest ad for the template form; both are kept so destroy can release them.
         */
        private MaxNativeAdLoader nativeAdLoader;
        private MaxAd nativeAd;
        private Context context;
        private String placementId;
        private CustomEventNativeListener listener;

        public MaxExpressNativeAd(Context context, String placementId, CustomEventNativeListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
        }

        public void createNativeAd() {
            // This loader is built without the shared SDK instance, unlike the self-rendered path,
            // and loadAd is later called without a view, so the view arrives in onNativeAdLoaded.
            nativeAdLoader = new MaxNativeAdLoader(placementId, context);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    Log.d(TAG, CLASSNAME + "MaxExpressNativeAd onNativeAdLoaded");

                    // Only one ad is held at a time, so the one from an earlier load is destroyed
                    // before it is replaced; without this it would never be destroyed.
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                    }
                    nativeAd = ad;
                    int screenWidth;
                    // Widths of 1 or less, including the reset value -1, mean full screen width;
                    // any larger value is taken as dp, so 320 at density 3 gives 960 pixels.
                    if (JDNativeManager.getNativeWidth() <= 1) {
                        screenWidth = getScreenWidth(context);
                    } else {
                        screenWidth = dp2px(context, JDNativeManager.getNativeWidth());
                    }
                    Log.d(TAG, CLASSNAME + "customWidth：" + screenWidth);
                    // The view gets that exact width and a wrap-content height as LinearLayout
                    // parameters.
                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    setNativeAdView(nativeAdView);

                    if (listener != null) {//加载回调
                        // The info carries the serving network's name and placement plus this
                        // adapter's own placement id.
                        listener.onNativeAdLoaded(MaxExpressNativeAd.this, new JDThirdPartyAdInfo(
                                ad.getNetworkName(), ad.getNetworkPlacement(), placementId
                        ));
                    }

                    // Impression is reported unless the width was reset to -1
                    Log.d(TAG, CLASSNAME + "JDNativeManager.getNativeWidth():" + JDNativeManager.getNativeWidth());
                    if (JDNativeManager.getNativeWidth() != -1) {
                        notifyAdImpressed();
                    }
                    // Reset after every load, so a later load with no fresh setNativeWidth call
                    // falls back to screen width and reports no impression.
                    JDNativeManager.setNativeWidth(-1);
                }

                @Override
                public void onNativeAdLoadFailed(String s, MaxError error) {
                    Log.d(TAG, CLASSNAME + "MaxExpressNativeAd onNativeAdLoadFailed code:" + error.getCode() + " msg:" + error.getMessage());
                    // Every MAX error is mapped to the shared NETWORK_NO_FILL code, whose message
                    // is overwritten with the four error fields in the same format used by the
                    // interstitial adapter.
                    NativeErrorCode.NETWORK_NO_FILL.modifyMessage("code:" + error.getCode() + "---message:" + error.getMessage() + "---networkErrorCode:" + error.getMediatedNetworkErrorCode() + "---networkMsg:" + error.getMediatedNetworkErrorMessage());
                    //加载失败
                    // If we couldn't get the native ad, send a no-fill.
                    listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    Log.d(TAG, CLASSNAME + "MaxExpressNativeAd onNativeAdClicked");
                    // Clicks go through the base class notification; the listener is not called
                    // directly here.
                    notifyAdClicked();
                }
            });
            nativeAdLoader.loadAd();
        }

        /**
         * prepare and clear do no work, since the view is handed over through setNativeAdView when
         * the ad loads.
         */
        @Override
        public void prepare(@NonNull View view) {

        }

        @Override
        public void clear(@NonNull View view) {

        }

        @Override
        public void destroy() {
            // Only the most recent ad is held, so only that one is destroyed, followed by the
            // loader itself.
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
            nativeAdLoader.destroy();
        }
    }

    //自渲染广告加载
    class MaxCustomNativeAd extends BaseNativeAd {

        private Context context;
        private CustomEventNativeListener listener;
        private MaxNativeAdLoader nativeAdLoader;
        private MaxAd loadedNativeAd;
        private String placementId;


        public MaxCustomNativeAd(final Context context, final CustomEventNativeListener listener, String placementId) {
            this.context = context;
            this.listener = listener;
            this.placementId = placementId;
        }

        public void createNativeAdLoader() {
            // Unlike the template path, this loader uses the shared SDK; when it is null the load
            // fails with UNSPECIFIED and nativeAdLoader stays null, which is why destroy checks
            // it.
            AppLovinSdk sdk = MaxAdapterConfiguration.getSdk();
            if (sdk == null) {
                NativeErrorCode code = NativeErrorCode.UNSPECIFIED;
                code.modifyMessage("AppLovinSdk is null");
                listener.onNativeAdFailed(code);
                return;
            }
            nativeAdLoader = new MaxNativeAdLoader(placementId, sdk, context);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    Log.d(TAG, CLASSNAME + "MaxCustomNativeAd onNativeAdLoaded");

                    // As in the template path, an ad from an earlier load is destroyed before the
                    // new one is stored.
                    if (loadedNativeAd != null) {
                        nativeAdLoader.destroy(loadedNativeAd);
                    }
                    loadedNativeAd = ad;
                    // Unlike the template path, no layout parameters are applied before the view
                    // is handed over.
                    setNativeAdView(nativeAdView);

                    if (listener != null) {//加载回调
                        listener.onNativeAdLoaded(MaxCustomNativeAd.this, new JDThirdPartyAdInfo(
                                ad.getNetworkName(), ad.getNetworkPlacement(), placementId
                        ));
                    }
                }

                @Override
                public void onNativeAdLoadFailed(String s, MaxError error) {
                    Log.d(TAG, CLASSNAME + "MaxCustomNativeAd onNativeAdLoadFailed code:" + error.getCode() + " msg:" + error.getMessage());
                    NativeErrorCode.NETWORK_NO_FILL.modifyMessage("code:" + error.getCode() + "---message:" + error.getMessage() + "---networkErrorCode:" + error.getMediatedNetworkErrorCode() + "---networkMsg:" + error.getMediatedNetworkErrorMessage());
                    //加载失败
                    // If we couldn't get the native ad, send a no-fill.
                    listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    Log.d(TAG, CLASSNAME + "MaxCustomNativeAd onNativeAdClicked");
                    notifyAdClicked();
                }
            });

            // The revenue callback only writes a log line; no revenue event is sent from this
            // path.
            nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.d(TAG, CLASSNAME + "MaxCustomNativeAd onAdRevenuePaid");
                }
            });
            // The binder-based view is passed to loadAd so that the ad's assets are rendered into
            // that layout.
            nativeAdLoader.loadAd(createNativeAdView());
        }

        public MaxNativeAdView createNativeAdView() {
            Log.d(TAG, CLASSNAME + "MaxCustomNativeAd createNativeAdView");
            // Maps layout ids to assets: ad_title for the title, ad_desc for the body, ad_name for
            // the advertiser, ad_logo for the icon, ad_image for media, and ad_dislike for the
            // call-to-action button.
            final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.view_native_ad)
                    .setTitleTextViewId(R.id.ad_title)
                    .setBodyTextViewId(R.id.ad_desc)
                    .setAdvertiserTextViewId(R.id.ad_name)
                    .setIconImageViewId(R.id.ad_logo)
                    .setMediaContentViewGroupId(R.id.ad_image)
                    .setCallToActionButtonId(R.id.ad_dislike)
                    .build();

            return new MaxNativeAdView(binder, context);
        }

        @Override
        public void prepare(@NonNull View view) {

        }

        @Override
        public void clear(@NonNull View view) {

        }

        @Override
        public void destroy() {
            // Only the last loaded ad is destroyed, followed by the loader if one was created.
            if (loadedNativeAd != null) {
                // loadedNativeAd is set only inside a loader callback, so a non-null ad means a
                // loader exists at this point.
                nativeAdLoader.destroy(loadedNativeAd);
            }
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
        }
    }
}
