/*
 * Requests a new invite code from the account server once SDK initialization has finished, and
 * returns the code string through the task callback. onSdkinitFinish sends a header-only request
 * with SDKRetrofitHelper.retryEnqueue. It then maps each outcome to callbackHelper.onFinish with
 * the code or to onError with a BranelinSDKError.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreateInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONObject;

public class CmdCreateInviteCode  extends SdkinitDependentSingleTask<BaseTaskStartInfo,String> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper callbackHelper) {
        // No body is sent; the request carries only the HeaderManager headers and goes to the
        // account Retrofit instance.
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(CreateInviteCodeRequest.class).createInviteCode(HeaderManager.getInstance().getHeadersMap());
        // Passes 1 as the last retryEnqueue argument, and onRetryDelay returns 5000 ms for every
        // retryCount.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())){

                        try {
                            // The data string must be a JSON object with a "code" entry. For data
                            // {"code":"AB12"} the task finishes with "AB12". Unparsable data or a
                            // missing entry throws, which is reported as
                            // createInviteCodeParamsParseError with code 100008.
                            JSONObject dataJsonObject = new JSONObject(response.body().getData());
                            String code = dataJsonObject.getString("code");
                            if (callbackHelper != null){
                                callbackHelper.onFinish(code);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if (callbackHelper != null){
                                callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("createInviteCodeParamsParseError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }

                    }else {
                        // An HTTP success with a non-success state reports 100008 carrying the
                        // server's state code and message.
                        if (callbackHelper != null){
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("createInviteCodeNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                }else {
                    // A non-2xx status reports 100009 with the HTTP code, and errorBodyText as the
                    // domain message.
                    if (callbackHelper != null){
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("createInviteCodeNetworkError")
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
                            .setClientMessage("createInviteCodeNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }

            // Retry failures report nothing; the callback hears only from onResponse and
            // onFailure.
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
