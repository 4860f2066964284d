/*
 * Declares a Retrofit POST to "idCardIdentify" with per-call headers and a string body.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface RealnameAuthenticationRequest {
    /**
     * The deprecated VerifyIdCardRequest posts to this same "idCardIdentify" path.
     */
    @POST("idCardIdentify")
    Call<SDKServerResponse> realnameAuthentication(@HeaderMap Map<String, String> headerMap, @Body String data);
}
