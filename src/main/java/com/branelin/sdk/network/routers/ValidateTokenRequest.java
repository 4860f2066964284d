package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.GET;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.Query;

import java.util.Map;

/**
 * sdk 用户 token 校验 router
 */
public interface ValidateTokenRequest {
    /**
     * This is a GET with the token as a query parameter. Retrofit URL-encodes the token and leaves
     * it out when it is null.
     */
    @GET("token/verify")
    Call<SDKServerResponse> verifyToken(@HeaderMap Map<String, String> headerMap, @Query("token") String token);
}
