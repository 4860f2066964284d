/*
 * Submits an ID card number and real name to the server once SDK initialization has finished, and
 * reports the outcome through the task's callback helper. onSdkinitFinish first builds a JSON body
 * with getRequestBodyString. A null or blank body means an error was already reported, or there is
 * no helper, so no request is sent. Otherwise the body goes with the shared header map to
 * RealnameAuthenticationRequest on the addiction host, through SDKRetrofitHelper.retryEnqueue. Any
 * HTTP 2xx reply finishes the task with the body's text, without checking a state field; transport
 * failures and non-2xx replies become BranelinSDKError values.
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
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RealnameAuthenticationRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdRealnameAuthentication extends SdkinitDependentSingleTask<IdCardStartInfo, RealNameInfoFinishMessage> {

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Returns the serialized body, or null when callbackHelper is null or building fails. A
     * failure is reported here as code 10065 in the client domain, so the caller only needs to
     * test for a blank result.
     */
    private String getRequestBodyString(String idCardNum,String realName, BaseTask.CallbackHelper callbackHelper) {
        JSONObject object;
        String requestBody = null;
        try {
            if (callbackHelper != null) {
                object = new JSONObject();
                object.put("id_card_num", idCardNum);
                object.put("real_name", realName);
                object.put("version", 1);
                // Whole seconds since the epoch: 1700000000123 ms / 1000 gives 1700000000 by
                // integer division.
                object.put("timestamp", System.currentTimeMillis() / 1000);
                // Its return value is ignored, so it runs after every field is put and before
                // toString; any change it makes to object ends up in the body.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                // An empty body is reported but still returned; the caller's isBlank check then
                // stops the request.
                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        } catch (Exception e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(10065)
                    .setClientMessage("realnameAuthenticationNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        }

        return requestBody;
    }

    @Override
    protected boolean onSdkinitError(IdCardStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(IdCardStartInfo startInfo, final CallbackHelper callbackHelper) {
        final String requestBody = getRequestBodyString(startInfo.getIdCardNum(), startInfo.getRealName(), callbackHelper);
        // Blank or null means getRequestBodyString already reported the problem or had no helper
        // to report to. Returning here avoids a second callback and skips the network call.
        if (StringUtil.isBlank(requestBody)){
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost()
                .create(RealnameAuthenticationRequest.class)
                .realnameAuthentication(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // A transport-level failure, with no HTTP response, maps to code 100010 in the
                    // server domain with the throwable attached.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("realnameAuthenticationNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful only means an HTTP 2xx status. Unlike the password-reset tasks,
                // this task does not inspect the server's own state in the body.
                if (response.isSuccessful()) {
                    if (callbackHelper != null) {
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        // A non-2xx reply maps to code 100009, with the HTTP status as the domain
                        // code and the error body text as the domain message; for example, a 500
                        // reply yields domain code 500.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("realnameAuthenticationNetworkError")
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
                // The same fixed delay is returned whatever retryTime is.
                return 5000;
            }
        }, 1);
    }
}
