/*
 * Wraps Retrofit so that service interfaces can declare HttpCall return types. Builder registers
 * HttpCallAdapterFactory when it is created, then takes a base URL and converters. build() wraps
 * the finished Retrofit, and create() returns a proxy whose methods produce HttpCall objects that
 * wrap Retrofit Calls.
 */
package com.ralradex.push.core.api.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the push API's service interfaces on Retrofit; their methods return HttpCall.
 */
public class RestClient
{
	private final Retrofit retrofit;

	private RestClient(final Retrofit retrofit)
	{
		this.retrofit = retrofit;
	}

	public <T> T create(final Class<T> service)
	{
		return retrofit.create(service);
	}

	public static class Builder
	{
		private final Retrofit.Builder builder = new Retrofit.Builder().addCallAdapterFactory(new HttpCallAdapterFactory());

		public Builder baseUrl(final String baseUrl)
		{
			builder.baseUrl(baseUrl);
			return this;
		}

		public Builder addConverterFactory(final Converter.Factory factory)
		{
			builder.addConverterFactory(factory);
			return this;
		}

		public RestClient build()
		{
			return new RestClient(builder.build());
		}
	}

	private static class HttpCallAdapterFactory extends CallAdapter.Factory
	{
		@Override
		public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit)
		{
			// Returning null lets Retrofit try other adapters; a raw HttpCall with no type
			// argument is also declined, because its body type cannot be worked out.
			if (getRawType(returnType) != HttpCall.class || !(returnType instanceof ParameterizedType))
			{
				return null;
			}
			// For HttpCall<ApiResponse> this is ApiResponse, the type that a converter factory
			// must then produce.
			final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
			return new CallAdapter<Object, HttpCall<Object>>()
			{
				@Override
				public Type responseType()
				{
					return responseType;
				}

				@Override
				public HttpCall<Object> adapt(final Call<Object> call)
				{
					return new HttpCall<>(call);
				}
			};
		}
	}
}
