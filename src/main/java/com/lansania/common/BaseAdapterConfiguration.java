/*
 * Stores a network's initialisation parameters in one private SharedPreferences file, with each
 * key prefixed by the runtime subclass name. Reads return only that subclass's entries, with the
 * prefix removed. Since every subclass shares the file, the prefix keeps their keys apart.
 */
package com.lansania.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * Keeps the parameters a network was last initialised with, so a later start can reuse them.
 */
public abstract class BaseAdapterConfiguration implements AdapterConfiguration {
    private static final String PREFS = "lansania_adapter_params";

    public void setCachedInitializationParameters(@NonNull final Context context,
                                                  final Map<String, String> parameters) {
        if (parameters == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        String prefix = getClass().getName() + ":";
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            editor.putString(prefix + entry.getKey(), entry.getValue());
        }
        // Writes asynchronously; keys missing from the new map keep their earlier values, so a
        // read returns old and new entries merged.
        editor.apply();
    }

    @NonNull
    public Map<String, String> getCachedInitializationParameters(@NonNull final Context context) {
        Map<String, String> result = new HashMap<>();
        String prefix = getClass().getName() + ":";
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Values stored under the prefix that are not strings are skipped.
            if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                result.put(entry.getKey().substring(prefix.length()), (String) entry.getValue());
            }
        }
        return result;
    }
}
