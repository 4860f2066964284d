/*
 * Holds a set of device and identifier strings under fixed JSON keys for Gson, with plain getters
 * and setters and a readable toString. Every field starts as the empty string. A freshly
 * constructed object, or one Gson fills from JSON that lacks some keys, therefore returns ""
 * rather than null for those fields. Keys are matched case-sensitively, so TIMESTAMP and UUIDNoPer
 * must appear in exactly that spelling in the JSON.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

public class AllDeviceInfo {
    @SerializedName("aid")
    private String aid = "";
    @SerializedName("cid")
    private String cid = "";
    @SerializedName("imei")
    private String imei = "";
    @SerializedName("mac")
    private String mac = "";
    @SerializedName("oaid")
    private String oaid = "";
    @SerializedName("androidid")
    private String androidid = "";
    @SerializedName("os")
    private String os = "";
    @SerializedName("TIMESTAMP")
    private String TIMESTAMP = "";
    @SerializedName("UUIDNoPer")
    private String UUIDNoPer = "";
    public String getAid() {
        return aid;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getCid() {
        return cid;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getUUIDNoPer() {
        return UUIDNoPer;
    }

    /**
     * Setters store whatever they are given, including null, which replaces the empty-string
     * default and then prints as null in toString.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public void setUUIDNoPer(String UUIDNoPer) {
        this.UUIDNoPer = UUIDNoPer;
    }

    /**
     * Values are wrapped in single quotes but not escaped, so a value that itself contains a quote
     * makes this text impossible to split back reliably.
     */
    @Override
    public String toString() {
        return "AllDeviceInfo{" +
                "aid='" + aid + '\'' +
                ", cid='" + cid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", oaid='" + oaid + '\'' +
                ", androidid='" + androidid + '\'' +
                ", os='" + os + '\'' +
                ", TIMESTAMP='" + TIMESTAMP + '\'' +
                ", UUIDNoPer='" + UUIDNoPer + '\'' +
                '}';
    }
}
