/*
 * Resets an account password using an email address and a verification code once SDK
 * initialization has finished. onSdkinitFinish hands the start info to resetPasswordWithEmail.
 * That method builds a JSON body through getRequestBodyString and sends it with the shared headers
 * to ModifyEmailPasswordRequest on the account Retrofit instance, through
 * SDKRetrofitHelper.retryEnqueue. The password is sent only as an MD5 hash of itself with a fixed
 * suffix. A reply counts as success only when it is HTTP 2xx and SDKRetrofitHelper.isSucceedState
 * accepts its body state; the task then finishes with the HTTP status message as its String
 * result.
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
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ModifyEmailPasswordRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdResetPasswordWithEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo emailAuthCodeStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, final CallbackHelper callbackHelper) {
        resetPasswordWithEmail(startInfo.getEmail(), startInfo.getPassword(), startInfo.getCode(), callbackHelper);
    }

    /**
     * Returns null without reporting anything when helper is null. Otherwise any failure while
     * building is reported as 10059 in the client domain, and null is returned.
     */
    private String getRequestBodyString(String email,String password,String code,BaseTask.CallbackHelper helper){
        JSONObject object;
        String requestBody = null;
        try {
            if (helper != null) {
                object = new JSONObject();
                object.put("email", email);
                // The plain password is not put in the body; only the MD5 of the password with a
                // constant suffix appended is sent.
                object.put("new_password", MD5Util.getMD5String(password + "<PASSWORD_SALT>"));
                object.put("code", code);
                // Whole seconds since the epoch; the millisecond remainder is dropped.
                object.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs after every field, including the timestamp, is in place. Its return value
                // is ignored, so it can affect the body only by changing object.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                // An empty body is reported but still returned; the isBlank check in
                // resetPasswordWithEmail then skips the request.
                if (TextUtils.isEmpty(requestBody)) {
                    helper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            helper.onError(BranelinSDKError.newBuilder(10059)
                    .setClientMessage("modifyPasswordWithEmailNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        }

        return requestBody;
    }

    private void resetPasswordWithEmail(String email,String password,String code,final BaseTask.CallbackHelper callbackHelper){
        final String requestBody = getRequestBodyString(email,password,code,callbackHelper);
        // Null or blank means the error was already delivered, or there is no helper. Sending
        // nothing here avoids a second callback.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit()
                .create(ModifyEmailPasswordRequest.class)
                .modifyEmailPassword(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // No HTTP response at all maps to 100010 in the server domain, with the
                    // throwable attached.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("modifyPasswordWithEmailNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx status is not enough; the body's state must also pass isSucceedState.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callbackHelper != null) {
                            // The String result is the HTTP reason phrase, not data from the body.
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if (callbackHelper != null) {
                            // A 2xx reply with a failing state maps to 100008, passing the
                            // server's state code and message through as the domain values.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("modifyPasswordWithEmailNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callbackHelper != null) {
                        // A non-2xx status maps to 100009, with the HTTP status code and the error
                        // body text.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("modifyPasswordWithEmailNetworkError")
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
                // A constant delay, whatever retryTime is.
                return 5000;
            }
        }, 1);
    }
}
