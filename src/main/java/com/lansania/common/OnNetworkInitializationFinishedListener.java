/*
 * Called when one network's adapter configuration class finishes initialising, with an error code
 * that describes the outcome.
 */
package com.lansania.common;

import com.lansania.mobileads.LansaNiaErrorCode;

import androidx.annotation.NonNull;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(@NonNull Class<? extends AdapterConfiguration> clazz,
                                         @NonNull LansaNiaErrorCode lansaNiaErrorCode);
}
