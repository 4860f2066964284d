/*
 * Payload of setProTipText2 messages, passed to MainActivity.setProTipText; pro is a primitive
 * double, so it is 0 when absent.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

public class ProTipTextInfo {

    @SerializedName("title")
    public String title;
    @SerializedName("proText")
    public String proText;
    @SerializedName("speed")
    public String speed;
    @SerializedName("pro")
    public double pro;
}
