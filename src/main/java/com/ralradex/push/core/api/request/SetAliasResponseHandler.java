/*
 * Retry callback for set-alias calls that runs the outcome on the main thread: SetAliasSuccessTask
 * for a response and SetAliasErrorTask for a transport failure.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.valderia.core.utils.app.ThreadUtil;

class SetAliasResponseHandler implements RetryRequestManager.RetryCallback<ApiResponse>
{
	final SetAliasRequest.SetAliasCallback callback;

	SetAliasResponseHandler(SetAliasRequest setAliasRequest, SetAliasRequest.SetAliasCallback callback)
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
		ThreadUtil.runOnMainThread(new SetAliasSuccessTask(this, response));
	}

	@Override
	public void onFailure(HttpCall<ApiResponse> call, Throwable error)
	{
		ThreadUtil.runOnMainThread(new SetAliasErrorTask(this, error));
	}

	/**
	 * The SetAliasCallback is not told about retries.
	 */
	@Override
	public void onRetry(HttpCall<ApiResponse> call, Throwable throwable, int num)
	{
	}
}
