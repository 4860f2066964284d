/*
 * Turns a set of class names into adapter configuration instances by reflection, keyed by class
 * name. It then starts each network with its own parameter map and counts the answers down in
 * mPending. Each network reports back through onNetworkInitializationFinished, so initialize
 * passes this object in as the listener. A network whose start throws is counted as finished with
 * an error. The same instance map later feeds the bidder details and the bidding-token JSON.
 */
package com.lansania.common;

import android.content.Context;

import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.Reflection;
import com.lansania.mobileads.LansaNiaErrorCode;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Creates each adapter configuration named in the SdkConfiguration and starts its network; tells
 * the listener once every network has answered (or at once when there is none).
 */
public class AdapterConfigurationManager implements OnNetworkInitializationFinishedListener {
    /**
     * Holds only the classes that were created; a name that fails to instantiate is logged and
     * left out, so it is neither started nor waited for.
     */
    private final Map<String, AdapterConfiguration> mAdapterConfigurations = new HashMap<>();
    @Nullable
    private SdkInitializationListener mSdkInitializationListener;
    /**
     * Set to the full count before any network starts, so a network that answers at once inside
     * initializeNetwork cannot bring it to zero early.
     */
    private int mPending;

    public AdapterConfigurationManager(@Nullable final SdkInitializationListener sdkInitializationListener) {
        mSdkInitializationListener = sdkInitializationListener;
    }

    public void initialize(@NonNull final Context context,
                           @NonNull final Set<String> adapterConfigurationClasses,
                           @NonNull final Map<String, Map<String, String>> mediatedNetworkConfigurations,
                           @NonNull final Map<String, Map<String, String>> lansaNiaRequestOptions) {
        for (String className : adapterConfigurationClasses) {
            try {
                AdapterConfiguration configuration = Reflection.instantiateClassWithEmptyConstructor(className, AdapterConfiguration.class);
                mAdapterConfigurations.put(className, configuration);
            } catch (Exception e) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.ERROR, "Unable to find class " + className, e);
            }
        }
        mPending = mAdapterConfigurations.size();
        if (mPending == 0) {
            finished();
            return;
        }
        for (Map.Entry<String, AdapterConfiguration> entry : mAdapterConfigurations.entrySet()) {
            Map<String, String> parameters = mediatedNetworkConfigurations.get(entry.getKey());
            if (parameters == null) {
                // A network missing from the mediated configurations still starts, with an empty
                // parameter map.
                parameters = new HashMap<>();
            }
            AdapterConfiguration configuration = entry.getValue();
            if (configuration instanceof BaseAdapterConfiguration) {
                ((BaseAdapterConfiguration) configuration).setCachedInitializationParameters(context, parameters);
            }
            try {
                configuration.initializeNetwork(context, parameters, this);
            } catch (Exception e) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.ERROR, "Unable to initialize " + entry.getKey(), e);
                onNetworkInitializationFinished(configuration.getClass(), LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    @Override
    public void onNetworkInitializationFinished(@NonNull Class<? extends AdapterConfiguration> clazz,
                                                @NonNull LansaNiaErrorCode lansaNiaErrorCode) {
        LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, clazz.getSimpleName() + " initialized: " + lansaNiaErrorCode);
        mPending--;
        // Uses <= so that calls past zero still reach finished, which fires only once; with two
        // networks the count goes 2, 1, 0 and the second answer fires it.
        if (mPending <= 0) {
            finished();
        }
    }

    private void finished() {
        if (mSdkInitializationListener != null) {
            final SdkInitializationListener listener = mSdkInitializationListener;
            // Cleared before the call so a later or repeated network answer never reaches the
            // listener a second time.
            mSdkInitializationListener = null;
            listener.onInitializationFinished();
        }
    }

    @NonNull
    public String getAdvancedBidderDetails() {
        return "Adapter configurations: " + mAdapterConfigurations.keySet();
    }

    @Nullable
    public String getTokensAsJsonString(@NonNull final Context context) {
        JSONObject tokens = new JSONObject();
        for (AdapterConfiguration configuration : mAdapterConfigurations.values()) {
            try {
                String token = configuration.getBiddingToken(context);
                if (token != null) {
                    // Tokens are grouped by network name, as {"name":{"token":"value"}}; a later
                    // configuration with the same network name replaces the earlier entry.
                    tokens.put(configuration.getLansaNiaNetworkName(), new JSONObject().put("token", token));
                }
            } catch (Exception e) {
                LansaNiaLog.log(LansaNiaLog.SdkLogEvent.ERROR, "Bidding token error", e);
            }
        }
        // Null rather than an empty object when no configuration gave a token.
        return tokens.length() == 0 ? null : tokens.toString();
    }
}
