/*
 * Declares a Retrofit POST to "validateAliPayResult" that sends per-call headers and a string body
 * for receipt checking.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 校验支付宝内购收据 router
 */
public interface ValidateAliPayReceiptRequest {
    @POST("validateAliPayResult")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> headerMap, @Body String data);
}
