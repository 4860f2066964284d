/*
 * Payment parameters for OPPO: the base constructor parses the JSON, then this class reads
 * callbackUrl from the inherited params object.
 */
package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * OPPO payment parameters: the base fields plus the notify url OPPO calls back.
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {
    private final String callbackUrl;

    public OppoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        // null when the key is absent; toString prints only the payment id and this url.
        callbackUrl = params.optString("callbackUrl", null);
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public String toString() {
        return "OppoPaymentParams{" +
                "paymentId='" + getPaymentId() + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                '}';
    }
}
