/*
 * Turns a tags reply into a callback on the main thread. An HTTP success with status code 0 calls
 * onSuccess. An HTTP success with any other status passes the status message to onFail, and an
 * HTTP error passes the error body text. A null callback only skips the report.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.init.PushProviderRegistry;

/**
 * Every failure path uses code 1003. The result is logged after every outcome.
 */
class SetTagsSuccessTask implements Runnable
{
    final SetTagsResponseHandler handler;

    final HttpResponse response;

    SetTagsSuccessTask(SetTagsResponseHandler setTagsResponseHandler, HttpResponse response)
    {
        this.handler = setTagsResponseHandler;

        this.response = response;
    }

    @Override
    public void run()
    {
        SetTagsRequest.SetTagsCallback callback;

        if(response.isSuccessful())
        {
            // The body is cast because the field holds a raw HttpResponse; the handler only passes
            // HttpResponse<ApiResponse>.
            if(RetryRequestManager.isSuccess(((ApiResponse)response.body()).getStatus()))
            {
                if((callback = handler.callback) != null)
                {
                    callback.onSuccess();
                }
            }
            else if ((callback = handler.callback) != null)
            {
                callback.onFail(new JodoPushError(1003, ((ApiResponse)response.body()).getStatus().getMessage()));
            }
        }
        else if ((callback = handler.callback) != null)
        {
            // On an HTTP failure the text comes from errorBody().toString(), not from the response
            // message used by the other tasks.
            callback.onFail(new JodoPushError(1003, response.errorBody().toString()));
        }

        // Logs with the handler's logger under the registry tag, using HttpResponse.toString for
        // the code, message and body.
        JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "set tags result："+response.toString());
    }
}
