/*
 * Holds a raw reply string and parses it into a new JSONObject on every getJsonMsg call, throwing
 * if the text is not a JSON object.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

public class RealNameInfoFinishMessage {
    private String msg;

    public RealNameInfoFinishMessage(String msg) {
        this.msg = msg;
    }

    public JSONObject getJsonMsg() throws Exception {
        return new JSONObject(this.msg);
    }
}
