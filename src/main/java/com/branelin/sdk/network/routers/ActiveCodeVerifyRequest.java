/*
 * Retrofit route: verifyActiveCode builds a Call that POSTs the String body with the given headers
 * to activeCode/verify, sent only when executed or enqueued.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 激活码校验 router
 */
public interface ActiveCodeVerifyRequest {
    @POST("activeCode/verify")
    Call<SDKServerResponse> verifyActiveCode(@HeaderMap Map<String, String> headerMap, @Body String data);
}
