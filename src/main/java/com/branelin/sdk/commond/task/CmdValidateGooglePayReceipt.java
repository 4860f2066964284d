/*
 * Asks the purchase server to validate a Google Play purchase and reports success or a
 * BranelinSDKError to a stored listener. validateGooglePayReceipt saves the listener.
 * startAccessServer then builds a JSON body of purchase data, signature, seconds timestamp and
 * optional character info, and passes it to WebUtil.encryptMD5WithNetworkHeader. It sends the body
 * with headers from HeaderManager.getHeaderSign over the body string. Server state 1022 re-runs
 * startAccessServer on the main looper after 2000 ms, at most twice per instance as counted by
 * retryTimes. Other failures go to onFail with client code 10033 or server codes 100008, 100009
 * and 100010.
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
import com.branelin.sdk.network.routers.ValidateGoogleReceiptRequest;

import java.util.Map;

import org.json.JSONObject;

public class CmdValidateGooglePayReceipt {

    /**
     * Read by getRequestBodyString and all callbacks. While it is null, no request is sent and
     * nothing is reported.
     */
    private ValidateGooglePayReceiptListener mCmdValidateGooglePayReceiptListener;
    /**
     * Shared by every call on this instance, so all 1022 re-sends through one object count toward
     * a single limit of two.
     */
    private int retryTimes = 0;

    /**
     * Returns null after reporting client error 10033 to the listener, or silently when there is
     * no listener.
     */
    private String getRequestBodyString(String purchaseData, String dataSignature, JSONObject characterInfo) {
        String requestBody = null;
        if (mCmdValidateGooglePayReceiptListener != null) {
            try {
                JSONObject data = new JSONObject();
                // characterInfo is nested as an object under the characterInfo key, and is left
                // out when null.
                if (characterInfo != null) {
                    data.put("characterInfo", characterInfo);
                }
                data.put("purchase_data", purchaseData);
                data.put("data_signature", dataSignature);
                data.put("timestamp", System.currentTimeMillis() / 1000);
                // Called after all fields are set and before toString, so its changes to data are
                // part of the sent text.
                WebUtil.encryptMD5WithNetworkHeader(data);
                requestBody = data.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(10033)
                            .setClientMessage("validateGooglePayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build();
                    mCmdValidateGooglePayReceiptListener.onFail(sdkError);
                }
            } catch (Exception e) {
                BranelinSDKError sdkError = BranelinSDKError.newBuilder(10033)
                        .setClientMessage("validateGooglePayReceiptNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                mCmdValidateGooglePayReceiptListener.onFail(sdkError);

            }
        }
        return requestBody;

    }
    /**
     * True only for state code 1022; a null state never triggers a retry.
     */
    private boolean isServerRetryState(SDKServerResponseState state){
        if(state == null)
            return false;
        int errorCode = state.getCode();
        if(errorCode == 1022){
            return true;
        }
        return false;
    }

    /**
     * Entry point for both the first send and each delayed re-send. Each call rebuilds the body
     * with a new timestamp, and getHeaderSign is recomputed over that new body.
     */
    private void startAccessServer(final String purchaseData, final String dataSignature, final JSONObject characterInfo){
        String requestBody = getRequestBodyString(purchaseData ,dataSignature,characterInfo);
        LogUtil.i("requestBody:" + requestBody);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // The map is only logged here; the request itself uses getHeaderSign(requestBody) below.
        Map<String,String> headers = HeaderManager.getInstance().getHeadersMap();
        for(String key:headers.keySet()){
            LogUtil.d("key-" + key + ":" + headers.get(key));
        }
        ValidateGoogleReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateGoogleReceiptRequest.class);
        Call<SDKServerResponse> validate = request.validate(
                HeaderManager.getInstance().getHeaderSign(requestBody),
                requestBody
                );
        SDKRetrofitHelper.getInstance().retryEnqueue(validate,new SDKRetrofitHelper.RetryCallback<SDKServerResponse>(){
            @Override
            public long onRetryDelay(int retryTimes) {
                LogUtil.i("startAccessServer--onRetryDelay");
                // The delay is a fixed 2000 for every retry count. onRetryFailure just logs and
                // prints the trace, so only onFailure and onResponse reach the listener.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
                LogUtil.e("验证票据网络问题-gg");
                t.printStackTrace();
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.i("startAccessServer--onFailure");
                t.printStackTrace();
                if(mCmdValidateGooglePayReceiptListener != null){
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(100010)
                            .setClientMessage("validateGooglePayReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    mCmdValidateGooglePayReceiptListener.onFail(sdkError);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                LogUtil.i("startAccessServer--onResponse");

                if (response.isSuccessful()) {
                    LogUtil.i("startAccessServer--response-success");

                    if(SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        LogUtil.i("startAccessServer--response-isSucceedState:" +  response.body().getState());
                        if(mCmdValidateGooglePayReceiptListener != null){
                            mCmdValidateGooglePayReceiptListener.onSuccess();
                        }
                    }else if(isServerRetryState(response.body().getState())) {
                        LogUtil.i("startAccessServer--response-notSucceedState");
                        LogUtil.e("SDK验证票据返回1022，重试");
                        // Trace: retryTimes 0 becomes 1 and re-sends, then 1 becomes 2 and
                        // re-sends, then 2 fails. That gives at most three requests answered with
                        // 1022 before onFail.
                        if(retryTimes >= 2){
                            if (mCmdValidateGooglePayReceiptListener != null){
                                // Here the exhausted-retry error carries the server state code and
                                // message, whereas the Alipay variant uses the HTTP status.
                                BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateGooglePayReceiptNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                mCmdValidateGooglePayReceiptListener.onFail(sdkError);
                            }
                        }else{
                            retryTimes++;
                            // Posting to the main looper runs the re-send on the main thread after
                            // 2000 ms, whatever thread delivered this response.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAccessServer(purchaseData, dataSignature, characterInfo);
                                }
                            }, 2000);
                        }

                    }else{
                        // Any state that is neither success nor 1022 fails at once as 100008 with
                        // the server code and message.
                        LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());
                        if(mCmdValidateGooglePayReceiptListener != null){
                            BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("validateGooglePayReceiptNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            mCmdValidateGooglePayReceiptListener.onFail(sdkError);
                        }
                    }


                }else{
                    LogUtil.i("startAccessServer--response-fail");
                    if(mCmdValidateGooglePayReceiptListener != null){
                        // A non-success status gives 100009 with the HTTP code, and the body's
                        // toString or empty when the body is null.
                        BranelinSDKError sdkError = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("validateGooglePayReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body()==null?"":response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        mCmdValidateGooglePayReceiptListener.onFail(sdkError);
                    }
                }
            }
        },3);
    }

    /**
     * Overwrites the stored listener, so a later call redirects the results of any request still
     * pending.
     */
    public void validateGooglePayReceipt(ValidateGooglePayReceiptListener mCmdValidateGooglePayReceiptListener, String purchaseData, String dataSignature, JSONObject characterInfo){
        this.mCmdValidateGooglePayReceiptListener = mCmdValidateGooglePayReceiptListener;
        startAccessServer(purchaseData, dataSignature, characterInfo);
    }

    public interface ValidateGooglePayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }
}
