/*
 * Retrofit declaration: modifyMobilePassword sends a POST to mobile/resetPassword carrying the
 * header map and string body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 手机重置密码 router
 */
public interface ModifyMobilePasswordRequest {
    @POST("mobile/resetPassword")
    Call<SDKServerResponse> modifyMobilePassword(@HeaderMap Map<String, String> headerMap, @Body String data);
}
