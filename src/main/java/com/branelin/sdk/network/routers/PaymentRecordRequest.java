/*
 * Retrofit interface: getList sends a POST to paymentRecord with the caller's headers and string
 * body, yielding a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 支付记录 router
 */
public interface PaymentRecordRequest {
    @POST("paymentRecord")
    Call<SDKServerResponse> getList(@HeaderMap Map<String, String> headerMap, @Body String data);
}
