// Stand-in for the AppsFlyer attribution SDK (not rebuilt): logs what the SDK sends it.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        Log.i("AppsFlyerStub", "start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerStub", "logEvent " + eventName + " " + eventValues);
    }
}
