// Stand-in for the ThinkingData analytics SDK (not rebuilt): an event counted once per check id.
package cn.thinkingdata.analytics.model;

import cn.thinkingdata.analytics.TDEventModel;

import org.json.JSONObject;

public class TDFirstEventModel extends TDEventModel {
    public TDFirstEventModel(String eventName, JSONObject properties) {
        super(eventName, properties, null);
    }

    public void setFirstCheckId(String firstCheckId) {
        eventId = firstCheckId;
    }
}
