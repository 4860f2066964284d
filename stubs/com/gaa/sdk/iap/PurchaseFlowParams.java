// Stand-in for OneStore GAA's PurchaseFlowParams (not the real library).
package com.gaa.sdk.iap;

/**
 * Stores the product ID, type and payload with no getters, and the purchase flow here never reads
 * them.
 */
public class PurchaseFlowParams {
    private String productId;
    private String productType;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return params;
        }
    }
}
