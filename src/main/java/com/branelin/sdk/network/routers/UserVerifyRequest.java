/*
 * Declares a Retrofit POST to "userVerify" with per-call headers and a string body, and returns an
 * unexecuted call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 登录用户校验 router
 */
public interface UserVerifyRequest {
    @POST("userVerify")
    Call<SDKServerResponse> userVerify(@HeaderMap Map<String, String> headerMap, @Body String data);
}
