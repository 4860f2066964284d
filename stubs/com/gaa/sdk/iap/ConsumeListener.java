// Stand-in for OneStore GAA's ConsumeListener (not the real library).
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
