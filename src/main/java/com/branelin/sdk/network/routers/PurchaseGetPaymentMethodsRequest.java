/*
 * Declares a Retrofit POST to "getPaymentMethods/v2" that sends caller-supplied headers and a
 * string body, and returns an unexecuted call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取支付通道 router
 */
public interface PurchaseGetPaymentMethodsRequest {
    @POST("getPaymentMethods/v2")
    Call<SDKServerResponse> getPaymentMethods(@HeaderMap Map<String, String> headerMap, @Body String data);
}
