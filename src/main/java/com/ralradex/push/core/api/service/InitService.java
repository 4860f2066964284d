/*
 * Retrofit POST to "init" with headers the caller builds and a JSON text body; the reply parses to
 * ApiResponse.
 */
package com.ralradex.push.core.api.service;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.retry.ApiResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface InitService
{
	@POST("init")
	HttpCall<ApiResponse> init(@HeaderMap Map<String, String> headers, @Body String body);
}
