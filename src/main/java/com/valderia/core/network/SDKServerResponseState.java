package com.valderia.core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "state" part of a server reply: code 0 is success, msg tells why otherwise.
 */
public class SDKServerResponseState {
    private final int code;
    private final String msg;

    public SDKServerResponseState(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }
}
