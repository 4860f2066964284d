/*
 * Retrofit route: accept builds a Call that POSTs the String body with the given headers to
 * inviteBonus/accept, sent only when executed or enqueued.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 领取邀请奖励 router
 */
public interface AcceptInviteBonusRequest {
    @POST("inviteBonus/accept")
    Call<SDKServerResponse> accept(@HeaderMap Map<String, String> headerMap, @Body String data);
}
