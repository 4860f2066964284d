/*
 * Holds the settings used to start the SDK: the ad unit id, the adapter configuration class names,
 * each network's configuration map, the mediation settings and the log level. These settings are
 * assembled through the nested Builder. build() passes the builder's own set and maps to the new
 * object without copying them. As a result, networks or configurations added through the builder
 * after build() also show up in any configuration already built from it.
 */
package com.lansania.common;

import com.lansania.common.logging.LansaNiaLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;

/**
 * What LansaNia.initializeSdk starts: the adapter configurations to create and each network's
 * parameters from the ad config.
 */
public class SdkConfiguration {
    private final String mAdUnitId;
    private final Set<String> mAdapterConfigurationClasses;
    private final Map<String, Map<String, String>> mMediatedNetworkConfigurations;
    private final Map<String, Map<String, String>> mLansaNiaRequestOptions;
    private final MediationSettings[] mMediationSettings;
    private final boolean mLegitimateInterestAllowed;
    private final LansaNiaLog.LogLevel mLogLevel;

    private SdkConfiguration(Builder builder) {
        mAdUnitId = builder.adUnitId;
        mAdapterConfigurationClasses = builder.adapterConfigurationClasses;
        mMediatedNetworkConfigurations = builder.mediatedNetworkConfigurations;
        mLansaNiaRequestOptions = builder.lansaNiaRequestOptions;
        mMediationSettings = builder.mediationSettings;
        mLegitimateInterestAllowed = builder.legitimateInterestAllowed;
        mLogLevel = builder.logLevel;
    }

    @NonNull
    public String getAdUnitId() {
        return mAdUnitId;
    }

    @NonNull
    public Set<String> getAdapterConfigurationClasses() {
        return mAdapterConfigurationClasses;
    }

    @NonNull
    public Map<String, Map<String, String>> getMediatedNetworkConfigurations() {
        return mMediatedNetworkConfigurations;
    }

    @NonNull
    public Map<String, Map<String, String>> getLansaNiaRequestOptions() {
        return mLansaNiaRequestOptions;
    }

    @NonNull
    public MediationSettings[] getMediationSettings() {
        return mMediationSettings;
    }

    public boolean getLegitimateInterestAllowed() {
        return mLegitimateInterestAllowed;
    }

    @NonNull
    public LansaNiaLog.LogLevel getLogLevel() {
        return mLogLevel;
    }

    public static class Builder {
        private final String adUnitId;
        /**
         * A set, so naming the same adapter configuration class twice stores it only once.
         */
        private final Set<String> adapterConfigurationClasses = new HashSet<>();
        private final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();
        private final Map<String, Map<String, String>> lansaNiaRequestOptions = new HashMap<>();
        private MediationSettings[] mediationSettings = new MediationSettings[0];
        private boolean legitimateInterestAllowed;
        /**
         * INFO is used when withLogLevel is never called.
         */
        private LansaNiaLog.LogLevel logLevel = LansaNiaLog.LogLevel.INFO;

        public Builder(@NonNull final String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdditionalNetwork(@NonNull final String adapterConfigurationClass) {
            adapterConfigurationClasses.add(adapterConfigurationClass);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(@NonNull final String adapterConfigurationClass,
                                                        @NonNull final Map<String, String> configuration) {
            // A second call for the same class replaces its earlier map rather than merging the
            // two maps.
            mediatedNetworkConfigurations.put(adapterConfigurationClass, configuration);
            return this;
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            // A null array becomes an empty one, and the default is also empty, so a built
            // configuration never returns null from getMediationSettings.
            mediationSettings = settings != null ? settings : new MediationSettings[0];
            return this;
        }

        public Builder withLogLevel(@NonNull final LansaNiaLog.LogLevel level) {
            logLevel = level;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
