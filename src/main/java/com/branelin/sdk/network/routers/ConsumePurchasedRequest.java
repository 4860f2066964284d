/*
 * Retrofit interface: consumePurchase sends a POST to consumePurchase, relative to the base URL,
 * with the caller's headers and string body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 消耗已购商品 router
 */
public interface ConsumePurchasedRequest {
    @POST("consumePurchase")
    Call<SDKServerResponse> consumePurchase(@HeaderMap Map<String, String> headerMap, @Body String data);
}
