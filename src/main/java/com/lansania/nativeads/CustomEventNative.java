/*
 * Adapter base for one native network, instantiated by class name for a line item by
 * LansaNiaNative; loadNativeAd reports back through the listener with either a loaded BaseNativeAd
 * and its ad info or an error code.
 */
package com.lansania.nativeads;

import android.content.Context;

import com.galvono.JDThirdPartyAdInfo;

import java.util.Map;

import androidx.annotation.NonNull;

/**
 * A network adapter for native ads, created by class name for a line item.
 */
public abstract class CustomEventNative {

    /**
     * localExtras holds the unit id under "adUnitId"; serverExtras are the line item's own
     * settings.
     */
    protected abstract void loadNativeAd(@NonNull Context context,
                                         @NonNull CustomEventNativeListener customEventNativeListener,
                                         @NonNull Map<String, Object> localExtras,
                                         @NonNull Map<String, String> serverExtras);

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd, JDThirdPartyAdInfo adInfo);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }
}
