/*
 * Main-thread task that SetTagsResponseHandler.onFailure creates once the retries run out. It
 * reads the callback from the handler when it runs and skips the report if that callback is null.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;

/**
 * Transport failure, reported as 1003 with the throwable's message, which may be null.
 */
class SetTagsErrorTask implements Runnable
{
    final SetTagsResponseHandler handler;

    final Throwable throwable;

    SetTagsErrorTask(SetTagsResponseHandler setTagsResponseHandler, Throwable throwable)
    {
        this.handler = setTagsResponseHandler;

        this.throwable = throwable;
    }

    @Override
	public void run()
	{
        SetTagsRequest.SetTagsCallback callback;

        if ((callback = handler.callback) != null)
        {
            callback.onFail(new JodoPushError(1003, throwable.getMessage()));
        }
	}
}
