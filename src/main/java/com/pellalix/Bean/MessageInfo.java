/*
 * Envelope Accessor.OnMessage parses: type selects the handling, msg carries the payload.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

public class MessageInfo {

    @SerializedName("type")
    public String type;
    @SerializedName("msg")
    public String msg;
}
