/*
 * Loads one native ad unit through an AdViewController waterfall and hands each filled ad to the
 * network listener wrapped as a NativeAd. The controller is made once in the constructor with
 * success and failure reporting switched off; makeRequest starts it, and for each line item it
 * calls loadLineItemFor, which instantiates the adapter by class name and feeds its result back.
 * mCustomEvent marks the adapter in flight; results from any other adapter, or arriving after the
 * controller stopped loading, are dropped. The static members are shared by all instances, and the
 * static show and close methods pass straight through to LansaNia.
 */
package com.lansania.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branelin.BranelinSDKNativeAdListener;
import com.branelin.BranelinSDKNativeCustomAdListener;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.lansania.common.LansaNia;
import com.lansania.common.util.Reflection;
import com.lansania.mobileads.AdViewController;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One native ad unit: loads it through its line items and hands the loaded NativeAd on.
 */
public class LansaNiaNative {

    public interface LansaNiaNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd, JDThirdPartyAdInfo adInfo);

        void onNativeFail(NativeErrorCode errorCode);
    }

    /**
     * Static and public, so one listener of each kind is shared by every native unit; the setters
     * below only replace it.
     */
    public static BranelinSDKNativeAdListener mGameListener;
    public static BranelinSDKNativeCustomAdListener mGameListenerCustom;

    @NonNull
    private final Context mContext;
    @NonNull
    private final String mAdUnitId;
    @NonNull
    private final LansaNiaNativeNetworkListener mNetworkListener;
    @NonNull
    private final AdViewController mAdViewController;
    /**
     * Game entry of the current show attempt; also passed to the controller, and copied into each
     * NativeAd built after it is set.
     */
    private String mCurrentTryToShowGameEntry;
    @Nullable
    private CustomEventNative mCustomEvent;

    /**
     * Shows the view the network rendered, as it is.
     */
    private static final LansaNiaAdRenderer VIEW_RENDERER = new LansaNiaAdRenderer() {
        @NonNull
        @Override
        public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            return new FrameLayout(context);
        }

        @Override
        public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {
            View adView = ad.getNativeAdView();
            // Adds the network's view only while it has no parent, so rendering the same ad into a
            // second container leaves it where it is instead of throwing.
            if (view instanceof ViewGroup && adView != null && adView.getParent() == null) {
                ((ViewGroup) view).addView(adView);
            }
        }
    };

    public LansaNiaNative(@NonNull Context context, @NonNull String adUnitId,
                          @NonNull LansaNiaNativeNetworkListener networkListener) {
        mContext = context;
        mAdUnitId = adUnitId;
        mNetworkListener = networkListener;
        mAdViewController = new AdViewController(adUnitId, "native", new AdViewController.WaterfallListener() {
            @Override
            public void loadLineItem(@NonNull AdViewController controller, @NonNull AdResponse adResponse) {
                loadLineItemFor(controller, adResponse);
            }

            @Override
            public void onWaterfallFailed(@NonNull LansaNiaErrorCode errorCode) {
                // Any waterfall error code is reported to the listener as NETWORK_NO_FILL; the
                // original code is not passed on.
                mNetworkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
        mAdViewController.setReportSuccess(false);
        mAdViewController.setReportFailure(false);
    }

    public static void setGameNativeListener(BranelinSDKNativeAdListener listener) {
        mGameListener = listener;
    }

    public static void setGameNativeCustomListener(BranelinSDKNativeCustomAdListener listener) {
        mGameListenerCustom = listener;
    }

    public static boolean hasNativeAd(String gameEntry) {
        return LansaNia.hasNativeAd(gameEntry);
    }

    public static void showNativeAdFixed(String gameEntry, int orientation, int style) {
        LansaNia.showNativeAdFixed(gameEntry, orientation, style);
    }

    public static void showNativeAdFixed(String gameEntry, String styleName, Context context) {
        LansaNia.showNativeAdFixed(gameEntry, styleName, context);
    }

    public static void closeNativeAd(String gameEntry) {
        LansaNia.closeNativeAd(gameEntry);
    }

    /**
     * The entry is read when a NativeAd is built, so it must be set before the fill arrives to
     * reach that ad.
     */
    public void setCurrentTryToShowGameEntry(String gameEntry) {
        mCurrentTryToShowGameEntry = gameEntry;
        mAdViewController.setGameEntry(gameEntry);
    }

    public String getCurrentTryToShowGameEntry() {
        return mCurrentTryToShowGameEntry;
    }

    /**
     * The current line item, with what the filling network reported copied onto it.
     */
    @Nullable
    public AdResponse getAdResponse(@Nullable JDThirdPartyAdInfo adInfo) {
        // Returns the controller's own response object, not a copy, so whatever copyAdInfo puts on
        // it is visible to every holder of that object.
        AdViewController.copyAdInfo(mAdViewController.mAdResponse, adInfo);
        return mAdViewController.mAdResponse;
    }

    public void makeRequest() {
        mAdViewController.loadAd();
    }

    /**
     * Called by the controller once per line item; an adapter class that cannot be instantiated is
     * reported as ADAPTER_CONFIGURATION_ERROR.
     */
    private void loadLineItemFor(final AdViewController controller, final AdResponse adResponse) {
        final CustomEventNative customEvent;
        try {
            customEvent = Reflection.instantiateClassWithEmptyConstructor(adResponse.getCustomEventClassName(),
                    CustomEventNative.class);
        } catch (Exception e) {
            LManager.elog("LansaNiaNative---no custom event " + adResponse.getCustomEventClassName());
            controller.onLineItemFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Set before loadNativeAd, so a callback fired synchronously inside it already passes the
        // identity check.
        mCustomEvent = customEvent;
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("adUnitId", mAdUnitId);
        customEvent.loadNativeAd(mContext, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(BaseNativeAd baseNativeAd, JDThirdPartyAdInfo adInfo) {
                // Both checks must hold: the result must come from the adapter in flight and the
                // controller must still be loading, so a late fill after the waterfall ended
                // builds no NativeAd.
                if (mCustomEvent != customEvent || !controller.isLoading()) {
                    return;
                }
                // The controller hears of the fill before the NativeAd is built and handed to the
                // listener.
                controller.onLineItemLoaded(adInfo);
                NativeAd nativeAd = new NativeAd(mContext, adResponse, mAdUnitId, baseNativeAd, VIEW_RENDERER,
                        mCurrentTryToShowGameEntry, adInfo);
                mNetworkListener.onNativeLoad(nativeAd, adInfo);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                if (mCustomEvent != customEvent || !controller.isLoading()) {
                    return;
                }
                // Clears the marker so any later callback from this adapter is dropped; the
                // adapter's own error code is replaced by NETWORK_NO_FILL.
                mCustomEvent = null;
                LansaNiaErrorCode code = LansaNiaErrorCode.NETWORK_NO_FILL;
                controller.onLineItemFailed(code);
            }
        }, localExtras, adResponse.getServerExtras());
    }
}
