/*
 * Retrofit interface: createInviteCode POSTs to inviteCode/create with only the header map and no
 * body, returning a Call to execute or enqueue.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 生成邀请码 router
 */
public interface CreateInviteCodeRequest {
    @POST("inviteCode/create")
    Call<SDKServerResponse> createInviteCode(@HeaderMap Map<String, String> headerMap);
}
