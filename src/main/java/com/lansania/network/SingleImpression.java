/*
 * Sends one impression's data as the event "mopubImpressionData" through LManager.sendEvent, with
 * the unit id and the ImpressionData rendered as a JSON string.
 */
package com.lansania.network;

import com.galvono.LManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one impression's revenue data to the event log.
 */
public class SingleImpression {
    private final String mAdUnitId;
    private final ImpressionData mImpressionData;

    public SingleImpression(String adUnitId, ImpressionData impressionData) {
        mAdUnitId = adUnitId;
        mImpressionData = impressionData;
    }

    public void sendImpression() {
        // Sends nothing for null data, which is what getImpressionData returns before any
        // sub-network data is set.
        if (mImpressionData == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("adUnitId", mAdUnitId);
        params.put("impressionData", mImpressionData.getJsonRepresentation().toString());
        LManager.sendEvent("mopubImpressionData", params);
    }
}
