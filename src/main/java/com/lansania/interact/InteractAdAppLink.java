/*
 * Holds one process-wide map of extra parameters, reached through getInstance. Callers fill it
 * with addMap, trim it with removeKey or removeMap, and read it back either raw through getMap or
 * as a URL-encoded JSON string through encodeParams. The map is created on the first addMap, so
 * before that getMap returns null and encodeParams returns an empty string.
 */
package com.lansania.interact;

import com.IPublic;
import com.galvono.LManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InteractAdAppLink implements IPublic {
    private Map<String, Object> map;

    /**
     * Merges the given entries; an existing key is overwritten by the new value.
     */
    public void addMap(Map<String, Object> map) {
        if (this.map == null)
            this.map = new HashMap<>();
        this.map.putAll(map);
    }

    /**
     * Serializes the map to JSON and percent-encodes it as UTF-8, e.g. {a=1} becomes
     * %7B%22a%22%3A1%7D; a null or empty map gives an empty string.
     */
    public String encodeParams() {
        String urlData = "";
        if (map != null && !map.isEmpty()) {

            LManager.ilog("interactAd customInfo map:" + map);
            JSONObject jsonObject = new JSONObject(map);
            String paramsJson = jsonObject.toString();
            try {
                urlData = URLEncoder.encode(paramsJson, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LManager.ilog("interactAd customInfo encode:" + urlData);
        return urlData;
    }

    public void removeKey(String key) {
        if (map == null)
            return;
        map.remove(key);
    }

    public void removeMap(Map<String, Object> removeMap) {
        if (map == null)
            return;
        // Only the keys of removeMap matter; its values are ignored.
        for (Map.Entry<String, Object> entry : removeMap.entrySet()) {
            map.remove(entry.getKey());
        }
    }

    private InteractAdAppLink() {

    }

    public static InteractAdAppLink getInstance() {
        return Instance.instance;
    }

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    static class Instance {
        static InteractAdAppLink instance = new InteractAdAppLink();
    }

    public Map<String, Object> getMap() {
        return map;
    }

}
