/*
 * Deprecated holder of a raw string; getJsonMsg parses it into a new JSONObject on each call and
 * throws if the string is not valid JSON.
 */
package com.branelin.sdk.commond.Info;

import org.json.JSONObject;

@Deprecated
public class FetchIdCardInfoFinishMessage {

    public FetchIdCardInfoFinishMessage(String msg) {
        this.msg = msg;
    }

    private String msg;

    public JSONObject getJsonMsg() throws Exception {
        return new JSONObject(msg);
    }
}
