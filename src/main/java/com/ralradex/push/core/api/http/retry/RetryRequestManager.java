/*
 * Singleton that runs HttpCall executions on a shared pool of two threads. enqueue schedules the
 * first attempt with no delay. Each thrown exception schedules a clone of the call after
 * getRetryDelay(num) until maxRetries is used up, and then onFailure runs. Every callback method
 * runs on a pool thread.
 */
package com.ralradex.push.core.api.http.retry;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.HttpResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs calls off the main thread. A transport failure is retried up to the given count, each time
 * after the callback's delay; any HTTP reply ends the call in onResponse.
 */
public class RetryRequestManager
{
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

	private RetryRequestManager()
	{
	}

	public static RetryRequestManager getInstance()
	{
		return InstanceHolder.instance;
	}

	public static boolean isSuccess(final ApiResponse.Status status)
	{
		// A null status counts as failure, and only code 0 counts as success.
		return status != null && status.getCode() == 0;
	}

	public <T> void enqueue(final HttpCall<T> call, final RetryCallback<T> callback, final int maxRetries)
	{
		attempt(call, callback, maxRetries, 0, 0);
	}

	private <T> void attempt(final HttpCall<T> call, final RetryCallback<T> callback, final int maxRetries, final int retried, final long delay)
	{
		executor.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				final HttpResponse<T> response;
				try
				{
					response = call.execute();
				}
				catch (Exception e)
				{
					if (retried < maxRetries)
					{
						// retried counts the retries already made, so with maxRetries 2 a call
						// runs at most three times: the first try, then retries 1 and 2.
						final int num = retried + 1;
						callback.onRetry(call, e, num);
						// The failed call cannot run again, so a clone is scheduled, with its
						// delay measured from this failure.
						attempt(call.clone(), callback, maxRetries, num, callback.getRetryDelay(num));
					}
					else
					{
						callback.onFailure(call, e);
					}
					return;
				}
				callback.onResponse(call, response);
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	public interface RetryCallback<T>
	{
		long getRetryDelay(int num);

		void onResponse(HttpCall<T> call, HttpResponse<T> response);

		void onFailure(HttpCall<T> call, Throwable error);

		void onRetry(HttpCall<T> call, Throwable throwable, int num);
	}

	private static class InstanceHolder
	{
		static RetryRequestManager instance = new RetryRequestManager();
	}
}
