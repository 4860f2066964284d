// Stand-in for OneStore GAA's AcknowledgeListener (not the real library).
package com.gaa.sdk.iap;

public interface AcknowledgeListener {
    void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData);
}
