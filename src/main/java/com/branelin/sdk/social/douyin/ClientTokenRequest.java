/*
 * Retrofit declaration of the POST to the OAuth client-token path, which takes caller-supplied
 * headers and a prebuilt JSON string as the body.
 */
package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface ClientTokenRequest {
    @POST("/oauth/client_token/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers, @Body String postData);
}
