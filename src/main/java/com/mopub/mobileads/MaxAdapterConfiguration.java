/*
 * Sets up the AppLovin MAX SDK for the ad mediation layer and shares the resulting instance
 * through a static field. initializeNetwork resolves the SDK key, cached parameters first and then
 * server extras, creates the SDK, and reports success only from the SDK's initialisation callback,
 * or a configuration error straight away when no key is found. Other classes read the instance
 * through getSdk, and bidding tokens come from it; both give null until a key has been resolved.
 * getAdInfo converts a loaded MaxAd into the JDThirdPartyAdInfo record that the banner event
 * passes to its listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lansania.common.BaseAdapterConfiguration;
import com.lansania.common.OnNetworkInitializationFinishedListener;
import com.lansania.common.Preconditions;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.galvono.JDThirdPartyAdInfo;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.app.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Adapter configuration for the AppLovin MAX SDK.
 */
public class MaxAdapterConfiguration extends BaseAdapterConfiguration {
    private final String TAG = "sharesdk-LManager";
    private final String CLASSNAME = "MaxAdapterConfiguration ";
    private static final String ADAPTER_VERSION = "12.6.0.1";
    private static final String MOPUB_NETWORK_NAME = "max_sdk";

    //Initialize
    private static final String CONFIG_KEY_APPLOVIN_SDK_KEY = "sdk_key";
    private static final String CONFIG_KEY_UMP_ENABLE = "umpEnable";
    private static final String CONFIG_KEY_UMP_TEST_DEVICE_ID = "umpTestDeviceId";
    private static final String CONFIG_KEY_SHOW_MAX_DEBUGGER = "showMaxDebugger";
    private static final String MANIFEST_KEY_APPLOVIN_SDK_KEY = "applovin.sdk.key";

    /**
     * Static so custom events such as the banner can reach the one SDK instance created here; it
     * is replaced on every initialisation run.
     */
    private static AppLovinSdk sdk;
    private boolean hasInitSDK = false;

    @NonNull
    @Override
    public String getLansaNiaNetworkName() {
        return MOPUB_NETWORK_NAME;
    }

    //Bidding Tokens
    @Override
    public String getBiddingToken(@NonNull final Context context) {
        Preconditions.checkNotNull(context);

        // Returns null until initialisation has resolved an SDK key, so callers must handle a
        // missing token.
        return sdk != null ? sdk.getAdService().getBidToken() : null;
    }

    //Initialize
    @Override
    public void initializeNetwork(@NonNull final Context context,
                                  @Nullable final Map<String, String> configuration,
                                  @NonNull final OnNetworkInitializationFinishedListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);
        final String umpEnable = (String) configuration.get(CONFIG_KEY_UMP_ENABLE);
        final String autoSdk = "1";
        final String umpTestDeviceId = (String) configuration.get(CONFIG_KEY_UMP_TEST_DEVICE_ID);
        // The debugger flag is true only when the server value is exactly the string "1".
        boolean showMaxDebugger = autoSdk.equals(configuration.get(CONFIG_KEY_SHOW_MAX_DEBUGGER));
        initializeMaxSDK(context, configuration, showMaxDebugger, listener);
    }

    //Consent Management
    public interface OnUserConsentFinishedListener {
        void OnUserConsentFinished(BranelinCoreError baseError);
    }

    /**
     * With an ad, revenue is formatted to six decimals with a '.' separator whatever the device
     * locale, for example 0.0025 becomes "0.002500". Without one, the record uses "max" as the
     * network, the ad unit id as both placement and instance, and an ecpm of "0.0".
     */
    public static JDThirdPartyAdInfo getAdInfo(MaxAd ad, String adUnitId) {
        String ecpm = "";
        JDThirdPartyAdInfo jdThirdPartyAdInfo;
        if (ad != null) {
            double revenue = ad.getRevenue();
            DecimalFormat df = new DecimalFormat("0.000000");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            ecpm = df.format(revenue);
            //网络Name
            String adNetwork = ad.getNetworkName();
            String adPlacementId = ad.getNetworkPlacement();
            String instanceId = adUnitId;

            jdThirdPartyAdInfo = new JDThirdPartyAdInfo(adNetwork, adPlacementId, instanceId);
            jdThirdPartyAdInfo.setEcpm(ecpm);
        } else {
            jdThirdPartyAdInfo = new JDThirdPartyAdInfo("max", adUnitId, adUnitId);
            jdThirdPartyAdInfo.setEcpm("0.0");
        }

        return jdThirdPartyAdInfo;
    }

    @Nullable
    private AppLovinSdk getSdkFromConfiguration(@Nullable Map<String, String> serverExtras, @NonNull final Context context) {
        // A cached SDK key takes precedence over the passed server extras
        Map<String, String> cacheSdkKey = getCachedInitializationParameters(context);
        // When the cached parameters contain an sdk_key, they replace the server extras entirely,
        // not just that one key.
        if (cacheSdkKey.containsKey(CONFIG_KEY_APPLOVIN_SDK_KEY)) {
            serverExtras = cacheSdkKey;
        }
        // Null extras give an empty key, as does a map without sdk_key (get returns null), and
        // isEmpty treats both as missing, so the method returns null instead of creating an SDK.
        String sdkKey = serverExtras != null
                ? serverExtras.get(CONFIG_KEY_APPLOVIN_SDK_KEY)
                : "";
        Log.d(TAG, CLASSNAME + "sdk_key:" + sdkKey);
        if (!TextUtils.isEmpty(sdkKey)) {
            return AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(context), context);
        }

        return null;
    }

    //Initialize
    private void initializeMaxSDK(Context context, Map<String, String> serverExtras, boolean shouldShowMaxDebugger, final OnNetworkInitializationFinishedListener listener) {
        // Consent is set to true before the SDK instance is created and initialised, so it is
        // already in place when initialisation starts.
        AppLovinPrivacySettings.setHasUserConsent(true, context);
        sdk = getSdkFromConfiguration(serverExtras, context);
        if (sdk != null) {
            // Verbose logging, like the mediation debugger below, follows whether the app is a
            // debug build.
            sdk.getSettings().setVerboseLogging(AppUtils.isDebugApp(context));
            sdk.setMediationProvider("max");
            // Completion is asynchronous: the listener hears of success only from this callback,
            // not when initializeSdk returns.
            sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    if (AppUtils.isDebugApp(context)) {
                        sdk.showMediationDebugger();
                    }
                    Log.e(TAG, CLASSNAME + "initializeNetwork initializeSdk successful");
                    // The success path reports success to the listener.
                    listener.onNetworkInitializationFinished(MaxAdapterConfiguration.class,
                            LansaNiaErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
                }
            });
        } else {
            // Without a key the listener is told at once, so the mediation layer gets an answer on
            // both paths.
            listener.onNetworkInitializationFinished(MaxAdapterConfiguration.class,
                    LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }

    }

    public static AppLovinSdk getSdk() {
        return sdk;
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Nullable
    @Override
    public String getNetworkSdkVersion() {
        return AppLovinSdk.VERSION;
    }
}
