/*
 * Retrofit interface: linkAccount POSTs the given headers and string body to link and returns a
 * Call that is not yet run.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 绑定账号 router
 */
public interface LinkAccountRequest {
    @POST("link")
    Call<SDKServerResponse> linkAccount(@HeaderMap Map<String, String> headerMap, @Body String data);
}
