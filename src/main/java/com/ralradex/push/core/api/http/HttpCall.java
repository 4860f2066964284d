package com.ralradex.push.core.api.http;

import java.io.IOException;

import retrofit2.Call;

/**
 * A request built by a service interface of RestClient; each instance runs once, clone for another
 * attempt.
 */
public class HttpCall<T>
{
	private final Call<T> call;

	HttpCall(final Call<T> call)
	{
		this.call = call;
	}

	public HttpResponse<T> execute() throws IOException
	{
		return new HttpResponse<>(call.execute());
	}

	@Override
	public HttpCall<T> clone()
	{
		return new HttpCall<>(call.clone());
	}
}
