/*
 * Carries the revenue data of one impression and renders it as a JSON object with fixed key names
 * for reporting; every field is set once in the constructor.
 */
package com.lansania.network;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What one shown ad earned: the unit, the network that filled it, its placement and price.
 */
public class ImpressionData implements Serializable {
    private final String mAdUnitId;
    private final String mAdType;
    private final String mNetworkName;
    private final String mNetworkPlacementId;
    private final String mPrice;

    public ImpressionData(String adUnitId, String adType, String networkName, String networkPlacementId, String price) {
        mAdUnitId = adUnitId;
        mAdType = adType;
        mNetworkName = networkName;
        mNetworkPlacementId = networkPlacementId;
        mPrice = price;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Any exception from put is swallowed and the object built so far returned; a null field is
     * left out, since JSONObject.put with a null value removes the key.
     */
    public JSONObject getJsonRepresentation() {
        JSONObject json = new JSONObject();
        try {
            json.put("adunit_id", mAdUnitId);
            json.put("adunit_format", mAdType);
            json.put("network_name", mNetworkName);
            json.put("network_placement_id", mNetworkPlacementId);
            json.put("publisher_revenue", mPrice);
        } catch (Exception ignored) {
        }
        return json;
    }
}
