package com.lansania.common;

import android.content.Context;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One ad network's SDK set-up, created by class name from the ad config.
 */
public interface AdapterConfiguration {
    @NonNull
    String getAdapterVersion();

    @Nullable
    String getBiddingToken(@NonNull Context context);

    @NonNull
    String getLansaNiaNetworkName();

    @Nullable
    String getNetworkSdkVersion();

    void initializeNetwork(@NonNull Context context,
                           @Nullable Map<String, String> configuration,
                           @NonNull OnNetworkInitializationFinishedListener listener);
}
