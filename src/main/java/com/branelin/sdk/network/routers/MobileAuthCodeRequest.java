/*
 * Retrofit interface: getMobileAuthCode sends a POST to mobile/authCode with the caller's headers
 * and string body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取手机验证码 router
 */
public interface MobileAuthCodeRequest {
    @POST("mobile/authCode")
    Call<SDKServerResponse> getMobileAuthCode(@HeaderMap Map<String, String> headerMap, @Body String data);
}
