/*
 * Retrofit interface: fetchEmailAuthCode sends a POST to email/authCode carrying the header map
 * and the string body, returning a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 获取邮箱验证码 router
 */
public interface FetchEmailAuthCodeRequest {
    @POST("email/authCode")
    Call<SDKServerResponse> fetchEmailAuthCode(@HeaderMap Map<String, String> headerMap, @Body String data);
}
