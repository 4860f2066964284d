/*
 * Validates a mock payment by sending its payment id to the purchase server, and reports through a
 * BranelinSDKCallback<String>. validate builds a one-field JSON body and signs the same string
 * with HeaderManager.getHeaderSign for the headers. It then enqueues the call through
 * SDKRetrofitHelper.retryEnqueue with a retry count of 1 and no delay. Unlike the other
 * validators, it keeps no instance state and has no server-state retry loop.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateMockReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description:签名验票.
 */
public class CmdValidateMockPayReceipt {

    /**
     * Each call is independent, because nothing is stored on the instance. The callback is
     * captured by the anonymous RetryCallback below.
     */
    public void validate(String paymentId, final BranelinSDKCallback<String> callback) {
        JSONObject monitorJson = new JSONObject();
        try {
            monitorJson.put("paymentId", paymentId);
        } catch (JSONException e) {
            // A JSON error is thrown synchronously to the caller as a RuntimeException instead of
            // being passed to callback.failure.
            throw new RuntimeException(e);
        }

        // The header signature is computed over exactly the string sent as the body, so both come
        // from the same monitorJson.toString().
        ValidateMockReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateMockReceiptRequest.class);
        //1.2 交给SDKRetrofitHelper处理
        Call<SDKServerResponse> call = request.validate(HeaderManager.getInstance().getHeaderSign(monitorJson.toString()), monitorJson.toString());
        //2.发起验票
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            //请求成功,表明与服务器通了(但是返回码不定，也许服务器返回的是失败等等)
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // HTTP 2xx. response.body() is then dereferenced without a null check.
                if (response.isSuccessful()) {//http请求成功
                    LogUtil.i("startAccessServer--" + "response-success");
                    // Success passes null to callback.success, so callers receive no payload.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {//服务端状态为成功
                        LogUtil.i("startAccessServer--" + "response-isSucceedState:" + response.body().getState());
                        //回调成功
                        callback.success(null);
                    }
                    //1，服务端状态不为成功，失败
                    else {
                        // Every non-success state, 1022 included, fails immediately with 100008,
                        // carrying the server state code and message.
                        LogUtil.i("startAccessServer--" + "response-not SucceedState:" + response.body().getState());
                        //不重试,则失败
                        callback.failure(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("validateEpointReceiptNetworkError")
                                .setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
                //2，http请求失败
                else {
                    // A non-2xx HTTP response fails with 100009, carrying the HTTP code and the
                    // body text, or "".
                    LogUtil.i("startAccessServer--" + "response-fail");
                    //不重试,则失败
                    callback.failure(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("validateEpointReceiptNetworkError")
                            .setDomainCode(response.code()).setDomainMessage(response.body() == null?"":response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
            //网络超时这种错误直接回调失败
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // A transport failure is reported as 100010 with the Throwable attached.
                callback.failure(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("validateEpointReceiptNetworkError")
                        .setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
            }
            //超过当前重试次数
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int maxRetry) {
            }

            // onRetryFailure is left empty, so exhausting retries produces no callback from this
            // method.
            @Override
            public long onRetryDelay(int retry) {
                // A delay of 0 means any transport retry is issued without waiting.
                return 0;
            }
        }, 1);
    }
}
