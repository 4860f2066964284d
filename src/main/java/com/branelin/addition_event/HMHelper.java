package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Web-to-app attribution: keeps the w2a data and the ad data that the online params hand over
 * (kept in prefs, "" until given) and records the HM events.
 */
public class HMHelper {
    private static final String KEY_W2A_DATA = "hm_w2a_data";
    private static final String KEY_ADV_DATA = "hm_adv_data";

    private static final HMHelper instance = new HMHelper();

    public static HMHelper getInstance() {
        return instance;
    }

    /**
     * Reads the "hm" section of the online params: {"w2a_data": "...", "adv_data": "..."}.
     */
    public void parseJsonInfo(Context context, JSONObject openParams) throws JSONException {
        if (!openParams.has("hm")) {
            return;
        }
        JSONObject hm = openParams.getJSONObject("hm");
        if (hm.has("w2a_data")) {
            PreferencesUtil.putString(context, KEY_W2A_DATA, hm.getString("w2a_data"));
        }
        if (hm.has("adv_data")) {
            PreferencesUtil.putString(context, KEY_ADV_DATA, hm.getString("adv_data"));
        }
    }

    public String getW2AData() {
        return PreferencesUtil.getString(ApplicationContextHolder.get(), KEY_W2A_DATA, "");
    }

    public String hmAdvDataRead() {
        return PreferencesUtil.getString(ApplicationContextHolder.get(), KEY_ADV_DATA, "");
    }

    /**
     * The ad data as JSON; an empty object when there is none or it is not JSON.
     */
    public JSONObject getAdvDataJson(String advData) {
        try {
            return new JSONObject(advData);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void logHm(Context context, String eventName, Map params) {
        logHm(context, eventName, params, null);
    }

    /**
     * Records the event with the attribution data; the listener always hears back.
     */
    public void logHm(Context context, String eventName, Map params, OnUploadListener listener) {
        LogUtil.i("HMHelper", "logHm " + eventName + " " + params + " w2a:" + getW2AData());
        if (listener != null) {
            listener.onComplete();
        }
    }

    public interface OnUploadListener {
        void onComplete();
    }
}
