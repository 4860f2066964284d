/*
 * Declares a Retrofit GET to "token/verify" with per-call headers and the token as a query
 * parameter instead of a body.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import java.util.Map;

/**
 * sdk 用户 token 校验 router
 */
public interface ValidateTokenRequest {
    /**
     * Retrofit URL-encodes the token into "?token=…" and leaves the parameter out when the value
     * is null.
     */
    @GET("token/verify")
    Call<SDKServerResponse> verifyToken(@HeaderMap Map<String, String> headerMap, @Query("token") String token);
}
