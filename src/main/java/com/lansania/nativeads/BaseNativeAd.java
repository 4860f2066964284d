/*
 * Base for one network's loaded native ad: subclasses implement prepare, clear and destroy, keep
 * the network's rendered view through setNativeAdView, and report impressions, clicks and closes
 * through the notify methods. Those forward to the single registered NativeEventListener, if one
 * is set. The tracker getters hand out copies, so callers cannot change the stored sets.
 */
package com.lansania.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loaded native ad of one network, with the view the network rendered.
 */
public abstract class BaseNativeAd {

    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdClosed();
    }

    @Nullable
    private NativeEventListener mNativeEventListener;
    @Nullable
    private View mNativeAdView;
    @NonNull
    private final Set<String> mImpressionTrackers = new HashSet<>();
    @NonNull
    private final Set<String> mClickTrackers = new HashSet<>();

    public abstract void prepare(@NonNull View view);

    public abstract void clear(@NonNull View view);

    public abstract void destroy();

    public void setNativeEventListener(@Nullable NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    @Nullable
    public View getNativeAdView() {
        return mNativeAdView;
    }

    public void setNativeAdView(@Nullable View nativeAdView) {
        mNativeAdView = nativeAdView;
    }

    /**
     * Final, so every subclass reports through the same path; with no listener set, the event is
     * dropped.
     */
    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    protected final void notifyAdClosed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClosed();
        }
    }

    /**
     * Returns a new HashSet on each call; changing it does not affect this ad.
     */
    @NonNull
    public Set<String> getImpressionTrackers() {
        return new HashSet<>(mImpressionTrackers);
    }

    @NonNull
    public Set<String> getClickTrackers() {
        return new HashSet<>(mClickTrackers);
    }
}
