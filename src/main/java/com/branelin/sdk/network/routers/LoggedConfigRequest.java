/*
 * Retrofit interface: getLoggedConfig POSTs the string body to loggedConfig with the caller's
 * headers and yields a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 登录后配置 router
 */
public interface LoggedConfigRequest {
    @POST("loggedConfig")
    Call<SDKServerResponse> getLoggedConfig(@HeaderMap Map<String, String> headerMap, @Body String data);
}
