/*
 * Keeps two recently-used lists in preferences: accounts with passwords, and mobile numbers with
 * calling codes. Each list is a JSON array of account_name/account_password objects under its own
 * key. save rewrites the whole array: it drops the entry with the same name and appends the new
 * one at the end. The stored array therefore runs oldest to newest, and read walks it backwards to
 * return the newest first.
 */
package com.valderia.ui.utils;

import android.content.Context;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.oversea.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts logged in on this device, kept in preferences as a JSON array of
 * {account_name, account_password}; a blank password marks a mobile number. The calling code of
 * each mobile number is kept the same way under its own key.
 */
public class HistoryAccount {
    private static final String KEY_ACCOUNT = "history_account";
    private static final String KEY_PHONE_CODE = "history_phone_code";

    /** newest first */
    public static List<Item> getHistoryAccount(Context context) {
        return read(context, KEY_ACCOUNT);
    }

    public static void saveAccount(Context context, String name, String pwd) {
        // A null password is stored as an empty string, which the class comment says marks a
        // mobile number.
        save(context, KEY_ACCOUNT, name, pwd == null ? "" : pwd);
    }

    public static List<Item> getPhoneCode(Context context) {
        return read(context, KEY_PHONE_CODE);
    }

    public static void savePhoneCode(Context context, String phone, String code) {
        save(context, KEY_PHONE_CODE, phone, code);
    }

    private static List<Item> read(Context context, String key) {
        List<Item> list = new ArrayList<>();
        String string = PreferencesUtil.getString(context, key);
        if (StringUtil.isBlank(string)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(string);
            // Reverse walk: stored [a, b, c] comes back as [c, b, a].
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws when the name is missing, while optString gives "" for a
                // missing password.
                list.add(new Item(jsonObject.getString("account_name"), jsonObject.optString("account_password")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void save(Context context, String key, String name, String value) {
        // Blank names are never stored, so the list is left unchanged.
        if (StringUtil.isBlank(name)) {
            return;
        }
        JSONArray saved = new JSONArray();
        String string = PreferencesUtil.getString(context, key);
        if (!StringUtil.isBlank(string)) {
            try {
                saved = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < saved.length(); i++) {
                JSONObject jsonObject = saved.getJSONObject(i);
                // Saving b onto [a, b, c] gives [a, c, b], which moves b to the newest place.
                if (!name.equals(jsonObject.optString("account_name"))) {
                    jsonArray.put(jsonObject);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account_name", name);
            jsonObject.put("account_password", value);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferencesUtil.putString(context, key, jsonArray.toString());
    }
}
