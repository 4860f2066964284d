/*
 * Retry callback for the pass-through registration that posts a response as PassThroughSuccessTask
 * and a transport failure as PassThroughErrorTask, so the callback always runs on the main thread.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.valderia.core.utils.app.ThreadUtil;

class PassThroughResponseHandler implements RetryRequestManager.RetryCallback<ApiResponse>
{
	final PassThroughRequest.PassThroughCallback callback;

	PassThroughResponseHandler(PassThroughRequest passThroughRequest, PassThroughRequest.PassThroughCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onResponse(HttpCall<ApiResponse> call, HttpResponse<ApiResponse> response)
	{
		ThreadUtil.runOnMainThread(new PassThroughSuccessTask(this, response));
	}

	@Override
	public void onFailure(HttpCall<ApiResponse> call, Throwable error)
	{
		ThreadUtil.runOnMainThread(new PassThroughErrorTask(this, error));
	}

	/**
	 * Retries are not passed on to the callback.
	 */
	@Override
	public void onRetry(HttpCall<ApiResponse> call, Throwable throwable, int num)
	{
	}

	@Override
	public long getRetryDelay(int num)
	{
		// The same delay is returned for every attempt number.
		return 3000;
	}
}
