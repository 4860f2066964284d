/*
 * Retrofit interface: fetchIPv4Info issues a GET to ipv4Info with only the header map and returns
 * a Call of SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.GET;

import java.util.Map;

/**
 * IPv4 信息 router
 */
public interface FetchIPv4InfoRequest {
    @GET("ipv4Info")
    Call<SDKServerResponse> fetchIPv4Info(@HeaderMap Map<String, String> headerMap);
}
