/*
 * Retrofit declaration: saveFile POSTs the given string body and headers to cloudFile/save and
 * returns a Call that is not yet run.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 云存档保存 router
 */
public interface CloudFileSaveRequest {
    @POST("cloudFile/save")
    Call<SDKServerResponse> saveFile(@HeaderMap Map<String, String> headerMap, @Body String data);
}
