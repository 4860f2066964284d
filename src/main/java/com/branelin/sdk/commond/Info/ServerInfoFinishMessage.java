/*
 * Holds a raw server-info reply string and parses it into a new JSONObject on every getJsonMsg
 * call, throwing on malformed text.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

public class ServerInfoFinishMessage {
    private String msg;

    public ServerInfoFinishMessage(String msg) {
        this.msg = msg;
    }

    public JSONObject getJsonMsg() throws Exception {
        return new JSONObject(this.msg);
    }
}
