/*
 * Declares a Retrofit POST to "validateEpointPayResult" that sends per-call headers and a string
 * body for receipt checking.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 校验epoint内购收据 router
 */
public interface ValidateEpointReceiptRequest {
    @POST("validateEpointPayResult")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> headerMap, @Body String data);
}
