/*
 * Retrofit interface: getBanner sends a POST to banner with the header map and the string body,
 * returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 广告展示开关 router
 */
public interface GetBannerRequest {
    @POST("banner")
    Call<SDKServerResponse> getBanner(@HeaderMap Map<String, String> headerMap, @Body String data);
}
