/*
 * Declares a Retrofit POST to "serveState" that sends a header map and a string body.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface ServeStateRequest {
    /**
     * Retrofit rejects a null body value for this parameter.
     */
    @POST("serveState")
    Call<SDKServerResponse> serveState(@HeaderMap Map<String, String> headerMap, @Body String data);
}
