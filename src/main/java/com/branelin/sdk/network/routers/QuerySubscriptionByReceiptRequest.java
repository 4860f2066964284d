/*
 * Declares a Retrofit POST to "querySubscriptionByReceipt" that sends per-call headers and a
 * string body, and yields an unexecuted call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 查询订阅状态 router
 */
public interface QuerySubscriptionByReceiptRequest {
    @POST("querySubscriptionByReceipt")
    Call<SDKServerResponse> querySubs(@HeaderMap Map<String, String> headerMap, @Body String data);
}
