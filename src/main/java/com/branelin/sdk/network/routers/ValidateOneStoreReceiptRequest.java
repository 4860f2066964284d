/*
 * Declares a Retrofit POST to "validateOneStoreResult" that sends per-call headers and a string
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
 * 校验onestore内购收据 router
 */
public interface ValidateOneStoreReceiptRequest {
    @POST("validateOneStoreResult")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> headerMap, @Body String data);
}
