// Stand-in for the mediation's GDT (Tencent ads) adapter configuration (an adapter artifact, not rebuilt):
// needs an appid, keeps the parameters, and answers the init listener on the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansania.common.BaseAdapterConfiguration;
import com.lansania.common.OnNetworkInitializationFinishedListener;
import com.lansania.mobileads.LansaNiaErrorCode;

import java.util.Map;

public class GDTAdapterConfiguration extends BaseAdapterConfiguration {

    @Override
    public String getAdapterVersion() {
        return "0.0.1";
    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getLansaNiaNetworkName() {
        return "gdt";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "0.0.1";
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration,
                                  final OnNetworkInitializationFinishedListener listener) {
        final boolean ok = configuration != null && configuration.get("appid") != null;
        if (ok) {
            setCachedInitializationParameters(context, configuration);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNetworkInitializationFinished(GDTAdapterConfiguration.class,
                        ok ? LansaNiaErrorCode.ADAPTER_INITIALIZATION_SUCCESS : LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        });
    }
}
