/*
 * Holds which network, placement and ad unit an ad came from, and is what the listener callbacks
 * receive; it has no setters, so values stay as constructed.
 */
package com.branelin;

import com.IPublic;

import androidx.annotation.NonNull;

public class BranelinAdInfo implements IPublic {
    private String networkType;
    private String placementId;
    private String adUnitId;

    public BranelinAdInfo(String networkType, String placementId, String adUnitId) {
        this.networkType = networkType;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getPlacementId() {
        return placementId;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, fields "n", "p" and "u" give [networkType:n---placementId:p---adUnitId:u];
        // a null field shows as the text null.
        return "[networkType:" + networkType + "---placementId:" + placementId + "---adUnitId:" + adUnitId + "]";
    }
}
