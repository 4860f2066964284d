/*
 * Retrofit interface: upload POSTs the string body to characterInfo/upload with each header of the
 * map and returns an unexecuted Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 角色信息上传 router
 */
public interface CharacterInfoUploadRequest {
    @POST("characterInfo/upload")
    Call<SDKServerResponse> upload(@HeaderMap Map<String, String> headerMap, @Body String data);
}
