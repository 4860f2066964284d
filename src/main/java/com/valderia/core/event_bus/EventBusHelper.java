/*
 * Hands out a base message type for each module name, spaced 10000 apart, so every module gets its
 * own numeric range.
 */
package com.valderia.core.event_bus;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

public class EventBusHelper implements IPublic {
    private static final Map<String, Integer> baseMsgTypeMap = new HashMap<>();
    private static int currMaxBaseMsgType = 0;

    /**
     * The first request for a name takes the next multiple of 10000, and later requests return the
     * stored value. For example, "core" first gets 10000 and a second name gets 20000. The numbers
     * therefore depend on the order of first calls.
     */
    public static int getBaseMsgType(String typeName) {
        if (baseMsgTypeMap.get(typeName) == null) {
            baseMsgTypeMap.put(typeName, currMaxBaseMsgType += 10000);
        }
        return baseMsgTypeMap.get(typeName);
    }
}
