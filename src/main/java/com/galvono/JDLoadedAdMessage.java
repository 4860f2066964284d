/*
 * Holds the details of one loaded ad: unit id, network type, custom event class name, server
 * extras and price. All values are set once in the constructor and are only read back through the
 * getters and toString, since no setters exist.
 */
package com.galvono;

import java.util.Map;

/**
 * 信息提供方
 */
public class JDLoadedAdMessage {


    private String adUnitId;
    private String networkType;
    private String mCustomEventClassName;
    private double price;


    @Override
    public String toString() {
        return "JDLoadedAdMessage{" +
                "adUnitId='" + adUnitId + '\'' +
                ", networkType='" + networkType + '\'' +
                ", mCustomEventClassName='" + mCustomEventClassName + '\'' +
                ", mServerExtras=" + mServerExtras +
                ", price=" + price +
                '}';
    }

    public JDLoadedAdMessage(String adUnitId, String networkType, String mCustomEventClassName, Map<String, String> mServerExtras, double price) {
        // A null ad unit id becomes "default", so getAdUnitId and toString never show null for it.
        // The other arguments are stored as given, and the extras map is kept by reference.
        this.adUnitId = adUnitId == null ? "default":adUnitId;
        this.networkType = networkType;
        this.mCustomEventClassName = mCustomEventClassName;
        this.mServerExtras = mServerExtras;
        this.price = price;
    }

    /**
     * Declared after the constructor but still assigned there; toString prints it through the
     * map's own toString.
     */
    private Map<String, String> mServerExtras;

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public double getPrice() {
        return price;
    }

    public String getmCustomEventClassName() {
        return mCustomEventClassName;
    }

    public Map<String, String> getmServerExtras() {
        return mServerExtras;
    }


}
