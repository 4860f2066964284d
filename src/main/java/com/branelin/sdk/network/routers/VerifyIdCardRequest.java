/*
 * Declares a deprecated Retrofit POST to "idCardIdentify" with per-call headers and a string body.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

@Deprecated
public interface VerifyIdCardRequest {
    /**
     * RealnameAuthenticationRequest declares a POST to the same path with the same parameters.
     */
    @POST("idCardIdentify")
    Call<SDKServerResponse> verifyIdCard(@HeaderMap Map<String, String> headerMap, @Body String data);
}
