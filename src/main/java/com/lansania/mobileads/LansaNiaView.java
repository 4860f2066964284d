/*
 * Loads one banner ad unit through an AdViewController waterfall and shows the winning network's
 * banner view as this frame's only child. loadAd builds or reuses the controller for the current
 * unit id, drops the previous adapter and its views, then starts the waterfall. For each line item
 * the controller calls back into loadLineItemFor, which instantiates the adapter class by name and
 * reports its outcome to the controller. mCustomEvent marks the adapter in flight, so load and
 * fail callbacks from any other adapter are ignored. destroy clears the adapter and the listener.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.lansania.common.util.Reflection;
import com.lansania.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A banner slot: loads its ad unit through the line items and holds the network's banner view.
 */
public class LansaNiaView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(LansaNiaView banner);

        void onBannerFailed(LansaNiaView banner, LansaNiaErrorCode errorCode);

        void onBannerClicked(LansaNiaView banner);

        void onBannerCollapsed(LansaNiaView banner);

        void onBannerExpanded(LansaNiaView banner);

        void onBannerStarted(LansaNiaView banner);
    }

    /**
     * Public, and reused across loadAd calls while the unit id stays the same; a different unit id
     * replaces it with a new controller.
     */
    @Nullable
    public AdViewController mAdViewController;
    @Nullable
    private BannerAdListener mBannerAdListener;
    private String mAdUnitId;
    @Nullable
    private CustomEventBanner mCustomEvent;
    @Nullable
    private JDThirdPartyAdInfo mAdInfo;

    public LansaNiaView(Context context) {
        super(context);
    }

    public void setBannerAdListener(@Nullable BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    @Nullable
    public JDThirdPartyAdInfo getAdInfo() {
        return mAdInfo;
    }

    public void loadAd() {
        // A null or empty unit id fails at once through the listener and never reaches the
        // controller; with no listener set the call does nothing.
        if (mAdUnitId == null || mAdUnitId.length() == 0) {
            if (mBannerAdListener != null) {
                mBannerAdListener.onBannerFailed(this, LansaNiaErrorCode.MISSING_AD_UNIT_ID);
            }
            return;
        }
        // Example: a controller made for "A" is kept when loadAd runs again with "A", but
        // setAdUnitId("B") followed by loadAd builds a new controller in its place.
        if (mAdViewController == null || !mAdUnitId.equals(mAdViewController.getAdUnitId())) {
            mAdViewController = new AdViewController(mAdUnitId, "banner", new AdViewController.WaterfallListener() {
                @Override
                public void loadLineItem(@NonNull AdViewController controller, @NonNull AdResponse adResponse) {
                    loadLineItemFor(controller, adResponse);
                }

                @Override
                public void onWaterfallFailed(@NonNull LansaNiaErrorCode errorCode) {
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onBannerFailed(LansaNiaView.this, errorCode);
                    }
                }
            });
            mAdViewController.setReportSuccess(false);
        }
        // Runs before the waterfall starts, so the old adapter is invalidated and its view removed
        // before a new line item can attach anything.
        invalidateCustomEvent();
        mAdViewController.loadAd();
    }

    /**
     * An exception from onInvalidate is logged and swallowed, so the field is still cleared and
     * the views still removed.
     */
    private void invalidateCustomEvent() {
        if (mCustomEvent != null) {
            try {
                mCustomEvent.onInvalidate();
            } catch (Exception e) {
                LManager.elog("LansaNiaView---invalidate error:" + e);
            }
            mCustomEvent = null;
        }
        removeAllViews();
    }

    /**
     * Called by the controller once per line item. A class name that cannot be instantiated as a
     * CustomEventBanner is reported as ADAPTER_CONFIGURATION_ERROR. localExtras carries the unit
     * id under "adUnitId".
     */
    private void loadLineItemFor(final AdViewController controller, AdResponse adResponse) {
        final CustomEventBanner customEvent;
        try {
            customEvent = Reflection.instantiateClassWithEmptyConstructor(adResponse.getCustomEventClassName(),
                    CustomEventBanner.class);
        } catch (Exception e) {
            LManager.elog("LansaNiaView---no custom event " + adResponse.getCustomEventClassName());
            controller.onLineItemFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Set before loadBanner, so a callback fired synchronously inside loadBanner already
        // passes the identity checks below.
        mCustomEvent = customEvent;
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("adUnitId", mAdUnitId);
        customEvent.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View bannerView, JDThirdPartyAdInfo adInfo) {
                // Identity check: a late result from an adapter that was invalidated or replaced
                // is dropped.
                if (mCustomEvent != customEvent) {
                    return;
                }
                // The view is attached and the controller told before onBannerLoaded, so the app's
                // listener sees a populated banner.
                mAdInfo = adInfo;
                attach(bannerView);
                controller.onLineItemLoaded(adInfo);
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerLoaded(LansaNiaView.this);
                }
            }

            @Override
            public void onBannerFailed(LansaNiaErrorCode errorCode) {
                if (mCustomEvent != customEvent) {
                    return;
                }
                // Clears this adapter before the controller hears of the failure, so a view
                // attached by onBannerStartLoad is removed before the next line item runs.
                invalidateCustomEvent();
                controller.onLineItemFailed(errorCode);
            }

            @Override
            public void onBannerClicked(JDThirdPartyAdInfo adInfo) {
                mAdInfo = adInfo;
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerClicked(LansaNiaView.this);
                }
            }

            @Override
            public void onBannerCollapsed() {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerCollapsed(LansaNiaView.this);
                }
            }

            @Override
            public void onBannerExpanded() {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerExpanded(LansaNiaView.this);
                }
            }

            @Override
            public void onBannerStartLoad(View bannerView) {
                attach(bannerView);
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerStarted(LansaNiaView.this);
                }
            }
        }, localExtras, adResponse.getServerExtras());
    }

    private void attach(View bannerView) {
        // A null view or one that already has a parent is skipped, since addView throws for a view
        // with a parent; otherwise the view replaces any child this frame holds.
        if (bannerView != null && bannerView.getParent() == null) {
            removeAllViews();
            addView(bannerView);
        }
    }

    /**
     * Leaves mAdViewController in place, so a later loadAd with the same unit id reuses it.
     */
    public void destroy() {
        invalidateCustomEvent();
        mBannerAdListener = null;
    }
}
