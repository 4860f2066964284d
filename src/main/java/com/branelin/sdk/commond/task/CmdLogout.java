/*
 * Logs the current account out on the server after SDK init and, on a confirmed success, clears
 * local login data. The request goes through SDKRetrofitHelper.retryEnqueue with the shared
 * request headers; its callback splits the result into success, server-state rejection, HTTP
 * failure and transport failure, each ending in one callback call. Unlike the login tasks, it
 * extends SdkinitDependentSingleTask.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogoutAccountRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

public class CmdLogout extends SdkinitDependentSingleTask<BaseTaskStartInfo,String> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdLogout start");
        logout(startInfo.getContext(),callbackHelper);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError branelinSDKError) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }


    private void logout(final Context context, final CallbackHelper callbackHelper)
    {
        // The trailing 1 and the RetryCallback are handed to retryEnqueue, which decides when
        // onRetryFailure and onRetryDelay are called.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAccountRetrofit().create(LogoutAccountRequest.class).logoutAccount(HeaderManager.getInstance().getHeadersMap()),new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful is Retrofit's HTTP 2xx test; a 2xx reply can still carry a failing
                // state in the body, which is checked next.
                if(response.isSuccessful()){
                    if(SDKRetrofitHelper.isSucceedState(response.body().getState()))
                    {
                        // CmdClearLoginInfo runs as its own task and its result is only logged;
                        // onFinish below does not wait on this listener.
                        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
                            @Override
                            public void onFinish(TaskResult<String> result) {
                                LogUtil.i(result.getFinishResult());
                            }
                        });
                        if(callbackHelper != null) {
                            // The payload is the HTTP status message, not data from the body.
                            callbackHelper.onFinish(response.message());
                        }
                    }else{
                        if(callbackHelper != null) {
                            // Code 100008 marks an HTTP success whose body state failed, carrying
                            // the server's state code and message.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("LogoutAccountNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                }else{
                    if(callbackHelper != null) {
                        // Code 100009 marks a non-2xx reply, carrying the HTTP status code and the
                        // error body text.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("LogoutAccountNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if(callbackHelper != null) {
                    // Code 100010 marks a transport failure with no response, carrying the thrown
                    // exception in the client domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("LogoutAccountNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryNum) {

            }

            @Override
            public long onRetryDelay(int retryNum) {
                return 5000;
            }
        },1);
    }
}
