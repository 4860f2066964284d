package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * 兑换码兑换 router
 */
public interface RedeemRequest {
    /**
     * This returns an unexecuted Call. A Retrofit Call runs only once, so clone it to retry.
     */
    @POST("game/redeem")
    Call<SDKServerResponse> redeem(@HeaderMap Map<String, String> headerMap, @Body String data);
}
