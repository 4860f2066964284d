/*
 * Retrofit declaration: getCatalog POSTs to getCatalog with only the header map and no body,
 * returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 商品目录 router
 */
public interface PurchaseGetCatalogRequest {
    @POST("getCatalog")
    Call<SDKServerResponse> getCatalog(@HeaderMap Map<String, String> headerMap);
}
