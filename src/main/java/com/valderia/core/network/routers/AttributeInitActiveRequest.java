package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Retrofit route that POSTs to "attribute/initActive" with headers supplied by the caller and no body.
 */
public interface AttributeInitActiveRequest {
    @POST("attribute/initActive")
    Call<SDKServerResponse> init(@HeaderMap Map<String, String> map);
}
