// Stand-in for Google Play Billing's QueryPurchasesParams (not the real library).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Unlike Play Billing, accepts an unset product type.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
