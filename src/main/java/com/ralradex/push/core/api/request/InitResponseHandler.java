/*
 * Retry callback for the init call that moves both outcomes onto the main thread. A response is
 * wrapped in InitSuccessTask and a transport failure in InitErrorTask, and both tasks read the
 * callback kept here.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.valderia.core.utils.app.ThreadUtil;

class InitResponseHandler implements RetryRequestManager.RetryCallback<ApiResponse>
{
	final InitRequest.InitCallback callback;

	InitResponseHandler(InitRequest initRequest, InitRequest.InitCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public long getRetryDelay(int num)
	{
		// The same delay is returned for every attempt number.
		return 3000;
	}

	@Override
	public void onResponse(HttpCall<ApiResponse> call, HttpResponse<ApiResponse> response)
	{
		ThreadUtil.runOnMainThread(new InitSuccessTask(this, response));
	}

	@Override
	public void onFailure(HttpCall<ApiResponse> call, Throwable error)
	{
		ThreadUtil.runOnMainThread(new InitErrorTask(this, error));
	}

	/**
	 * The InitCallback is not told about retries; it hears only onResponse or onFailure through
	 * the tasks.
	 */
	@Override
	public void onRetry(HttpCall<ApiResponse> call, Throwable throwable, int num)
	{

	}
}
