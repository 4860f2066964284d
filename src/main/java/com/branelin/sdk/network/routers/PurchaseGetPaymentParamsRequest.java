/*
 * Declares a Retrofit POST to "getPaymentParams/v2" with per-call headers and a string body; the
 * caller must execute or enqueue the call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取支付参数 router
 */
public interface PurchaseGetPaymentParamsRequest {
    @POST("getPaymentParams/v2")
    Call<SDKServerResponse> getPaymentParams(@HeaderMap Map<String, String> headerMap, @Body String data);
}
