/*
 * Holds process-wide params in a concurrent map. runInService copies them into each event through
 * attachGlobalParams, so every event dispatched after a param is added carries it.
 */
package com.valderia.core.func.analysis.comman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalParams {

    // 存放附加到每个事件的公共参数
    private static final Map<String, Object> extras;

    static {
        extras = new ConcurrentHashMap<>();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null here throws.
     */
    public static void addGlobalParam(String key, Object value) {

        extras.put(key, value);
    }

    public static boolean removeGlobalParam(String key) {

        // A null key makes remove throw NullPointerException, which is caught and gives false.
        try {
            extras.remove(key);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void attachGlobalParams(Event event) {

        if (event == null) {
            return;
        }
        event.add(extras);
    }
}
