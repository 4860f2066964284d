/*
 * Retrofit route: changePassword builds a Call that POSTs the String body with the given headers
 * to changePassword, sent only when executed or enqueued.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 修改密码 router
 */
public interface ChangePasswordNetworkRequest {
    @POST("changePassword")
    Call<SDKServerResponse> changePassword(@HeaderMap Map<String, String> headerMap, @Body String data);
}
