// Stand-in for the ByteDance AppLog (Ocean Engine) SDK (not rebuilt): keeps its start settings
// and user id, and records every event it is given, so a run or a test can read them.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    /** One event as the SDK would send it. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private static InitConfig config;
    private static String userUniqueId;
    private static boolean encryptAndCompress;
    private static final List<Event> events = new ArrayList<>();

    public static synchronized void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
    }

    public static synchronized InitConfig getInitConfig() {
        return config;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        events.add(new Event(event, params == null ? new JSONObject() : params));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
