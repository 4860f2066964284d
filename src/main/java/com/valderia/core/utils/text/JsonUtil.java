package com.valderia.core.utils.text;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * Null values and a null map give an empty object; maps and lists inside are wrapped by org.json.
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                object.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            } catch (Exception ignored) {
            }
        }
        return object;
    }

    /**
     * Parses a JSON object text into key and String value; an empty map when the text is no object.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }
}
