/*
 * Sends a password change to the account service from onSdkinitFinish. The request body is JSON
 * holding salted MD5 hashes of the passwords and a timestamp in seconds, passed through
 * WebUtil.encryptSHA256 and posted with the shared HeaderManager headers. The callback gets a
 * different error code for each failure: building the body, transport, a rejected server state, or
 * a non-2xx reply. Success finishes with the HTTP message.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ChangePasswordNetworkRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdChangePassword extends SdkinitDependentSingleTask<ChangePasswordStartInfo, String> {

    @Override
    protected void onSdkinitFinish(ChangePasswordStartInfo startInfo, CallbackHelper callback) {
        changePassword(startInfo,callback);
    }

    private void changePassword(ChangePasswordStartInfo startInfo, CallbackHelper callback){
        String requestBody = getRequestBodyString(startInfo,callback);
        // A blank body means getRequestBodyString has already reported the error, or the callback
        // was null, so nothing is sent.
        if(StringUtil.isBlank(requestBody)){
            return;
        }

        // The request goes to the account retrofit through retryEnqueue; the wait between retries
        // comes from onRetryDelay below.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getAccountRetrofit()
                        .create(ChangePasswordNetworkRequest.class)
                        .changePassword(HeaderManager.getInstance().getHeadersMap(),requestBody)
                , new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if(null!=callback){
                            callback.onError((BranelinSDKError.newBuilder(100010)).setClientMessage("fetchEmailAuthCodeNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // The outer if has no braces: the first else pairs with the state check
                        // and the second with isSuccessful. Adding a statement directly under the
                        // outer if would change which branch each else belongs to.
                        if (response.isSuccessful())
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if(null!=callback){
                                    // On success the HTTP reason phrase from response.message() is
                                    // passed on, not any field of the body.
                                    callback.onFinish(response.message());
                                }
                            } else {
                                if(null!=callback){
                                    callback.onError((BranelinSDKError.newBuilder(100008)).setClientMessage("ChangePasswordNetWorkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        else  {
                            if(null!=callback){
                                // A non-2xx reply reports 100009 with the HTTP status code and the
                                // body's text, or an empty string when there is no body.
                                callback.onError((BranelinSDKError.newBuilder(100009)).setClientMessage("ChangePasswordNetWorkError").setDomainCode(response.code()).setDomainMessage((response.body() == null) ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int time) {

                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000l; // retry every five seconds
                    }
                }
                , 1);
    }

    private String getRequestBodyString(ChangePasswordStartInfo startInfo, CallbackHelper callback) {
        String requestBodyString = null;
        // With a null callback no body is built and null is returned, which changePassword treats
        // as blank.
        if (null != callback) {
            try {
                JSONObject parent = new JSONObject();
                // oldPassword is included only when present. Each password is joined to the same
                // fixed suffix before MD5 hashing, so only the hashes are sent.
                if(startInfo.getOldPassword()!=null) {
                    parent.put("oldPassword", MD5Util.getMD5String(startInfo.getOldPassword() + "<PASSWORD_SALT>"));
                }
                parent.put("newPassword", MD5Util.getMD5String(startInfo.getNewPassword() + "<PASSWORD_SALT>"));
                // The timestamp is in whole seconds: 1700000000123 ms becomes 1700000000.
                parent.put("timestamp", System.currentTimeMillis() / 1000);
                // This runs after every field is set and before serialisation, and its return
                // value is ignored.
                WebUtil.encryptSHA256(parent);
                requestBodyString = parent.toString();
                if (!TextUtils.isEmpty(requestBodyString)) {
                    return requestBodyString;
                } else {
                    callback.onError((BranelinSDKError.newBuilder(10060)).setClientMessage("ChangePasswordError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }catch (Exception e){
                // Any exception while building the JSON is reported as 10060 with the cause
                // attached, and null is returned.
                callback.onError((BranelinSDKError.newBuilder(10060)).setClientMessage("ChangePasswordError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBodyString;

    }


    @Override
    protected boolean onSdkinitError(ChangePasswordStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
