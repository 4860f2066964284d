/*
 * Declares the contract for a banner network adapter. A subclass loads an ad from the given
 * context, local extras and server extras, then reports the result, clicks, expansion and collapse
 * through the listener it was handed. onInvalidate lets it release what it holds.
 */
package com.lansania.mobileads;

import android.content.Context;
import android.view.View;

import com.galvono.JDThirdPartyAdInfo;

import java.util.Map;

/**
 * A network adapter for banners, created by class name for a line item.
 */
public abstract class CustomEventBanner {

    protected abstract void loadBanner(Context context,
                                       CustomEventBannerListener customEventBannerListener,
                                       Map<String, Object> localExtras,
                                       Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView, JDThirdPartyAdInfo adInfo);

        void onBannerFailed(LansaNiaErrorCode errorCode);

        void onBannerClicked(JDThirdPartyAdInfo adInfo);

        void onBannerCollapsed();

        void onBannerExpanded();

        void onBannerStartLoad(View bannerView);
    }
}
