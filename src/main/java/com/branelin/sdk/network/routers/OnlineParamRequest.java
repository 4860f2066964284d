/*
 * Retrofit interface: getOnlineParam POSTs the string body to onlineParam with the given headers
 * and returns a Call the caller must run.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 在线参数 router
 */
public interface OnlineParamRequest {
    @POST("onlineParam")
    Call<SDKServerResponse> getOnlineParam(@HeaderMap Map<String, String> headerMap, @Body String data);
}
