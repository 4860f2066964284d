/*
 * Connects RetryRequestManager's pool-thread callbacks for a tags request to SetTagsCallback by
 * posting a success task or an error task through ThreadUtil.runOnMainThread.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.api.http.HttpCall;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * Callbacks run on the main thread. The retry delay is a fixed 3000 ms, and retries are not
 * reported.
 */
class SetTagsResponseHandler implements RetryRequestManager.RetryCallback<ApiResponse>
{
	final SetTagsRequest.SetTagsCallback callback;

	/**
	 * The request argument is not stored; only the callback is kept, and it may be null.
	 */
	SetTagsResponseHandler(SetTagsRequest setTagsRequest, SetTagsRequest.SetTagsCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public long getRetryDelay(int num)
	{
		return 3000;
	}

	@Override
	public void onResponse(HttpCall<ApiResponse> call, HttpResponse<ApiResponse> response)
	{
		// Every HTTP reply, including non-2xx ones, goes to SetTagsSuccessTask, which tells
		// success from failure.
		ThreadUtil.runOnMainThread(new SetTagsSuccessTask(this, response));
	}

	@Override
	public void onFailure(HttpCall<ApiResponse> call, Throwable error)
	{
		ThreadUtil.runOnMainThread(new SetTagsErrorTask(this, error));
	}

	@Override
	public void onRetry(HttpCall<ApiResponse> call, Throwable throwable, int num)
	{
	}
}
