// Stand-in for OneStore GAA's ConsumeParams (not the real library).
package com.gaa.sdk.iap;

/**
 * Keeps the purchase data with no getter, and nothing here reads it.
 */
public class ConsumeParams {
    private PurchaseData purchaseData;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) {
            params.purchaseData = purchaseData;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
