/*
 * Wraps the static TDAnalytics API so callers can send events, manage global (super) properties
 * and edit user-profile properties through plain static methods. Most entry points first call
 * isConfigured, which reads the app id and server URL from SDKConfigManager on every call, and do
 * nothing (or return null) when either is empty. removeStaticGlobalProperty,
 * setDynamicGlobalProperties and the user-profile methods skip that check and call TDAnalytics
 * directly. The four send methods all pass through trackEvent, which picks a plain track or an
 * event-model track from the EventType it is given. initSDK is the only place here that calls
 * TDAnalytics.init, so the other calls rely on it having run first.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDEventModel;
import cn.thinkingdata.analytics.model.TDFirstEventModel;
import cn.thinkingdata.analytics.model.TDOverWritableEventModel;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.text.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingManager {
    /**
     * Nothing is cached, so a change in SDKConfigManager shows up at the next check.
     */
    private static String getAppId(){
        return SDKConfigManager.getInstance().getStringConfig("thinking_appid", ApplicationContextHolder.get());
    }

    private static String getServerUrl(){
        return SDKConfigManager.getInstance().getStringConfig("thinking_serverUrl", ApplicationContextHolder.get());
    }

    /**
     * Both values are required. A null or empty id or URL turns every gated method into a no-op.
     */
    private static boolean isConfigured(){
        return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getServerUrl());
    }

    /**
     * NORMAL sends a plain event. ONCE sends a first-event model. UPDATE and WRITE send updatable
     * and overwritable models keyed by trackEvent's message argument.
     */
    public enum EventType {
        NORMAL, ONCE, UPDATE, WRITE
    }

    /**
     * message is ignored for NORMAL, is an optional first check id for ONCE, and is passed as the
     * model's id for UPDATE and WRITE.
     */
    private static void trackEvent(String eventName, Map<String, Object> properties, String message, EventType eventType) {
        if (!isConfigured()){
            return;
        }
        JSONObject jsonObject = null;
        // A null or empty map leaves jsonObject null, so the event goes out with null properties
        // rather than an empty object.
        if (properties != null && properties.size() > 0) {
            jsonObject = new JSONObject();
            for (String key : properties.keySet()) {
                // A value that JSONObject rejects, such as a NaN double, is dropped and the
                // remaining keys are still copied.
                try {
                    jsonObject.put(key, properties.get(key));
                } catch (JSONException e) {
                    //ignore
                }
            }
        }

        if (eventType == EventType.NORMAL) {
            TDAnalytics.track(eventName, jsonObject);
        } else {
            TDEventModel eventModel = null;
            if (eventType == EventType.ONCE) {
                eventModel = new TDFirstEventModel(eventName, jsonObject);

                // When message is null, no first check id is set on the model.
                if (message != null) {
                    ((TDFirstEventModel) eventModel).setFirstCheckId(message);
                }
            } else if (eventType == EventType.UPDATE) {
                eventModel = new TDUpdatableEventModel(eventName, jsonObject, message);
            } else if (eventType == EventType.WRITE) {
                eventModel = new TDOverWritableEventModel(eventName, jsonObject, message);
            }
            // eventModel stays null only when eventType is null. That case falls past NORMAL and
            // every other branch, so nothing is sent.
            if (eventModel != null) {
                TDAnalytics.track(eventModel);
            }
        }
    }

    public static void clearStaticGlobalProperties() {
        if (!isConfigured()) {
            return;
        }
        TDAnalytics.clearSuperProperties();
    }

    /**
     * Returns null when not configured, but an empty map when configured with no super properties
     * set, so callers can tell the two cases apart.
     */
    public static Map<String, Object> getStaticGlobalProperties() {
        if (!isConfigured()) {
            return null;
        }
        Map<String, Object> dic = new HashMap<>();

        JSONObject jsonObject = TDAnalytics.getSuperProperties();
        if (jsonObject != null && jsonObject.length() > 0) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A key whose value cannot be read is skipped and the rest are still returned.
                try {
                    Object value = jsonObject.get(key);
                    dic.put(key, value);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return dic;
    }

    public static void initSDK(Context context) {
        if (!isConfigured()) {
            return;
        }
        TDAnalytics.init(TDConfig.getInstance(context, getAppId(), getServerUrl()));
    }

    public static void logout(){
        if (!isConfigured()) {
            return;
        }
        TDAnalytics.logout();
    }

    /**
     * Runs whether or not the app id and server URL are present.
     */
    public static void removeStaticGlobalProperty(String propertyName) {
        TDAnalytics.unsetSuperProperty(propertyName);
    }

    public static void sendNormalCustomEvent(String eventName, Map<String, Object> properties) {
        trackEvent(eventName, properties, null, EventType.NORMAL);
    }

    public static void sendOnceCustomEvent(String eventName, Map<String, Object> properties, String message) {
        trackEvent(eventName, properties, message, EventType.ONCE);
    }

    public static void sendUpdateEnableCustomEvent(String eventName, Map<String, Object> properties, String message) {
        trackEvent(eventName, properties, message, EventType.UPDATE);
    }

    public static void sendWriteEnableCustomEvent(String eventName, Map<String, Object> properties, String message) {
        trackEvent(eventName, properties, message, EventType.WRITE);
    }

    /**
     * The anonymous handler keeps a reference to the given map and converts it each time the SDK
     * asks for it, so later changes to that same map object appear in later events.
     */
    public static void setDynamicGlobalProperties(final Map<String, Object> properties) {
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return JsonUtil.mapToJson(properties);
            }
        });
    }

    /**
     * For example, accountId "u42" logs in as u42 and then makes every later event carry a dynamic
     * property saveId "u42".
     */
    public static void setLoginAccountId(String accountId) {
        if (!isConfigured()) {
            return;
        }
        TDAnalytics.login(accountId);

        Map<String, Object> properties = new HashMap<>();
        properties.put("saveId", accountId);
        setDynamicGlobalProperties(properties);
    }

    public static void setStaticGlobalProperties(Map<String, Object> properties) {
        if (!isConfigured()) {
            return;
        }
        TDAnalytics.setSuperProperties(JsonUtil.mapToJson(properties));
    }

    /**
     * Like the other user-profile methods below, this forwards the converted map without the
     * configuration check.
     */
    public static void userAdd(Map<String, Object> properties) {
        TDAnalytics.userAdd(JsonUtil.mapToJson(properties));
    }

    public static void userAppend(Map<String, Object> properties) {
        TDAnalytics.userAppend(JsonUtil.mapToJson(properties));
    }

    public static void userDelete() {
        TDAnalytics.userDelete();
    }

    public static void userSet(Map<String, Object> properties) {
        TDAnalytics.userSet(JsonUtil.mapToJson(properties));
    }

    public static void userSetOnce(Map<String, Object> properties) {
        TDAnalytics.userSetOnce(JsonUtil.mapToJson(properties));
    }

    public static void userUniqAppend(Map<String, Object> properties) {
        TDAnalytics.userUniqAppend(JsonUtil.mapToJson(properties));
    }

    public static void userUnset(String[] propertiesNames) {
        TDAnalytics.userUnset(propertiesNames);
    }

}
