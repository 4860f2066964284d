package com.lansania.common;

import androidx.annotation.NonNull;

/**
 * The adapter configuration and custom event classes of each network, by the names the ad config
 * and the splash config use.
 */
public enum DefaultAdapterClasses {
    BYTECODE_ADAPTER_CONFIGURATION("com.mopub.mobileads.ChuanshanjiaAdapterConfiguration"),
    MMediation_CONFIGURATION("com.mopub.mobileads.MMediationAdapterConfiguration"),
    KS_ADAPTER_CONFIGURATION("com.mopub.mobileads.KsAdapterConfiguration"),
    GDT_ADAPTER_CONFIGURATION("com.mopub.mobileads.GDTAdapterConfiguration"),
    MAX_ADAPTER_CONFIGURATION("com.mopub.mobileads.MaxAdapterConfiguration");

    public final String mClassName;

    DefaultAdapterClasses(String className) {
        mClassName = className;
    }

    /**
     * Event names are written with the "myhub" prefix and reported under "mopub".
     */
    @NonNull
    public static String RHub(@NonNull String eventName) {
        if (eventName.startsWith("myhub")) {
            return "mopub" + eventName.substring("myhub".length());
        }
        return eventName;
    }

    /**
     * The adapter configuration class of a network, or null for a network this SDK has none for.
     */
    public static String getAdapterConfigurationByNetwork(String network) {
        if (network == null) return null;
        switch (network) {
            case "max":
                return MAX_ADAPTER_CONFIGURATION.mClassName;
            case "toutiao":
                return BYTECODE_ADAPTER_CONFIGURATION.mClassName;
            case "mmediation":
            case "mtg":
                return MMediation_CONFIGURATION.mClassName;
            case "ks":
                return KS_ADAPTER_CONFIGURATION.mClassName;
            case "gdt":
                return GDT_ADAPTER_CONFIGURATION.mClassName;
            default:
                return null;
        }
    }

    /**
     * The custom event class that loads adType ("reward", "interstitial", "banner", "native") from
     * network; "" when there is none.
     */
    @NonNull
    public static String getClassNameByNetwork(String network, String adType) {
        if ("max".equals(network) && adType != null) {
            switch (adType) {
                case "reward":
                    return "com.mopub.mobileads.MaxRewardedVideoCustomEvent";
                case "interstitial":
                    return "com.mopub.mobileads.MaxInterstitialCustomEvent";
                case "banner":
                    return "com.mopub.mobileads.MaxBannerCustomEvent";
                case "native":
                    return "com.mopub.mobileads.MaxNativeCustomEvent";
                default:
                    break;
            }
        }
        return "";
    }
}
