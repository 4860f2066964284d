// Stand-in for OneStore GAA's AcknowledgeParams (not the real library).
package com.gaa.sdk.iap;

/**
 * Keeps the purchase data with no getter, and nothing here reads it.
 */
public class AcknowledgeParams {
    private PurchaseData purchaseData;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgeParams params = new AcknowledgeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) {
            params.purchaseData = purchaseData;
            return this;
        }

        public AcknowledgeParams build() {
            return params;
        }
    }
}
