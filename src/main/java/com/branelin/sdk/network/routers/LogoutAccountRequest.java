/*
 * Retrofit declaration: logoutAccount POSTs to logout with headers only and no body, returning a
 * Call to execute or enqueue.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 登出 router
 */
public interface LogoutAccountRequest {
    @POST("logout")
    Call<SDKServerResponse> logoutAccount(@HeaderMap Map<String, String> headerMap);
}
