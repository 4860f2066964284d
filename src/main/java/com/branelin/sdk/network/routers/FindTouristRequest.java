/*
 * Retrofit interface: findTourist sends a POST to tourist/find with the header map and string
 * body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 游客 id 查询 router
 */
public interface FindTouristRequest {
    @POST("tourist/find")
    Call<SDKServerResponse> findTourist(@HeaderMap Map<String, String> headerMap, @Body String data);
}
