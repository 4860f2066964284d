// Stand-in for the AppLovin MAX SDK (not rebuilt): called members only; ads load at once and show, answering on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Initialisation reaches no server: one main-looper post hands the listener a configuration
 * holding only the SDK key, and showMediationDebugger only writes a log line where the SDK opens
 * its debugger screen.
 */
public class AppLovinSdk {
    public static final String VERSION = "12.6.0";
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();
    private final String sdkKey;
    private final AppLovinSdkSettings settings;
    private final AppLovinAdService adService = new AppLovinAdService();
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey, settings);
            INSTANCES.put(sdkKey, sdk);
        }
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(sdkKey)));
    }

    public void showMediationDebugger() {
        android.util.Log.d("AppLovinSdk", "mediation debugger (stand-in): provider " + mediationProvider);
    }
}
