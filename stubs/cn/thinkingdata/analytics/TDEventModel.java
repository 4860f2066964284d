// Stand-in for the ThinkingData analytics SDK (not rebuilt): an event with an id (first,
// updatable or overwritable event).
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public abstract class TDEventModel {
    private final String eventName;
    private final JSONObject properties;
    protected String eventId;

    protected TDEventModel(String eventName, JSONObject properties, String eventId) {
        this.eventName = eventName;
        this.properties = properties;
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getEventId() {
        return eventId;
    }
}
