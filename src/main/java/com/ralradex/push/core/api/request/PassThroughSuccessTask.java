/*
 * Turns a received pass-through response into onSuccess with the device id read from the data, or
 * into onFail. Every failure path uses code 1001, so only the message tells HTTP, status and
 * parsing failures apart.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.http.HttpResponse;
import com.ralradex.push.core.api.http.retry.ApiResponse;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

class PassThroughSuccessTask implements Runnable
{
    final PassThroughResponseHandler handler;

    final HttpResponse response;

    PassThroughSuccessTask(PassThroughResponseHandler passThroughResponseHandler, HttpResponse response)
    {
        this.handler = passThroughResponseHandler;

        this.response = response;
    }

    @Override
    public void run()
    {
        String deviceId;

        PassThroughRequest.PassThroughCallback callback;
        if(response.isSuccessful())
        {
            if(RetryRequestManager.isSuccess(((ApiResponse)response.body()).getStatus()))
            {
                try
                {
                    // The data string is parsed as a JSON object. For data {"deviceId":"d1"} the
                    // callback gets d1, while a missing key or non-object data throws
                    // JSONException, which is reported below with the exception text.
                    deviceId = new JSONObject(((ApiResponse)response.body()).getData()).getString("deviceId");

                    if((callback = handler.callback) != null)
                    {
                        callback.onSuccess(deviceId);
                    }
                }
                catch(JSONException e)
                {
                    if((callback = handler.callback) != null)
                    {
                        callback.onFail(new JodoPushError(1001, e.toString()));
                    }
                }
            }
            else if((callback = handler.callback) != null)
            {
                callback.onFail(new JodoPushError(1001, ((ApiResponse)response.body()).getStatus().getMessage()));
            }
        }
        else if((callback = handler.callback) != null)
        {
            // An HTTP failure passes only the response message; the HTTP code is not part of the
            // error.
            callback.onFail(new JodoPushError(1001, response.message()));
        }
    }
}
