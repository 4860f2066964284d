/*
 * Retrofit declaration: logUnlink sends a POST to unlink carrying each header of the map and the
 * string body, returning a Call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 解绑账号 router
 */
public interface LogUnlinkRequest {
    @POST("unlink")
    Call<SDKServerResponse> logUnlink(@HeaderMap Map<String, String> headerMap, @Body String data);
}
