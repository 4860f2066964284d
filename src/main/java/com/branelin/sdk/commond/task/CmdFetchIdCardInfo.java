/*
 * Fetches ID card information from the SdkUrlManager.getAddictionHost instance once SDK
 * initialization has finished. It hands back the raw data string wrapped in a
 * FetchIdCardInfoFinishMessage. onSdkinitFinish sends a header-only request with
 * SDKRetrofitHelper.retryEnqueue and maps each outcome to callbackHelper.onFinish or onError. The
 * class is marked @Deprecated.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.FetchIdCardInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchIdCardInfoRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

@Deprecated
public class CmdFetchIdCardInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo,FetchIdCardInfoFinishMessage> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, FetchIdCardInfoFinishMessage>.CallbackHelper callbackHelper) {
        // No body is sent; the request carries only the HeaderManager headers.
        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost().create(FetchIdCardInfoRequest.class).fetchIdCardInfo(HeaderManager.getInstance().getHeadersMap());
        // Passes 1 as the last retryEnqueue argument, and onRetryDelay returns 5000 ms for every
        // retryCount.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        if (callbackHelper != null){

                            // The data string is wrapped as returned and not parsed here, so any
                            // payload shape finishes the task.
                            callbackHelper.onFinish(new FetchIdCardInfoFinishMessage(response.body().getData()));

                        }
                    }else {
                        if (callbackHelper != null){
                            // An HTTP success with a non-success state reports 100008 carrying the
                            // server's state code and message.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("fetchIdCardInfoNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                }else {
                    if (callbackHelper != null){
                        // A non-2xx status reports 100009 with the HTTP code, and errorBodyText as
                        // the domain message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("fetchIdCardInfoNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null){
                    // A transport failure reports 100010 carrying the throwable, in the server
                    // error domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("fetchIdCardInfoNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }
        }, 1);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
