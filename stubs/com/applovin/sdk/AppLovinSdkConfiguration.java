// Stand-in for the AppLovin MAX SDK (not rebuilt): called members only; ads load at once and show, answering on the main looper.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String sdkKey;

    AppLovinSdkConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return sdkKey;
    }
}
