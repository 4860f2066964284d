/*
 * Declares a Retrofit POST to "identifyQuery" that takes only a header map and no body parameter.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface QueryRealnameInfoRequest {
    /**
     * Retrofit rejects a null header map when the call is built.
     */
    @POST("identifyQuery")
    Call<SDKServerResponse> queryRealnameInfo(@HeaderMap Map<String, String> headerMap);
}
