/*
 * Runnable that reports a transport failure of a set-alias call as onFail with code 1002 and the
 * throwable's message, and skips the report when no callback was supplied.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;

class SetAliasErrorTask implements Runnable
{
    final SetAliasResponseHandler handler;

    final Throwable throwable;

    SetAliasErrorTask(SetAliasResponseHandler setAliasResponseHandler, Throwable throwable)
    {
        this.handler = setAliasResponseHandler;

        this.throwable = throwable;
    }

    @Override
	public void run()
	{
        SetAliasRequest.SetAliasCallback callback;

        if ((callback = handler.callback) != null)
        {
            callback.onFail(new JodoPushError(1002, throwable.getMessage()));
        }
	}
}
