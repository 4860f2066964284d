package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * 校验微信内购收据 router
 */
public interface ValidateWeChatPayReceiptRequest {
    /**
     * The path spells "Wechat" with a lowercase c, unlike the interface name. The path string is
     * what gets sent.
     */
    @POST("validateWechatPayResult")
    Call<SDKServerResponse> validate(@HeaderMap Map<String, String> headerMap, @Body String data);
}
