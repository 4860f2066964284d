/*
 * Retrofit declaration: getPurchasedItems sends a POST to getPurchasedItems carrying the caller's
 * headers and string body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 已购商品 router
 */
public interface GetPurchasedItemsRequest {
    @POST("getPurchasedItems")
    Call<SDKServerResponse> getPurchasedItems(@HeaderMap Map<String, String> headerMap, @Body String data);
}
