// Stand-in for OneStore GAA's ProductDetail (not the real library).
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;

    public ProductDetail(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
