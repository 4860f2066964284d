/*
 * Mutable holder of three strings for a store item, filled by the constructor and changeable
 * through the setters, with no parsing or checks on any value.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

/**
 * Price, currency and region of an item in the store. The price is kept as text.
 */
public class BranelinSDKSotreInfo implements IPublic {
    /**
     * The fields are protected, so subclasses can read or replace the values directly without
     * going through the setters.
     */
    protected String price;
    protected String currency;
    protected String region;

    public BranelinSDKSotreInfo(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
