/*
 * Maps a received init response to at most one InitCallback outcome on the main thread, then logs
 * the response. It checks the HTTP result first and the status inside the ApiResponse body second.
 * Only when both pass is the data parsed into an InitResult and handed to onSuccess.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.api.request.model.InitResult;
import com.ralradex.push.core.init.PushProviderRegistry;

import org.json.JSONException;

class InitSuccessTask implements Runnable
{
    final InitResponseHandler handler;

    final HttpResponse response;

    InitSuccessTask(InitResponseHandler initResponseHandler, HttpResponse response)
    {
        this.handler = initResponseHandler;

        this.response = response;
    }

    @Override
    public void run()
    {
        InitRequest.InitCallback callback;
        try
        {
            // An unsuccessful HTTP reply reports its own code and message as the error, so a reply
            // with code 500 reaches onFail with error code 500.
            if(response.isSuccessful())
            {
                // The body can still signal failure through its status; such a reply becomes code
                // 1006 with the status message.
                if(RetryRequestManager.isSuccess(((ApiResponse)response.body()).getStatus()))
                {
                    final InitResult result;
                    // Parsing may throw JSONException, which the catch below turns into code 1000,
                    // so a malformed payload never reaches onSuccess.
                    result = new InitResult(((ApiResponse)response.body()).getData());

                    if((callback = handler.callback) != null)
                    {
                        callback.onSuccess(result);
                    }
                }
                else if((callback = handler.callback) != null)
                {
                    callback.onFail(new JodoPushError(1006, ((ApiResponse)response.body()).getStatus().getMessage()));
                }
            }
            else if((callback = handler.callback) != null)
            {
                callback.onFail(new JodoPushError(response.code(), response.message()));
            }

            // Logged after whichever callback outcome ran, but skipped when parsing threw.
            JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "sdk init result："+response.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "sdk init fail："+e);

            if((callback = handler.callback) != null)
            {
                callback.onFail(new JodoPushError(1000, e.getMessage()));
            }
        }
    }
}
