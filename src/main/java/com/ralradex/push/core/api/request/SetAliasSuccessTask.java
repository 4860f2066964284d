/*
 * Maps a received set-alias response to onSuccess or onFail on the main thread, then logs the
 * response. Success needs both a successful HTTP result and a success status inside the
 * ApiResponse body.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.init.PushProviderRegistry;

class SetAliasSuccessTask implements Runnable
{
    final SetAliasResponseHandler handler;

    final HttpResponse response;

    SetAliasSuccessTask(SetAliasResponseHandler setAliasResponseHandler, HttpResponse response)
    {
        this.handler = setAliasResponseHandler;

        this.response = response;
    }

    @Override
    public void run()
    {
        SetAliasRequest.SetAliasCallback callback;

        if(response.isSuccessful())
        {
            // A successful HTTP reply whose body status is not a success becomes code 1002 with
            // the status message.
            if(RetryRequestManager.isSuccess(((ApiResponse)response.body()).getStatus()))
            {
                if((callback = handler.callback) != null)
                {
                    callback.onSuccess();
                }
            }
            else if ((callback = handler.callback) != null)
            {
                callback.onFail(new JodoPushError(1002, ((ApiResponse)response.body()).getStatus().getMessage()));
            }
        }
        else if ((callback = handler.callback) != null)
        {
            // An HTTP failure uses the error body's toString as the message; all three failure
            // kinds share code 1002.
            callback.onFail(new JodoPushError(1002, response.errorBody().toString()));
        }

        // Logged whatever the outcome, after the callback has run.
        JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "set alias result："+response.toString());
    }
}
