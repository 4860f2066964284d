/*
 * Carries an event name and a raw map of values for an analytics task.
 */
package com.branelin.sdk.commond.Info;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * 统计事件消息体
 *
 */

public class LogAnalyzeEventStartInfo extends BaseTaskStartInfo {

    public LogAnalyzeEventStartInfo(String eventName, Map map) {
        // Passes no context to BaseTaskStartInfo; the given map is stored by reference.
        super(null);
        this.map = map;
        this.eventName = eventName;
    }

    Map map;
    String eventName;

    public String getEventName() {
        return eventName;
    }

    public Map getMap() {
        return map;
    }

}
