// Stand-in for HMS IAP's InAppPurchaseData (not the real library): the fields of a purchase receipt JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public int getPurchaseType() {
        return json.optInt("purchaseType", -1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }
}
