// Stand-in for the ByteDance AppLog game helper (not rebuilt): turns ad show events into AppLog
// events.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WhalerGameHelper {
    public static void adShow(String adType, String adPosition, String adProvider, HashMap<String, Object> extra) {
        AppLog.onEventV3("ad_show", params(adType, adPosition, adProvider, null, extra));
    }

    public static void adShowEnd(String adType, String adPosition, String adProvider, String result, HashMap<String, Object> extra) {
        AppLog.onEventV3("ad_show_end", params(adType, adPosition, adProvider, result, extra));
    }

    private static JSONObject params(String adType, String adPosition, String adProvider, String result, Map<String, Object> extra) {
        try {
            JSONObject params = extra == null ? new JSONObject() : new JSONObject(extra);
            params.put("ad_type", adType);
            params.put("ad_position", adPosition);
            params.put("ad_provider", adProvider);
            if (result != null) {
                params.put("result", result);
            }
            return params;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
