/*
 * Retrofit interface: modifyEmailPassword POSTs the string body to email/resetPassword with each
 * header of the map and returns an unexecuted Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 邮箱重置密码 router
 */
public interface ModifyEmailPasswordRequest {
    @POST("email/resetPassword")
    Call<SDKServerResponse> modifyEmailPassword(@HeaderMap Map<String, String> headerMap, @Body String data);
}
