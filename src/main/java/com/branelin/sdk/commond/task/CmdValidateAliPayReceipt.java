/*
 * Asks the purchase server to validate an Alipay payment and reports success or a BranelinSDKError
 * to a listener. validateAliPayReceipt stores the listener in a field that getRequestBodyString
 * and every network callback read. startAccessServer then builds a SHA256-processed JSON body and
 * sends it through SDKRetrofitHelper.retryEnqueue. A success state calls onSuccess, and state 1022
 * schedules the whole request again on the main looper after 15000 ms, at most twice as counted in
 * retryTimes. State 5013 gets its own client message, and other failures map to client code 10046
 * or server codes 100008, 100009 and 100010.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateAliPayReceipt {

    /**
     * Set by validateAliPayReceipt before any request. When it is null, no body is built and no
     * request is sent, so nothing is reported.
     */
    private ValidateAliPayReceiptListener mCmdValidateAliPayReceiptListener;

    /**
     * Returns null when the listener is absent or building fails; failures have already gone to
     * onFail as client error 10046.
     */
    private String getRequestBodyString(String tradeNo, String paymentId, String mPaymentMethod) {
        String requestBody = null;
        if (mCmdValidateAliPayReceiptListener != null) {
            try {
                JSONObject data = new JSONObject();
                // trade_no and payment_method are left out entirely when null or empty, while
                // payment_id is always put.
                if (!TextUtils.isEmpty(tradeNo)) {
                    data.put("trade_no", tradeNo);
                }
                data.put("payment_id", paymentId);
                data.put("timestamp", System.currentTimeMillis() / 1000);
                if (!TextUtils.isEmpty(mPaymentMethod)) {
                    data.put("payment_method", mPaymentMethod);
                }
                WebUtil.encryptSHA256(data);
                requestBody = data.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(10046)
                            .setClientMessage("validateAliPayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build();
                    mCmdValidateAliPayReceiptListener.onFail(sdkError);
                }
            } catch (Exception e) {
                BranelinSDKError sdkError = BranelinSDKError.newBuilder(10046)
                        .setClientMessage("validateAliPayReceiptNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                mCmdValidateAliPayReceiptListener.onFail(sdkError);

            }
        }
        return requestBody;

    }

    /**
     * Counts 1022 re-sends. It lives on the instance rather than per call, so all re-sends made
     * through the same object count against one limit of two.
     */
    private int retryTimes = 0;

    /**
     * Only state code 1022 means retry; a null state is never a retry.
     */
    private boolean isServerRetryState(SDKServerResponseState state) {
        if (state == null)
            return false;
        return state.getCode() == 1022;
    }

    /**
     * Called first by validateAliPayReceipt and again from the delayed runnable. Each call
     * rebuilds the body, so every re-send carries a fresh timestamp.
     */
    private void startAccessServer(final String tradeNo, final String paymentId, final String paymentMethod) {
        String requestBody = getRequestBodyString(tradeNo, paymentId, paymentMethod);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        ValidateAliPayReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateAliPayReceiptRequest.class);
        Call<SDKServerResponse> validate = request.validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(validate, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryTimes) {
                // The delay is a fixed 15000 whatever retryTimes is. onRetryFailure only logs, so
                // onFailure and onResponse are the only paths to the listener.
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
                LogUtil.e("验证票据网络问题");
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (mCmdValidateAliPayReceiptListener != null) {
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(100010)
                            .setClientMessage("validateAliPayReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    mCmdValidateAliPayReceiptListener.onFail(sdkError);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdValidateAliPayReceiptListener != null) {
                            mCmdValidateAliPayReceiptListener.onSuccess();
                        }
                    } else if (isServerRetryState(response.body().getState())) {
                        LogUtil.e("SDK验证票据返回1022，重试");
                        if (retryTimes >= 2) {
                            if (mCmdValidateAliPayReceiptListener != null) {
                                // Unlike the other state failures, this error carries the HTTP
                                // status and the body's toString, not the server state code and
                                // message.
                                BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateAliPayReceiptNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                mCmdValidateAliPayReceiptListener.onFail(sdkError);
                            }
                        } else {
                            retryTimes++;
                            // The re-send is posted to the main looper 15000 ms later, so
                            // startAccessServer then runs on the main thread, whichever thread
                            // delivered this response.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAccessServer(tradeNo, paymentId, paymentMethod);
                                }
                            }, 15000);
                        }

                    } else {
                        if (mCmdValidateAliPayReceiptListener != null) {
                            // 5013 and every other non-success state share code 100008; only the
                            // client message differs, VerifyAliPaymentFailed versus
                            // validateAliPayReceiptNetworkError.
                            if (response.body().getState().getCode() == 5013) {
                                BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("VerifyAliPaymentFailed")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                mCmdValidateAliPayReceiptListener.onFail(sdkError);
                            } else {
                                BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateAliPayReceiptNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                mCmdValidateAliPayReceiptListener.onFail(sdkError);
                            }
                        }
                    }
                } else {
                    if (mCmdValidateAliPayReceiptListener != null) {
                        // A non-success HTTP status gives 100009 with the status code, and with
                        // the body text or empty when there is no body.
                        BranelinSDKError sdkError = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("validateAliPayReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        mCmdValidateAliPayReceiptListener.onFail(sdkError);
                    }
                }
            }
        }, 2);
    }

    /**
     * Replaces any listener stored before, so only the latest listener hears results, including
     * those of requests still in flight.
     */
    public void validateAliPayReceipt(ValidateAliPayReceiptListener mCmdValidateAliPayReceiptListener, String tradeNo, String paymentId, String mPaymentMethod) {
        this.mCmdValidateAliPayReceiptListener = mCmdValidateAliPayReceiptListener;
        startAccessServer(tradeNo, paymentId, mPaymentMethod);
    }

    public interface ValidateAliPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }
}
