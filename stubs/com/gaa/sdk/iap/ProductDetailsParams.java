// Stand-in for OneStore GAA's ProductDetailsParams (not the real library).
package com.gaa.sdk.iap;

import java.util.List;

/**
 * Records the product IDs and type with no getters, and the client here ignores them.
 */
public class ProductDetailsParams {
    private List<String> productIdList;
    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ProductDetailsParams params = new ProductDetailsParams();

        public Builder setProductIdList(List<String> productIdList) {
            params.productIdList = productIdList;
            return this;
        }

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            return params;
        }
    }
}
