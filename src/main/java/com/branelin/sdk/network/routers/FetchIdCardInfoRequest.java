/*
 * Retrofit declaration: fetchIdCardInfo POSTs to idCardInfo with headers only and no body, giving
 * back a Call the caller runs.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * 身份证信息 router
 */
public interface FetchIdCardInfoRequest {
    @POST("idCardInfo")
    Call<SDKServerResponse> fetchIdCardInfo(@HeaderMap Map<String, String> headerMap);
}
