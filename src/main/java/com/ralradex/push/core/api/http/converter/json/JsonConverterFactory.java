/*
 * Retrofit converter factory for two types. Replies declared as ApiResponse are parsed as a JSON
 * object and wrapped, and replies declared as String come back as raw text. String request bodies
 * are sent unchanged with a JSON UTF-8 media type. Any other type gets null, so Retrofit asks the
 * next factory.
 */
package com.ralradex.push.core.api.http.converter.json;

import com.ralradex.push.core.api.http.retry.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends String bodies as JSON text and reads replies as ApiResponse (or plain String).
 */
public class JsonConverterFactory extends Converter.Factory
{
	private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

	public static JsonConverterFactory create()
	{
		return new JsonConverterFactory();
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit)
	{
		if (type == ApiResponse.class)
		{
			return new Converter<ResponseBody, ApiResponse>()
			{
				@Override
				public ApiResponse convert(final ResponseBody value) throws IOException
				{
					try
					{
						// Text that is not a JSON object throws JSONException, which is rewrapped
						// as IOException so that execute() fails and RetryRequestManager retries
						// the call like a transport error.
						return new ApiResponse(new JSONObject(value.string()));
					}
					catch (JSONException e)
					{
						throw new IOException(e);
					}
				}
			};
		}
		if (type == String.class)
		{
			return new Converter<ResponseBody, String>()
			{
				@Override
				public String convert(final ResponseBody value) throws IOException
				{
					return value.string();
				}
			};
		}
		return null;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations, final Annotation[] methodAnnotations, final Retrofit retrofit)
	{
		if (type != String.class)
		{
			return null;
		}
		return new Converter<String, RequestBody>()
		{
			@Override
			public RequestBody convert(final String value)
			{
				// The string must already be JSON text; it is neither escaped nor checked.
				return RequestBody.create(JSON, value);
			}
		};
	}
}
