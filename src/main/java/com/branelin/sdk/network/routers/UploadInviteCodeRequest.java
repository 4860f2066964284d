/*
 * Declares a Retrofit POST to "inviteCode/upload" with per-call headers and a string body; the
 * caller executes or enqueues the call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 上传邀请码 router
 */
public interface UploadInviteCodeRequest {
    @POST("inviteCode/upload")
    Call<SDKServerResponse> uploadInviteCode(@HeaderMap Map<String, String> headerMap, @Body String data);
}
