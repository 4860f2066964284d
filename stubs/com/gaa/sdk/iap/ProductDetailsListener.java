// Stand-in for OneStore GAA's ProductDetailsListener (not the real library).
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetailList);
}
