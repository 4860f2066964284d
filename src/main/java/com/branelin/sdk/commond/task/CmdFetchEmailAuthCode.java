/*
 * Asks the account server to act on an email auth-code request for a given address once SDK
 * initialization has finished. onSdkinitFinish passes the start info's email to
 * fetchEmailAuthCode. That method builds a signed JSON body through getRequestBodyString and sends
 * it with SDKRetrofitHelper.retryEnqueue. Every outcome goes to the task's callbackHelper. On
 * success the task finishes with the HTTP response message, not with data from the response body.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchEmailAuthCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdFetchEmailAuthCode extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo,String> {

    /**
     * Stops early on a blank body, because getRequestBodyString has already reported the error or
     * had no callback to report to.
     */
    private void fetchEmailAuthCode(String email, final BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {

        String requestBodyString = getRequestBodyString(email, callbackHelper);

        if (StringUtil.isBlank(requestBodyString)){
            return;
        }

        // The body goes with the HeaderManager headers to the account Retrofit instance. The last
        // retryEnqueue argument is 1, and onRetryDelay returns 5000 ms.
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(FetchEmailAuthCodeRequest.class).fetchEmailAuthCode(HeaderManager.getInstance().getHeadersMap(),requestBodyString);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())){

                        if (callbackHelper != null){
                            // response.message() is the HTTP reason phrase that Retrofit exposes,
                            // so the finish value does not come from the server's response body.
                            callbackHelper.onFinish(response.message());
                        }

                    }else {
                        if (callbackHelper != null){
                            // An HTTP success with a non-success state reports 100008 carrying the
                            // server's state code and message.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("fetchEmailAuthCodeNetworkError")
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
                                .setClientMessage("fetchEmailAuthCodeNetworkError")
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
                    // A transport failure reports 100010. Unlike the HTTP branches, it uses the
                    // SDKErrorDomainSDKClient domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("fetchEmailAuthCodeNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKClient")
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

    /**
     * Returns the body string, or null after reporting error 10059 when building throws or yields
     * an empty string. With a null callbackHelper it skips building and returns null, so no
     * request is sent.
     */
    private String getRequestBodyString(String email, BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        String requestBodyString = null;
        if (callbackHelper != null){
            try {
                JSONObject requestJsonObject = new JSONObject();
                requestJsonObject.put("email",email);
                // The timestamp is in whole seconds: 12345678 ms becomes 12345.
                requestJsonObject.put("timestamp",System.currentTimeMillis() / 1000);
                // encryptSHA256 runs after both fields are set and before toString, so the
                // serialized body reflects the object as that call leaves it.
                WebUtil.encryptSHA256(requestJsonObject);
                requestBodyString = requestJsonObject.toString();

                if (TextUtils.isEmpty(requestBodyString)){
                    callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("fetchEmailAuthCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return null;
                }

            }catch (Exception e){
                callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("fetchEmailAuthCodeNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return null;
            }
        }
        return requestBodyString;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        fetchEmailAuthCode(startInfo.getEmail(),callbackHelper);
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo, BranelinSDKError error) {
        // Returns false for every init error without looking at the start info or the error.
        return false;
    }

    @Override
    public String getTaskName() {
        // Returns null rather than a task name.
        return null;
    }



}
