/*
 * Declares a Retrofit POST to "game/redeem" with per-call headers and a string body, and returns
 * an unexecuted call.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 兑换码兑换 router
 */
public interface RedeemRequest {
    @POST("game/redeem")
    Call<SDKServerResponse> redeem(@HeaderMap Map<String, String> headerMap, @Body String data);
}
