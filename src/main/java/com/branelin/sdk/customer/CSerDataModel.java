/*
 * Static helpers for the customer-service page. One builds the JSON answer to the page's
 * getSDKInfo request from config, locale, puid, the login token and CSerManager fields. The other
 * turns an event reported by the page, with its JSON parameters, into a custom event log call.
 */
package com.branelin.sdk.customer;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.config.SubSDKConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服页面所需的数据：SDK信息JSON，以及页面上报的事件
 */
class CSerDataModel {

    /**
     * 页面调用 getSDKInfo 时回传给页面的信息
     */
    static JSONObject createSDKInfoByJSON(Context context, boolean showTransitPage, String transitPageType) {
        // Built fresh on each call, so values are read at that moment, such as the current login.
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", SubSDKConfigManager.getInstance().getStringConfig("game_id", context));
            json.put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(context));
            json.put("language", Locale.getDefault().getLanguage());
            json.put("puid", Puid.getPuid(context));
            BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
            // account_id and session_token are sent only while a login token exists.
            if (token != null) {
                json.put("account_id", token.getAccountID());
                json.put("session_token", token.getSessionToken());
            }
            // email is left out when blank, and custom is left out when customMap is null.
            if (!StringUtil.isBlank(CSerManager.email)) {
                json.put("email", CSerManager.email);
            }
            if (CSerManager.customMap != null) {
                json.put("custom", new JSONObject(CSerManager.customMap));
            }
            // Always present; transit_page_type below is left out when null.
            json.put("show_transit_page", showTransitPage);
            if (transitPageType != null) {
                json.put("transit_page_type", transitPageType);
            }
        } catch (JSONException e) {
            // The partly filled object is still returned, and keys put before the failure remain.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 页面上报的事件：参数为JSON对象字符串，转成Map后按自定义事件记录
     */
    static void parseAndLogSDKEvents(String eventName, String jsonParams) {
        // A blank name drops the event entirely.
        if (StringUtil.isBlank(eventName)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (!StringUtil.isBlank(jsonParams)) {
            try {
                // Invalid JSON is logged, and the event still goes out with an empty map. For
                // example, {"a":1,"b":"x"} gives a=1 and b=x, and nested objects stay JSONObject
                // values.
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            } catch (JSONException e) {
                LogUtil.e("CSerDataModel---event params are not JSON:" + jsonParams);
            }
        }
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }
}
