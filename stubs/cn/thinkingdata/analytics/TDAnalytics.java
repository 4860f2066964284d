// Stand-in for the ThinkingData analytics SDK (not rebuilt): keeps the super properties, the
// user properties and the login id, and records every tracked event with the properties it
// would send, so a run or a test can read them.
package cn.thinkingdata.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TDAnalytics {
    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    /** One tracked event: its name, the properties sent with it, and its model's id if any. */
    public static class Tracked {
        public final String name;
        public final JSONObject properties;
        public final String eventId;

        Tracked(String name, JSONObject properties, String eventId) {
            this.name = name;
            this.properties = properties;
            this.eventId = eventId;
        }
    }

    private static TDConfig config;
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler dynamicHandler;
    private static final JSONObject userProperties = new JSONObject();
    private static final List<Tracked> tracked = new ArrayList<>();

    /**
     * Only stores the config. The ThinkingData SDK's init also creates a working SDK instance for
     * it.
     */
    public static synchronized void init(TDConfig tdConfig) {
        config = tdConfig;
    }

    public static synchronized TDConfig getConfig() {
        return config;
    }

    public static synchronized void login(String id) {
        accountId = id;
    }

    public static synchronized void logout() {
        accountId = null;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    /**
     * The event only goes into the in-memory list. The ThinkingData SDK queues events for upload
     * to its receiver, whereas nothing here leaves the process.
     */
    public static synchronized void track(String eventName, JSONObject properties) {
        tracked.add(new Tracked(eventName, withSuperProperties(properties), null));
    }

    public static synchronized void track(TDEventModel model) {
        tracked.add(new Tracked(model.getEventName(), withSuperProperties(model.getProperties()), model.getEventId()));
    }

    public static synchronized List<Tracked> getTracked() {
        return new ArrayList<>(tracked);
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    public static synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public static synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public static synchronized JSONObject getSuperProperties() {
        return copy(superProperties, new JSONObject());
    }

    public static synchronized void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicHandler = handler;
    }

    public static synchronized JSONObject getUserProperties() {
        return copy(userProperties, new JSONObject());
    }

    public static synchronized void userSet(JSONObject properties) {
        copy(properties, userProperties);
    }

    public static synchronized void userSetOnce(JSONObject properties) {
        if (properties == null) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProperties.has(key)) {
                put(userProperties, key, properties.opt(key));
            }
        }
    }

    public static synchronized void userAdd(JSONObject properties) {
        if (properties == null) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            // The sum is computed and kept locally, and a missing or non-numeric value counts as
            // 0. The ThinkingData SDK sends the increment for its server to apply.
            put(userProperties, key, userProperties.optDouble(key, 0) + properties.optDouble(key, 0));
        }
    }

    public static synchronized void userAppend(JSONObject properties) {
        append(properties, false);
    }

    public static synchronized void userUniqAppend(JSONObject properties) {
        append(properties, true);
    }

    public static synchronized void userUnset(String... names) {
        for (String name : names) {
            userProperties.remove(name);
        }
    }

    public static synchronized void userDelete() {
        for (Iterator<String> it = getUserProperties().keys(); it.hasNext(); ) {
            userProperties.remove(it.next());
        }
    }

    private static void append(JSONObject properties, boolean unique) {
        if (properties == null) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONArray list = userProperties.optJSONArray(key);
            if (list == null) {
                list = new JSONArray();
                put(userProperties, key, list);
            }
            JSONArray added = properties.optJSONArray(key);
            if (added == null) {
                added = new JSONArray().put(properties.opt(key));
            }
            for (int i = 0; i < added.length(); i++) {
                if (!unique || !list.toString().contains(JSONObject.quote(String.valueOf(added.opt(i))))) {
                    list.put(added.opt(i));
                }
            }
        }
    }

    private static JSONObject withSuperProperties(JSONObject properties) {
        JSONObject all = copy(superProperties, new JSONObject());
        if (dynamicHandler != null) {
            copy(dynamicHandler.getDynamicSuperProperties(), all);
        }
        return copy(properties, all);
    }

    private static JSONObject copy(JSONObject from, JSONObject to) {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                put(to, key, from.opt(key));
            }
        }
        return to;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
