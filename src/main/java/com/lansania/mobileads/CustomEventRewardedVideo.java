/*
 * Defines the contract for a rewarded video adapter. A subclass starts its network's SDK, loads a
 * video, reports whether one is available and shows it. It may also supply a lifecycle listener,
 * and it gives the network id it reports under. Loading always goes through loadCustomEvent.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.lansania.common.LifecycleListener;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A network adapter for rewarded video; it reports through LansaNiaRewardedVideoManager's statics.
 */
public abstract class CustomEventRewardedVideo {

    /**
     * Starts the network's SDK if needed; true when it was started by this call.
     */
    protected abstract boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                                     @NonNull Map<String, Object> localExtras,
                                                     @NonNull Map<String, String> serverExtras) throws Exception;

    protected abstract void loadWithSdkInitialized(@NonNull Activity activity,
                                                   @NonNull Map<String, Object> localExtras,
                                                   @NonNull Map<String, String> serverExtras) throws Exception;

    protected abstract void onInvalidate();

    @Nullable
    protected abstract LifecycleListener getLifecycleListener();

    @NonNull
    protected abstract String getAdNetworkId();

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    final void loadCustomEvent(@NonNull Activity activity,
                               @NonNull Map<String, Object> localExtras,
                               @NonNull Map<String, String> serverExtras) throws Exception {
        // The load runs only after checkAndInitializeSdk returns without throwing. An exception
        // from either step reaches the caller; the manager turns it into an INTERNAL_ERROR load
        // failure.
        checkAndInitializeSdk(activity, localExtras, serverExtras);
        loadWithSdkInitialized(activity, localExtras, serverExtras);
    }
}
