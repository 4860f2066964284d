/*
 * Stores web-to-app data from open params in preferences under two keys, the whole w2a object and
 * its advData member, and reads both back through the application context holder. logHm reports an
 * event a second time under an "hm_" prefix, with the stored advData string added to its params,
 * but only when the stored w2a text is not blank. Its listener is called in both cases, with or
 * without a report. getAdvDataJson turns a stored string back into JSON and gives an empty object
 * for blank or unparsable text.
 */
package com.branelin.addition_event;

import android.content.Context;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web-to-app (W2A) data: the open param "w2a" is kept in preferences, with its "advData" part on
 * its own. Events of a W2A user are reported again as "hm_" events that carry the advData.
 */
public class HMHelper {
    private static final String KEY_W2A = "hm_w2a_data";
    private static final String KEY_ADV_DATA = "hm_adv_data";

    /**
     * Created lazily inside getInstance, which holds the class lock, so concurrent first calls
     * share one instance.
     */
    private static HMHelper instance;

    public interface OnUploadListener {
        void onComplete();
    }

    private HMHelper() {
    }

    public static synchronized HMHelper getInstance() {
        if (instance == null) {
            instance = new HMHelper();
        }
        return instance;
    }

    /**
     * Keeps open_params.w2a; a w2a object without "advData" throws JSONException and keeps nothing.
     */
    public void parseJsonInfo(Context context, JSONObject openParams) throws JSONException {
        JSONObject w2a = openParams.optJSONObject("w2a");
        if (w2a == null) {
            return;
        }
        // Earlier stored values stay as they were when w2a is absent or this throws; nothing here
        // ever clears them.
        JSONObject advData = w2a.getJSONObject("advData");
        PreferencesUtil.putString(context, KEY_W2A, w2a.toString());
        PreferencesUtil.putString(context, KEY_ADV_DATA, advData.toString());
    }

    public String getW2AData() {
        return PreferencesUtil.getString(ApplicationContextHolder.get(), KEY_W2A, "");
    }

    public String hmAdvDataRead() {
        return PreferencesUtil.getString(ApplicationContextHolder.get(), KEY_ADV_DATA, "");
    }

    public JSONObject getAdvDataJson(String advData) {
        if (StringUtil.isBlank(advData)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(advData);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void logHm(Context context, String eventName, Map params) {
        logHm(context, eventName, params, null);
    }

    public void logHm(Context context, String eventName, Map params, OnUploadListener listener) {
        if (!StringUtil.isBlank(getW2AData())) {
            Map<String, Object> hmParams = new HashMap<>();
            if (params != null) {
                hmParams.putAll(params);
            }
            // Replaces any "advData" entry that the caller put in params.
            hmParams.put("advData", hmAdvDataRead());
            ModuleAnalysis.logCustomEvent("hm_" + eventName, hmParams);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
