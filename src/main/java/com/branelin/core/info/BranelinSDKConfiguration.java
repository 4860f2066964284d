/*
 * Holds a game content version and custom string pairs, and flattens them into a map with two
 * keys.
 */
package com.branelin.core.info;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

public class BranelinSDKConfiguration implements IPublic {

    String gameContentVersion = "";
    Map<String, String> map = new HashMap<>();

    /**
     *
     * @param gameContentVersion 需要游戏内容的版本信息
     */
    public BranelinSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public BranelinSDKConfiguration(String gameContentVersion, Map<String, String> map) {
        this.gameContentVersion = gameContentVersion;
        this.map = map;
    }

    /**
     * Returns a new map on each call, but the custom map is stored by reference, so later changes
     * to it show through. With the one-argument constructor, custom is an empty map; a null map
     * passed to the other constructor is stored as a null value.
     */
    public Map<String, Object> toMapContent() {
        Map<String, Object> params = new HashMap<>();
        params.put("gameContentVersion",gameContentVersion);
        params.put("custom",map);
        return params;
    }
}
