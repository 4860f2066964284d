// Stand-in for HMS IAP's PurchaseIntentReq (not the real library).
package com.huawei.hms.iap.entity;

/**
 * Stores its values with no getters, and the client here ignores the request.
 */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;
    private String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
