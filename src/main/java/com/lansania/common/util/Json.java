/*
 * Turns the text of a flat JSON object into a map from each member name to its value read as a
 * string.
 */
package com.lansania.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {

    /**
     * A JSON object's members as strings; null or empty text gives an empty map.
     */
    public static Map<String, String> jsonStringToMap(String jsonString) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (jsonString == null || jsonString.length() == 0) {
            return map;
        }
        // Text that is not a valid JSON object makes this constructor throw JSONException, which
        // goes to the caller.
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }
}
