/*
 * Asks the purchase server to validate a payment receipt and reports the result to a listener set
 * by validateOppoPayReceipt. Each attempt runs startAccessServer, which gets its body from
 * getRequestBodyString and enqueues the call; the callback then turns the reply into onSuccess or
 * an onFail error. Server state 1022 makes the callback restart startAccessServer on the main
 * thread after 15 seconds, counting restarts in retryTimes, while other failures end the flow at
 * once. The listener must be set before the first attempt: with a null listener the body builder
 * returns null and no request is sent.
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
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateOppoPayReceipt {


    /**
     * The only way results leave this class; callbacks read it when they fire, so a later
     * validateOppoPayReceipt call on this instance also redirects replies still in flight.
     */
    private ValidateOppoPayReceiptListener mCmdValidateOppoPayReceiptListener;
    /**
     * Counts restarts caused by state 1022; it is only ever incremented and validateOppoPayReceipt
     * does not reset it, so the count is kept per instance across calls.
     */
    private int retryTimes;

    /**
     * Puts the transaction id, payment id and current time in seconds into a JSON object, hands it
     * to WebUtil.encryptSHA256 and returns its text; on failure it reports code 10045 to the
     * listener itself and returns null, so the caller only has to stop.
     */
    private String getRequestBodyString(String paymentId, String transactionId) {
        String requestBody = null;

        if (mCmdValidateOppoPayReceiptListener != null) {
            try {
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("transaction_id", transactionId);
                bodyJson.put("payment_id", paymentId);
                // Integer division drops the milliseconds, e.g. 123456789 ms becomes 123456;
                // because retries rebuild the body, each attempt carries a fresh value.
                long timeStamp = System.currentTimeMillis() / 1000L;
                bodyJson.put("timestamp", timeStamp);

                // Runs after all three fields are set and before serialization, so any change it
                // makes to bodyJson ends up in the sent text.
                WebUtil.encryptSHA256(bodyJson);
                requestBody = bodyJson.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                            .setClientMessage("validateOppoPayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                // A JSONException from put or any exception from encryptSHA256 lands here before
                // requestBody is assigned, so null is returned.
                mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                        .setClientMessage("validateOppoPayReceiptNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());

            }
        }
        // Null when the listener is unset or building failed.
        return requestBody;
    }

    private void startAccessServer(String paymentId, String transactionId) {
        String requestBody = getRequestBodyString(paymentId, transactionId);
        // A blank body means any error was already reported by getRequestBodyString, so nothing is
        // sent.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }

        ValidateWeChatPayReceiptRequest validateWeChatPayReceiptRequest = SdkUrlManager
                .getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class);
        Call<SDKServerResponse> call = validateWeChatPayReceiptRequest
                .validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The final argument 2 and onRetryDelay feed SDKRetrofitHelper's own retry handling, which
        // is separate from the state 1022 restart below.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (mCmdValidateOppoPayReceiptListener != null) {
                    // A transport failure that reaches this callback becomes error 100010 with the
                    // throwable attached.
                    mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("validateOppoPayReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // An HTTP 2xx status alone is not success; the state object inside the body
                    // decides.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdValidateOppoPayReceiptListener != null) {
                            mCmdValidateOppoPayReceiptListener.onSuccess();
                        }
                    } else {

                        // Only state 1022 is retried; any other non-success state fails at once in
                        // the else branch.
                        if (isServerRetryState(response.body().getState())) {
                            LogUtil.e("SDK验证票据返回1022，重试");
                            // Trace: the first 1022 moves retryTimes from 0 to 1 and retries, the
                            // second from 1 to 2 and retries, the third finds 2 and fails, so an
                            // instance makes at most three attempts.
                            if(retryTimes >= 2){
                                if (mCmdValidateOppoPayReceiptListener != null) {
                                    // The domain code here is the HTTP status, not the state code
                                    // 1022, and the message is the body's toString.
                                    mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("validateOppoPayReceiptNetworkError")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }else{

                                retryTimes++;
                                // Posting to the main looper runs the restart on the main thread
                                // whatever thread delivered this callback; the delay is always
                                // 15000 ms.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Repeats the whole flow: new body and timestamp, new
                                        // call, new callback.
                                        startAccessServer(paymentId, transactionId);
                                    }
                                }, onRetryDelay(retryTimes));

                            }
                        } else {
                            if (mCmdValidateOppoPayReceiptListener != null) {
                                // A rejection by server state passes that state's code and message
                                // on to the listener.
                                mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateOppoPayReceiptNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }
                } else {
                    if (mCmdValidateOppoPayReceiptListener != null) {
                        // For a non-2xx status Retrofit leaves body() null, so the message
                        // normally falls back to the empty string and only the HTTP code is
                        // informative.
                        mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("validateOppoPayReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                // Only logs; the listener hears nothing from this hook.
                LogUtil.e("验证票据网络问题");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // A constant 15 seconds, used by the helper and by the 1022 restart alike.
                return 15000;
            }
        }, 2);
    }

    /**
     * Entry point: stores the listener and then starts the first attempt, and the result arrives
     * later through the listener.
     */
    public void validateOppoPayReceipt(ValidateOppoPayReceiptListener listener, String paymentId, String transactionId) {
        this.mCmdValidateOppoPayReceiptListener = listener;
        startAccessServer(paymentId, transactionId);
    }

    /**
     * A null state gives false, so that case fails without a retry.
     */
    private boolean isServerRetryState(SDKServerResponseState state){
        if(state == null){
            return false;
        }
        switch (state.getCode()){
            case 1022:
                return true;
            default:
                return false;
        }
    }


    /**
     * Receives the final outcome: onSuccess when the server state reports success, onFail with a
     * BranelinSDKError otherwise.
     */
    public interface ValidateOppoPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError sdkError);
    }
}
