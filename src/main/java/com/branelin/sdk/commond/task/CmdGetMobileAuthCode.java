/*
 * Requests an authentication code for a phone number from the account service as a task whose work
 * starts in onSdkinitFinish. That method takes the phone number from the start info and calls
 * getMobileAuthCode. getMobileAuthCode builds a JSON body, sends it with the shared header map and
 * finishes the task through the CallbackHelper. getRequestBodyString reports its own errors, so
 * the caller only checks for a blank result and stops.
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
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.MobileAuthCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdGetMobileAuthCode extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, String> {
    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo info, BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper helper) {
        getMobileAuthCode(info.getPhoneNumber(), helper);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError error) {
        // Returns false for every initialization error; what that value means is decided by the
        // base class.
        return false;
    }

    private void getMobileAuthCode(String phoneNumber, final BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper helper) {
        String requestBody = getRequestBodyString(phoneNumber, helper);
        // A blank body means getRequestBodyString either already reported the error or had no
        // helper to report to; in both cases no request is sent.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Headers come from getHeadersMap rather than a body sign, and the body was passed through
        // WebUtil.encryptSHA256 in getRequestBodyString.
        final Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(MobileAuthCodeRequest.class)
                .getMobileAuthCode(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (helper != null) {
                            // Finishes with response.message(), the HTTP status message Retrofit
                            // reports, not the body's data, so the task result is that status text
                            // (for example "OK" over HTTP/1.1).
                            helper.onFinish(response.message());
                        }
                    } else {
                        if (helper != null) {
                            // A business-state failure becomes code 100008 carrying the server's
                            // own code and message.
                            helper.onError(BranelinSDKError.newBuilder(100008).setClientMessage("getMobileAuthCodeNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else { //http code error
                    if (helper != null) {
                        // Non-2xx status becomes code 100009 with the HTTP code and the error body
                        // text.
                        helper.onError(BranelinSDKError.newBuilder(100009).setClientMessage("getMobileAuthCodeNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (helper != null) {
                    // A throwable from the call is code 100010, filed under the client domain
                    // here, while the other network errors use the server domain.
                    helper.onError(BranelinSDKError.newBuilder(100010).setClientMessage("getMobileAuthCodeNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // 5 * 1000 = 5000 for every retry, with the 1 passed to retryEnqueue.
                return 5 * 1000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        }, 1);
    }

    /**
     * Returns null without reporting when helper is null. Otherwise it builds
     * {"phone_number":..,"timestamp":..} and passes it to WebUtil.encryptSHA256, whose return is
     * ignored. Failures are reported with code 10059 in the client domain, and the method still
     * returns the built string or null.
     */
    private String getRequestBodyString(String phoneNumber, BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper helper) {
        String requestBody = null;
        if (helper != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone_number", phoneNumber);
                // Whole seconds: 1700000000500 ms becomes 1700000000 by integer division.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);
                WebUtil.encryptSHA256(jsonObject);
                requestBody = jsonObject.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    helper.onError(BranelinSDKError.newBuilder(10059).setClientMessage("getMobileAuthCodeNetworkError").setException(new Exception("requestBody is null")).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                helper.onError(BranelinSDKError.newBuilder(10059).setClientMessage("getMobileAuthCodeNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        return requestBody;
    }
}
