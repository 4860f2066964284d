/*
 * Declares a Retrofit POST to "rank/rankQuery" with per-call headers and a string body; the
 * relative path resolves against the Retrofit base URL.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取排行榜 router
 */
public interface RankQueryRequest {
    @POST("rank/rankQuery")
    Call<SDKServerResponse> rankQuery(@HeaderMap Map<String, String> headerMap, @Body String data);
}
