/*
 * Retrofit declaration of the POST that fetches a user-profile schema, used with an access-token
 * header and a JSON string body.
 */
package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import java.util.Map;

public interface GetUserProfileRequest {
    @POST("/api/douyin/v1/schema/get_user_profile/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers, @Body String postData);
}
