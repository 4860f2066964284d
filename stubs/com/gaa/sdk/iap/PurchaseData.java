// Stand-in for OneStore GAA's PurchaseData (not the real library): the fields of a purchase receipt JSON.
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final JSONObject json;

    public PurchaseData(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public boolean isAcknowledged() {
        return json.optInt("acknowledgeState", 0) == 1;
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }
}
