/*
 * Asks the server for its service state once SDK initialization has finished and returns the reply
 * text through the callback helper. The request body is a JSON object holding only a timestamp. It
 * is passed to WebUtil.encryptSHA256 before serialization, then sent with the shared headers to
 * ServeStateRequest on the addiction host through SDKRetrofitHelper.retryEnqueue. Any HTTP 2xx
 * reply finishes the task with the body's toString text, and the body's state is not examined.
 * Transport failures and non-2xx replies use the same error codes as the other tasks in this
 * package.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ServerInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ServeStateRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdServeState extends SdkinitDependentSingleTask<BaseTaskStartInfo, ServerInfoFinishMessage> {

    @Override
    public String getTaskName() {
        return "CmdServeState";
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo baseTaskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper callbackHelper) {

        // Unlike the other tasks, the body is built inline, with no helper check and no blank-body
        // check before sending.
        JSONObject object = new JSONObject();
        try {
            // Whole seconds since the epoch: 1700000000123 ms / 1000 gives 1700000000.
            object.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // A failed put is only printed; the object still goes through encryptSHA256 and is
            // sent without the timestamp.
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(object);
        String requestBody = object.toString();
        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost()
                .create(ServeStateRequest.class)
                .serveState(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // No HTTP response maps to 100010 in the server domain, with the throwable
                    // attached.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("serveStateInfoNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Any 2xx status counts as success; the text handed on is the body's toString.
                if (response.isSuccessful()) {
                    if (callbackHelper != null) {
                        callbackHelper.onFinish(new ServerInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        // A non-2xx status maps to 100009, with the HTTP status as the domain code
                        // and the error body text as the domain message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("serveStateInfoNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {

            }

            @Override
            public long onRetryDelay(int retryTime) {
                // The same fixed delay is used for every retryTime.
                return 5000;
            }
        }, 1);

    }
}
