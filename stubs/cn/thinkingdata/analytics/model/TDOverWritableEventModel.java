// Stand-in for the ThinkingData analytics SDK (not rebuilt): an event that a later one with the same id replaces.
package cn.thinkingdata.analytics.model;

import cn.thinkingdata.analytics.TDEventModel;

import org.json.JSONObject;

public class TDOverWritableEventModel extends TDEventModel {
    public TDOverWritableEventModel(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }
}
