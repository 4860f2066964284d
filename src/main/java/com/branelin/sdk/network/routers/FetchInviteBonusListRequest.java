/*
 * Retrofit interface: fetchInviteBonusList sends a POST to inviteBonus/list with the caller's
 * headers and string body, returning an unexecuted Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 邀请奖励列表 router
 */
public interface FetchInviteBonusListRequest {
    @POST("inviteBonus/list")
    Call<SDKServerResponse> fetchInviteBonusList(@HeaderMap Map<String, String> headerMap, @Body String data);
}
