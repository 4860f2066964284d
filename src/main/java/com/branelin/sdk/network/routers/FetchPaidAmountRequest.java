/*
 * Retrofit declaration: fetchPaidAmount POSTs the given headers and string body to paidAmount and
 * returns a Call that is not yet run.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 已充值金额 router
 */
public interface FetchPaidAmountRequest {
    @POST("paidAmount")
    Call<SDKServerResponse> fetchPaidAmount(@HeaderMap Map<String, String> headerMap, @Body String data);
}
