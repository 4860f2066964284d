/*
 * Retrofit declaration: friendPush POSTs the string body to friendPush with the caller's headers
 * and yields a Call to execute or enqueue.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 好友推送 router
 */
public interface FriendPushRequest {
    @POST("friendPush")
    Call<SDKServerResponse> friendPush(@HeaderMap Map<String, String> headerMap, @Body String data);
}
