/*
 * Keeps one process-wide instance holding a context and builds advertising-id wrappers from it on
 * demand. The context-taking getInstance must run first, since the no-argument one returns null
 * until then.
 */
package com.lansania.common;

import android.content.Context;

import com.valderia.core.utils.device.FingerInfo;

import androidx.annotation.Nullable;

/**
 * Device facts the ad requests carry; the advertising id comes from the core's FingerInfo.
 */
public class ClientMetadata {
    /**
     * Volatile so the double-checked lock in getInstance(Context) hands other threads a fully
     * built instance.
     */
    private static volatile ClientMetadata sInstance;
    private final Context mContext;

    private ClientMetadata(Context context) {
        // Prefers the application context so the singleton does not keep an activity alive, and
        // falls back to the given context when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nullable
    public static ClientMetadata getInstance() {
        return sInstance;
    }

    public static ClientMetadata getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClientMetadata.class) {
                if (sInstance == null) {
                    sInstance = new ClientMetadata(context);
                }
            }
        }
        return sInstance;
    }

    public LansaNiaIdentifier getLansaNiaIdentifier() {
        return new LansaNiaIdentifier();
    }

    public class LansaNiaIdentifier {
        public AdvertisingId getAdvertisingInfo() {
            // Looks the id up on every call rather than keeping it.
            return new AdvertisingId(FingerInfo.getFinger(mContext).getIdfa());
        }
    }

    public static class AdvertisingId {
        private final String mAdvertisingId;

        AdvertisingId(String advertisingId) {
            mAdvertisingId = advertisingId;
        }

        /**
         * The advertising id only where personal data may be collected, else "NULL".
         */
        public String getIdentifier(boolean canCollectPersonalInformation) {
            return canCollectPersonalInformation ? mAdvertisingId : "NULL";
        }
    }
}
