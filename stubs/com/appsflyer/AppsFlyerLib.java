// Stand-in for the AppsFlyer attribution SDK (not rebuilt): records every event it is given
// (name and values), so a run or a test can read them. There is no attribution server here: on
// start it answers the conversion data of an organic install to the listener given at init, on the
// main looper, with is_first_launch true on the app's first start (a flag in its own preferences)
// and false after.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerLib {
    /** One logged event. */
    public static class Logged {
        public final String name;
        public final Map<String, Object> values;

        Logged(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<Logged> logged = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyerStub", "start");
        if (devKey == null || conversionListener == null) {
            Log.w("AppsFlyerStub", "start before init: no conversion data");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.contains("install_time");
        if (firstLaunch) {
            prefs.edit().putString("install_time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())).apply();
        }
        final Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("af_message", "organic install");
        data.put("is_first_launch", firstLaunch);
        data.put("install_time", prefs.getString("install_time", ""));
        final AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerStub", "logEvent " + eventName + " " + eventValues);
        logged.add(new Logged(eventName, eventValues == null ? new HashMap<>() : eventValues));
    }

    public synchronized List<Logged> getLogged() {
        return new ArrayList<>(logged);
    }
}
