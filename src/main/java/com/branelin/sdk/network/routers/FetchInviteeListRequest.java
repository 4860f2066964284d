/*
 * Retrofit interface: fetchInviteeList POSTs the string body to inviteCode/invitees with each
 * header of the map and returns a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 被邀请人列表 router
 */
public interface FetchInviteeListRequest {
    @POST("inviteCode/invitees")
    Call<SDKServerResponse> fetchInviteeList(@HeaderMap Map<String, String> headerMap, @Body String data);
}
