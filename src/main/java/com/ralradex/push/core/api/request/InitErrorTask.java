/*
 * Runnable that turns a transport failure of the init call into onFail with code 1000 and the
 * throwable's message, and skips the report when no callback was supplied.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;

class InitErrorTask implements Runnable
{
    final InitResponseHandler handler;

    final Throwable throwable;

    InitErrorTask(InitResponseHandler initResponseHandler, Throwable throwable)
    {
        this.handler = initResponseHandler;
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        InitRequest.InitCallback callback;

        if ((callback = handler.callback) != null)
        {
            callback.onFail(new JodoPushError(1000, throwable.getMessage()));
        }
    }
}
