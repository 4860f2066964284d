package com.valderia.core.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * SharedPreferences access: the overloads without a file name use the SDK's default file. A null
 * context reads the default value and writes nothing.
 */
public class PreferencesUtil {
    public static final String DEFAULT_FILE = "valderia_core_prefs";

    private static SharedPreferences prefs(Context context, String file) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_FILE, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_FILE, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return putString(context, DEFAULT_FILE, key, value);
    }

    public static boolean putString(Context context, String file, String key, String value) {
        SharedPreferences sp = prefs(context, file);
        return sp != null && sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, DEFAULT_FILE, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static boolean putBoolean(Context context, String file, String key, boolean value) {
        SharedPreferences sp = prefs(context, file);
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, DEFAULT_FILE, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, DEFAULT_FILE, key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return putInt(context, DEFAULT_FILE, key, value);
    }

    public static boolean putInt(Context context, String file, String key, int value) {
        SharedPreferences sp = prefs(context, file);
        return sp != null && sp.edit().putInt(key, value).commit();
    }

    public static boolean putInts(Context context, Map<String, Integer> values) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        if (sp == null || values == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                editor.putInt(entry.getKey(), entry.getValue());
            }
        }
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, DEFAULT_FILE, key, 0);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, DEFAULT_FILE, key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, DEFAULT_FILE, key, value);
    }

    public static boolean putLong(Context context, String file, String key, long value) {
        SharedPreferences sp = prefs(context, file);
        return sp != null && sp.edit().putLong(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        return sp != null && sp.edit().putFloat(key, value).commit();
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        return sp != null && sp.contains(key);
    }

    public static boolean removeKey(Context context, String key) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        return sp != null && sp.edit().remove(key).commit();
    }

    public static boolean removeKeys(Context context, List<String> keys) {
        SharedPreferences sp = prefs(context, DEFAULT_FILE);
        if (sp == null || keys == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        return editor.commit();
    }
}
