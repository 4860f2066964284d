/*
 * Submits an in-app purchase's data, signature and signature algorithm to the purchase server for
 * receipt validation, and reports the result through a ValidateHmsPayReceiptListener.
 * validateHmsPayReceipt stores the listener, then startAccessServer builds a timestamped JSON body
 * with getRequestBodyString and enqueues the Retrofit call through SDKRetrofitHelper.retryEnqueue
 * with a retry count of 3 and a 2-second delay. A server state of 1022 starts a second, separate
 * retry loop that re-runs startAccessServer on the main looper. That loop is counted in the
 * instance field retryTimes, which every call on the same instance shares.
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
import com.branelin.sdk.network.routers.ValidateHmsReceiptRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * @Description:签名验票.
 */
public class CmdValidateHmsPayReceipt {
    /**
     * Counts resends triggered by server state 1022, and is incremented before each resend. Trace:
     * first 1022 moves it 0→1 and resends, second 1022 moves it 1→2 and resends, third 1022 fails.
     * That allows at most three server attempts for 1022.
     */
    private int retryTimes;//重试次数
    /**
     * Every callback path null-checks this field. If it is null, getRequestBodyString returns
     * null, so no request is sent at all.
     */
    private ValidateHmsPayReceiptListener mCmdValidateHmsPayReceiptListener;//监听

    /**
     * Replaces any previously stored listener before starting. The result arrives later, from the
     * network callbacks or from body-building failures.
     */
    public void validateHmsPayReceipt(ValidateHmsPayReceiptListener listener, String inAppPurchaseData, String inAppDataSignature,String signatureAlgorithm) {//发起验票
        mCmdValidateHmsPayReceiptListener = listener;
        startAccessServer(inAppPurchaseData, inAppDataSignature, signatureAlgorithm);
    }
    /**
     * 获取requestBody的json数据
     *
     * @param inAppPurchaseData 商品信息
     * @param inAppDataSignature 签名数据
     * @param signatureAlgorithm 签名算法
     */
    private String getRequestBodyString(String inAppPurchaseData, String inAppDataSignature,String signatureAlgorithm) {
        String requestBody = null;
        // The body is built only when a listener exists. Otherwise null is returned and
        // startAccessServer returns without sending anything.
        if (null != mCmdValidateHmsPayReceiptListener) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("inAppPurchaseData", inAppPurchaseData);
                jsonObject.put("inAppDataSignature", inAppDataSignature);
                jsonObject.put("signatureAlgorithm", signatureAlgorithm);
                // The timestamp is in whole seconds, because integer division drops the
                // milliseconds. For example, 12345678 ms becomes 12345.
                jsonObject.put("timestamp", System.currentTimeMillis()/1000);
                // Runs after every field is put and before toString, so the serialized body
                // reflects the object as it stands after this call.
                WebUtil.encryptSHA256(jsonObject);

                //装配整个json
                requestBody = jsonObject.toString();
                // An empty body is reported as client error 10075. startAccessServer also stops,
                // because the body is blank.
                if (TextUtils.isEmpty(requestBody)) {//如果requestBody为空，回调失败
                    mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(10075).setClientMessage(
                            "validateHmsPayReceiptNetworkError").setException(new Exception("requestBody is null")).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            } catch (Exception e) {
                // Any exception from the puts or the SHA256 step is reported as 10075 with the
                // exception attached. requestBody stays null if the exception is thrown before the
                // assignment.
                mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(10075).setClientMessage("validateHmsPayReceiptNetworkError").setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        }
        // A null result means a failure was already reported or no listener was set.
        return requestBody;
    }

