/*
 * Holds one parsed server reply: the state, the "data" value as JSON text, and the raw reply text
 * in originData. toString rebuilds a JSON object from the state and data, not from originData.
 */
package com.valderia.core.network;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKServerResponse {
    /**
     * Starts as "", and the converter never stores null here.
     */
    String data = "";
    private String originData = "";
    SDKServerResponseState state;

    public String getData() {
        return this.data;
    }

    public String getOriginData() {
        return this.originData;
    }

    public SDKServerResponseState getState() {
        return this.state;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public void setState(SDKServerResponseState state) {
        this.state = state;
    }

    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", this.state.toJson());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // data is put in as a string, so an object reply appears as escaped text rather than a
            // nested object.
            json.put("data", this.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
