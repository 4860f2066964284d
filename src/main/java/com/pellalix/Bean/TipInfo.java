/*
 * Payload of ShowTip messages: title, msg and both button labels feed the dialog, and ID is echoed
 * back with the confirm or cancel report.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

public class TipInfo {

    @SerializedName("title")
    public String title;
    @SerializedName("msg")
    public String msg;
    @SerializedName("textCencel")
    public String textCencel;
    @SerializedName("textConfirm")
    public String textConfirm;
    @SerializedName("ID")
    public String ID;
}
