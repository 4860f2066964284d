/*
 * Retrofit interface: getWebLoginLink sends a POST to webLoginLink with the header map and string
 * body, yielding a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 网页登录链接 router
 */
public interface GetWebLoginLinkRequest {
    @POST("webLoginLink")
    Call<SDKServerResponse> getWebLoginLink(@HeaderMap Map<String, String> headerMap, @Body String data);
}
