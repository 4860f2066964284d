/*
 * Retrofit declaration: heartBeat POSTs the string body to heartBeat with the caller's headers and
 * returns an unexecuted Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 防沉迷心跳 router
 */
public interface HeartBeatRequest {
    @POST("heartBeat")
    Call<SDKServerResponse> heartBeat(@HeaderMap Map<String, String> headerMap, @Body String data);
}
