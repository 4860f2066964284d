/*
 * Sends an invite-bonus acceptance to the server and reports the result through
 * AcceptInviteBonusCallback. accept first builds a JSON body holding the invite id, pkey and a
 * seconds timestamp, and passes it through WebUtil.encryptSHA256. It then posts the body with the
 * shared headers to the origin Retrofit host via SDKRetrofitHelper.retryEnqueue, with a retry
 * setting of 3 and a fixed 2-second delay. A 2xx reply whose body state succeeds ends in
 * onSuccess; the build error, transport failure, non-2xx and failing-state cases each end in
 * onFail with a distinct code.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.AcceptInviteBonusRequest;

import org.json.JSONObject;

import androidx.annotation.NonNull;

public class CmdAcceptInviteBonus {
    /**
     * callback is dereferenced on every path without a null check, so it must not be null.
     */
    public void accept(String inviteId, String pkey, @NonNull AcceptInviteBonusCallback callback) {
        String requestBody;
        try {
            // Body building can fail either by throwing or by returning an empty string; both
            // cases become client error 105005 and stop before any request is made.
            requestBody = getRequestBodyString(inviteId, pkey);
            if (TextUtils.isEmpty(requestBody)) {
                callback.onFail(BranelinSDKError.newBuilder(105005)
                        .setClientMessage("acceptInviteBonusParamsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("acceptInviteBonusParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // The request goes to the origin host with headers taken from HeaderManager at the moment
        // of the call.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(AcceptInviteBonusRequest.class).accept(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The trailing 3 is passed to retryEnqueue as its retry setting, and onRetryDelay supplies
        // the wait between attempts.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            // No HTTP reply at all: reported as server-domain error 100010 with the throwable
            // attached.
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                callback.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("acceptInviteBonusNetworkError")
                        .setException(throwable)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                // A 2xx status alone is not success; the state carried in the body is checked
                // separately.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        callback.onSuccess();
                    } else {
                        // The server rejected the request in its body state, so error 100008
                        // copies that state's code and message into the domain fields.
                        callback.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("acceptInviteBonusNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // For non-2xx replies the HTTP status becomes the domain code, under 100009.
                    callback.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("acceptInviteBonusNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // A fixed 2000 ms wait, whatever retryCount is.
                return 2000L;
            }

            // Left empty, so nothing reaches the callback from this hook.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        }, 3);
    }

    /**
     * Example: at 5500 ms since the epoch, timestamp is 5500 / 1000 = 5, because the long division
     * truncates to whole seconds.
     */
    private String getRequestBodyString(String inviteId, String pkey) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviteId", inviteId);
        jsonObject.put("pkey", pkey);
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);
        // Its return value is not used; the body sent is whatever the object holds after this
        // call.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Result callback for accept; onFail receives the BranelinSDKError built for the stage that
     * failed.
     */
    public interface AcceptInviteBonusCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

}
