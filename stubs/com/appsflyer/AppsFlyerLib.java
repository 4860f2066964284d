// Stand-in for the AppsFlyer attribution SDK (not rebuilt): records every event it is given
// (name and values), so a run or a test can read them.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        Log.i("AppsFlyerStub", "start");
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyerStub", "logEvent " + eventName + " " + eventValues);
        logged.add(new Logged(eventName, eventValues == null ? new HashMap<>() : eventValues));
    }

    public synchronized List<Logged> getLogged() {
        return new ArrayList<>(logged);
    }
}
