/*
 * Runnable that reports a transport failure of the pass-through registration as onFail with code
 * 1001 and the throwable's message, and does nothing when no callback was supplied.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;

class PassThroughErrorTask implements Runnable
{
    final PassThroughResponseHandler handler;

    final Throwable throwable;

    PassThroughErrorTask(PassThroughResponseHandler passThroughResponseHandler, Throwable throwable)
    {
        this.handler = passThroughResponseHandler;
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        PassThroughRequest.PassThroughCallback callback;
        if ((callback = handler.callback) != null)
        {
            callback.onFail(new JodoPushError(1001, throwable.getMessage()));
        }
    }
}
