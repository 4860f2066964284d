/*
 * Wraps a Retrofit Response and reads its error body into a String in the constructor, which can
 * throw IOException. The other getters pass through to the wrapped response.
 */
package com.ralradex.push.core.api.http;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * An HTTP reply; the error body is read at once, so it stays available on any thread.
 */
public class HttpResponse<T>
{
	private final Response<T> response;

	private final String errorBody;

	HttpResponse(final Response<T> response) throws IOException
	{
		this.response = response;

		final ResponseBody body = response.errorBody();
		// string() consumes the body stream, so it is read only once, here; when there is no error
		// body the stored value is empty.
		this.errorBody = body == null ? "" : body.string();
	}

	public boolean isSuccessful()
	{
		return response.isSuccessful();
	}

	public T body()
	{
		return response.body();
	}

	public int code()
	{
		return response.code();
	}

	public String message()
	{
		return response.message();
	}

	public String errorBody()
	{
		return errorBody;
	}

	@Override
	public String toString()
	{
		return "HttpResponse{code=" + code() + ", message='" + message() + "', body=" + body() + "}";
	}
}
