package com.valderia.core.network.routers;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Retrofit route that POSTs a raw string body to "attribute", with headers supplied by the caller.
 */
public interface AttributeRequest {
    @POST("attribute")
    Call<SDKServerResponse> attribute(@HeaderMap Map<String, String> map, @Body String str);
}
