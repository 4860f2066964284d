/*
 * A singleton subclass of the core SDKConfigManager builds the publisher, game and sdk_info report
 * objects as instance methods. It uses the inherited getStringConfig, getFinalDistributor and
 * getPropertyContent. Keys and the fixed name and version match the static SDKConfigManager in
 * this package.
 */
package com.branelin.sdk.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubSDKConfigManager extends com.valderia.core.config.SDKConfigManager {
    /**
     * Private constructor, so the Instance holder supplies the only instance.
     */
    private SubSDKConfigManager() {

    }

    public static SubSDKConfigManager getInstance() {
        return Instance.instance;
    }

    public JSONObject getPublishInfoJson(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("publisher", getStringConfig("publisher", context));
        map.put("distributor", getFinalDistributor(context));
        return new JSONObject(map);
    }

    public JSONObject getSDKInfoJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", getStringConfig("game_id", context));
            jsonObject.put("publisher", getStringConfig("publisher", context));
            jsonObject.put("distributor", getFinalDistributor(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONArray getSdkInfoParamJson() {
        JSONArray jaSdkInfo = new JSONArray();
        Map<String, Object> map = new HashMap<>();
        map.put("name", "BRANELIN_SDK");
        map.put("version", "3.11.6");
        JSONObject joSDK = new JSONObject(map);
        jaSdkInfo.put(joSDK);
        return jaSdkInfo;
    }

    private static class Instance {
        static SubSDKConfigManager instance = new SubSDKConfigManager();
    }

    /**
     * Serializes whatever the inherited getPropertyContent returns; its loading and failure
     * behaviour come from the parent class.
     */
    public String getOriginSDKInfoByJson(Context context) {
        return getPropertyContent(context).toString();
    }
}
