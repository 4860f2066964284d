/*
 * Builds the device_info report field. A singleton collects brand, model, a fixed system name, OS
 * release and default locale into a new map. It falls back to the text "NULL" when a Build value
 * is empty or reading it throws. It then adds idfa and android_id from FingerInfo only when they
 * are non-null and not "NULL". The JSON form wraps the same map, so both forms carry identical
 * keys.
 */
package com.branelin.sdk.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.utils.device.FingerInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceConfigManager {
    private DeviceConfigManager() {
    }

    public static DeviceConfigManager getInstance() {
        return Instance.instance;
    }

    /**
     * device_info是SDK上报的一个数据字段，类型为json
     * @param context 参数context，必传
     * @return 返回device_info上报参数的json值
     */
    public JSONObject getCommonDeviceInfoParamJson(Context context) {
        // Each call rebuilds the map from scratch; nothing is cached between calls.
        return new JSONObject(getCommonDeviceInfoParamMap(context));
    }

    /**
     * device_info是SDK上报的一个数据字段，类型为Map
     * @param context 参数context，必传
     * @return 返回device_info上报参数的Map值
     */
    public Map<String, Object> getCommonDeviceInfoParamMap(Context context) {
        FingerInfo fingerInfo = FingerInfo.getFinger(context);
        Map<String, Object> map = new HashMap<>();
        String value;

        // 获取设备品牌：brand
        try {
            // An empty value or any exception yields the literal "NULL", so brand, model,
            // system_ver and locale are always present in the map.
            value = Build.BRAND;
            if (TextUtils.isEmpty(value)) {
                value = "NULL";
            }
        } catch (Exception e) {
            value = "NULL";
        }
        map.put("brand", value);

        // 获取设备型号：model
        try {
            value = Build.MODEL;
            if (TextUtils.isEmpty(value)) {
                value = "NULL";
            }
        } catch (Exception e) {
            value = "NULL";
        }
        map.put("model", value);

        // 获取设备系统：system
        value = "android";
        map.put("system", value);

        // 获取设备系统版本号：system_ver
        try {
            value = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(value)) {
                value = "NULL";
            }
        } catch (Exception e) {
            value = "NULL";
        }
        map.put("system_ver", value);

        // 获取语言、国家：locale
        try {
            // Joins language and country with a hyphen, e.g. language en and country US give
            // en-US; an empty country still leaves the trailing hyphen, giving en-.
            value = Locale.getDefault().getLanguage() + "-" +  Locale.getDefault().getCountry();
        } catch (Exception e) {
            value = "NULL";
            e.printStackTrace();
        }
        map.put("locale", value);

        // Unlike the Build fields, these keys are left out entirely when the value is null or the
        // "NULL" placeholder.
        if(fingerInfo.getIdfa() != null && !fingerInfo.getIdfa().equals("NULL")) {
            map.put("idfa", fingerInfo.getIdfa());
        }
        if(fingerInfo.getAndroid_id(context) != null && !fingerInfo.getAndroid_id(context).equals("NULL")) {
            map.put("android_id", fingerInfo.getAndroid_id(context));
        }
        return map;
    }

    /**
     * Holder class: the instance is created when Instance is first initialized, which happens on
     * the first getInstance call.
     */
    static class Instance {
        static DeviceConfigManager instance = new DeviceConfigManager();
    }
}
