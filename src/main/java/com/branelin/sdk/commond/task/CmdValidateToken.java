/*
 * Verifies a token with the origin server as a task that only runs once app initialization has
 * finished. onAppinitFinish builds the verifyToken call from the shared headers and the token in
 * TokenStartInfo and enqueues it through SDKRetrofitHelper. The callback maps the reply onto the
 * task's CallbackHelper: the server's data becomes the String result, and transport, HTTP and
 * server-state failures each become a BranelinSDKError with their own code.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateTokenRequest;
import com.branelin.sdk.task.BaseTask;

/**
 * The input is the TokenStartInfo carrying the token; the output is the String taken from the
 * response data.
 */
public class CmdValidateToken extends AppinitDependentSingleTask<TokenStartInfo, String> {
    @Override
    protected boolean onAppinitError(TokenStartInfo value, BranelinSDKError sdkError) {
        // Returns false on an initialization error and makes no request and no callback from here.
        return false;
    }

    @Override
    protected void onAppinitFinish(TokenStartInfo value, BaseTask<TokenStartInfo, String>.CallbackHelper callbackHelper) {
        // The final argument 1 and the 5000 ms from onRetryDelay go to the helper's retry
        // handling.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager
                .getOriginRetrofit()
                .create(ValidateTokenRequest.class)
                .verifyToken(HeaderManager.getInstance().getHeadersMap(), value.getToken()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (callbackHelper != null) {
                            // A transport failure becomes error 100010 with the throwable
                            // attached.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("validateTokenNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // Success needs both an HTTP 2xx status and a success state in the
                            // body.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (callbackHelper != null) {
                                    // The response data is passed on as the task's String result.
                                    callbackHelper.onFinish(response.body().getData());
                                }
                            } else {
                                if (callbackHelper != null) {
                                    // A rejection by server state carries that state's code and
                                    // message.
                                    callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("validateTokenNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (callbackHelper != null) {
                                // For a non-2xx status the HTTP code goes with the text from
                                // errorBodyText, because body() is null in that case.
                                callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("validateTokenNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    // Left empty, so this hook adds nothing beyond onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // A fixed 5 seconds between the helper's retries.
                        return 5000;
                    }
                }, 1);
    }

    @Override
    public String getTaskName() {
        // The task reports no name.
        return null;
    }
}
