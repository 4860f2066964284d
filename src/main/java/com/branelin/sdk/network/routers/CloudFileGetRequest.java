/*
 * Retrofit declaration: getFile POSTs the string body to cloudFile/get with the map's headers and
 * yields a Call the caller must execute or enqueue.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 云存档读取 router
 */
public interface CloudFileGetRequest {
    @POST("cloudFile/get")
    Call<SDKServerResponse> getFile(@HeaderMap Map<String, String> headerMap, @Body String data);
}
