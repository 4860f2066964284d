/*
 * Retrofit endpoint that POSTs a raw string body with caller-supplied headers to systemConfig
 * under the base URL, returning an SDKServerResponse call.
 */
package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface SystemConfigRequest {
    @POST("systemConfig")
    Call<SDKServerResponse> getSystemConfig(@HeaderMap Map<String, String> map, @Body String str);
}
