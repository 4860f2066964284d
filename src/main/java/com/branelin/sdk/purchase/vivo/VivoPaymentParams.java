/*
 * Payment parameters for vivo, built by the base constructor from the JSON and extended with three
 * strings read from the inherited params object.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * vivo payment parameters: the base fields plus the product description, the signature (access
 * key) and vivo's transaction number of the order.
 */
public class VivoPaymentParams extends BranelinSDKPaymentParams {
    private final String productDes;
    private final String accessKey;
    private final String transNo;

    public VivoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        // Each of the three falls back to null when its key is absent, and any exception from the
        // base parse propagates out of the constructor.
        productDes = params.optString("productDes", null);
        accessKey = params.optString("accessKey", null);
        transNo = params.optString("transNo", null);
    }

    public String getProductDes() {
        return productDes;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        // Includes the payment id and all three extra fields as quoted text, printing null for any
        // that are absent.
        return "VivoPaymentParams{" +
                "paymentId='" + getPaymentId() + '\'' +
                ", productDes='" + productDes + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", transNo='" + transNo + '\'' +
                '}';
    }
}