    /**
     * 开始验票
     * @param inAppPurchaseData
     * @param inAppDataSignature
     * @param signatureAlgorithm
     */
    private void startAccessServer(final String inAppPurchaseData, final String inAppDataSignature,final String signatureAlgorithm) {
        //发起请求
        String requestBody = getRequestBodyString(inAppPurchaseData, inAppDataSignature,signatureAlgorithm);
        LogUtil.i("requestBody:" + requestBody);
        // This is the only guard before the network call. The failure has already been reported by
        // getRequestBodyString, so returning here adds no second callback.
        if(StringUtil.isBlank(requestBody)){
            return;
        }

        // Headers are logged only for diagnosis. The map is fetched again for the actual call.
        Map<String, String> headsmap = HeaderManager.getInstance().getHeadersMap();
        for (String key : headsmap.keySet()) {
            LogUtil.d("key-" + key + ":" + headsmap.get(key));
        }
        //1.1 建立请求
        ValidateHmsReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateHmsReceiptRequest.class);
        //1.2 交给SDKRetrofitHelper处理
        Call<SDKServerResponse> call = request.validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        //2.发起验票
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            //请求成功,表明与服务器通了(但是返回码不定，也许服务器返回的是失败等等)
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                LogUtil.i("startAccessServer--" + "onResponse");
                // isSuccessful is true for HTTP 2xx. The branches below call response.body()
                // without a null check.
                if (response.isSuccessful()) {//http请求成功
                    LogUtil.i("startAccessServer--" + "response-success");
                    // A successful server state is the only path that calls onSuccess.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {//服务端状态为成功
                        LogUtil.i("startAccessServer--" + "response-isSucceedState:" + response.body().getState());
                        //回调成功
                        if (null != mCmdValidateHmsPayReceiptListener) {
                            mCmdValidateHmsPayReceiptListener.onSuccess();
                        }
                    }
                    // 服务端返回需要重试的状态码(1022)，重试次数小于2次就重试
                    else if (isServerRetryState(response.body().getState())) {
                        LogUtil.i("startAccessServer--" + "response-notSucceedState");
                        LogUtil.e("SDK验证票据返回1022，重试");
                        // With retryTimes at 2, both resends have already happened, so this 1022
                        // is reported as final.
                        if (retryTimes >= 2) {
                            //已重试2次,则失败
                            if (null != mCmdValidateHmsPayReceiptListener) {
                                // Error 100008 here carries the HTTP status code, for example 200,
                                // not the 1022 state code.
                                mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("validateHmsPayReceiptNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().toString() : "").setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        } else {
                            // Incremented before scheduling, so the resend sees the updated count
                            // when its response arrives.
                            retryTimes++;
                            //mhandler重新发起.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            // After 2000 ms the resend runs startAccessServer on the main thread.
                            // It builds a new body with a fresh timestamp and a new Call.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //重新建立连接
                                    startAccessServer(inAppPurchaseData, inAppDataSignature,signatureAlgorithm);
                                }
                            }, 2000);
                        }
                    }
                    //1，服务端状态不为成功，也不为1022，失败
                    else {
                        LogUtil.i("startAccessServer--" + "response-not SucceedState:" + response.body().getState());
                        //不重试,则失败
                        if (null != mCmdValidateHmsPayReceiptListener) {
                            // Any other non-success state fails at once with 100008, carrying the
                            // server's own state code and message.
                            mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008).setClientMessage("validateHmsPayReceiptNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                }
                //2，http请求失败
                else {
                    LogUtil.i("startAccessServer--" + "response-fail");
                    //不重试,则失败
                    if (null != mCmdValidateHmsPayReceiptListener) {
                        // A non-2xx HTTP response fails with 100009, carrying the HTTP code and
                        // the body text, or "" when the body is absent.
                        mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(100009).setClientMessage("validateHmsPayReceiptNetworkError").setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().toString() : "").setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }
            //网络超时这种错误直接回调失败
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.i("startAccessServer--" + "onFailure");
                t.printStackTrace();
                if (null != mCmdValidateHmsPayReceiptListener) {
                    // A transport failure such as a timeout is reported as 100010, with the
                    // Throwable attached as the exception.
                    mCmdValidateHmsPayReceiptListener.onFail(BranelinSDKError.newBuilder(100010).setClientMessage("validateHmsPayReceiptNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
            //超过当前重试次数
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int maxRetry) {
                // This only logs and never calls the listener.
                LogUtil.e("验证票据网络问题-gg");
                t.printStackTrace();
            }
            //重试间隔2秒
            @Override
            public long onRetryDelay(int retry) {
                LogUtil.i("startAccessServer--" + "onRetryDelay");
                // The same 2000 ms applies to every transport retry, whatever the retry index.
                return 2000;
            }
        }, 3);
    }

    /**
     * 该错误码服务器需要重试
     * @param state
     */
    private boolean isServerRetryState(SDKServerResponseState state) {
        // A null state is never treated as a retry case.
        if (state == null) {
            return false;
        }
        // Only state code 1022 selects the delayed resend path.
        if (state.getCode() == 1022) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * onSuccess takes no result. onFail carries a BranelinSDKError whose code tells the path:
     * 10075 body, 100008 server state, 100009 HTTP, 100010 transport.
     */
    public interface ValidateHmsPayReceiptListener {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }
}
