/*
 * Submits a package name, product id, purchase token and subscription flag to the purchase server
 * for receipt validation, and reports through a BranelinCoreCallback<String>.
 * validateOnestoreReceipt stores the callback, then startAccessServer builds a timestamped JSON
 * body with getRequestBodyString and enqueues it through SDKRetrofitHelper.retryEnqueue with a
 * retry count of 3 and a 2-second delay. A server state of 1022 triggers up to two delayed resends
 * on the main looper. The resends are counted in the shared instance field retryTimes. Errors are
 * BranelinCoreError values split into a client and a server domain.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateOneStoreReceiptRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * @Description:签名验票.
 */
public class CmdValidateOneStorePayReceipt {
    /**
     * Counts 1022-triggered resends. Trace: 0→1 resend, 1→2 resend, then the next 1022 fails. That
     * gives at most three server attempts.
     */
    private int retryTimes;//重试次数
    /**
     * Null-checked on every path. Unlike the HMS validator, a null listener does not stop the body
     * from being built or the request from being sent. The outcomes are simply dropped.
     */
    private BranelinCoreCallback<String> listener;//监听

    /**
     * 验证 one store 支付票据
     * @param packageName
     * @param productId
     * @param purchaseToken
     * @param callback
     * @param isSubscription
     */
    public void validateOnestoreReceipt(String packageName,
                                        String productId,
                                        String purchaseToken,
                                        BranelinCoreCallback<String> callback,
                                        boolean isSubscription) {//发起验票
        // Replaces any earlier callback on this instance before starting.
        listener = callback;
        startAccessServer(packageName, productId, purchaseToken, isSubscription);
    }

    /**
     * 获取requestBody的json数据
     * @param packageName
     * @param productId
     * @param purchaseToken
     * @param isSubscription
     */
    private String getRequestBodyString(String packageName, String productId, String purchaseToken, boolean isSubscription) {
        // Stays null if an exception is thrown before the assignment, which makes
        // startAccessServer return without a request.
        String requestBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", packageName);
            jsonObject.put("productId", productId);
            jsonObject.put("purchaseToken", purchaseToken);
            // Stored as a JSON boolean, not a string.
            jsonObject.put("isSubscription", isSubscription);
            // The timestamp is in seconds. For example, 12345678 ms becomes 12345.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // Runs after every field is put and before serialization, so the body reflects the
            // object as it stands after this call.
            WebUtil.encryptSHA256(jsonObject);
            //装配整个json
            requestBody = jsonObject.toString();
            //requestBody为空
            if (TextUtils.isEmpty(requestBody)) {
                // An empty body is reported as client-domain 10077. startAccessServer then stops
                // on the blank check.
                if (listener != null) {
                    listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(10077)
                            .setDomainMessage("requestBody is null")
                            .build());
                }
            }
        } catch (Exception e) {
            // Any exception from the puts or the SHA256 step is reported as client-domain 10077,
            // with the exception text in the message.
            if (listener != null) {
                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(10077)
                        .setDomainMessage("requestBody error:" + e)
                        .build());
            }
        }
        // A null or empty result has already been reported to the listener when one is set.
        return requestBody;
    }

    /**
     * 开始验票
     * @param packageName
     * @param productId
     * @param purchaseToken
     * @param isSubscription
     */
    private void startAccessServer(final String packageName,
                                   final String productId,
                                   final String purchaseToken,
                                   final boolean isSubscription) {
        //发起请求
        String requestBody = getRequestBodyString(packageName, productId, purchaseToken, isSubscription);
        LogUtil.i("requestBody:" + requestBody);
        // Returning here avoids a second failure callback, because getRequestBodyString already
        // reported it.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Headers are logged for diagnosis only. The call fetches the map again.
        Map<String, String> headsmap = HeaderManager.getInstance().getHeadersMap();
        for (String key : headsmap.keySet()) {
            LogUtil.d("key-" + key + ":" + headsmap.get(key));
        }
        //1.1 建立请求
        ValidateOneStoreReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateOneStoreReceiptRequest.class);
        //1.2 交给SDKRetrofitHelper处理
        Call<SDKServerResponse> call = request.validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        //2.发起验票
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            //请求成功,表明与服务器通了(但是返回码不定，也许服务器返回的是失败等等)
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                LogUtil.i("startAccessServer--" + "onResponse");
                // isSuccessful is true for HTTP 2xx. The branches below dereference
                // response.body() without a null check.
                if (response.isSuccessful()) {//http请求成功
                    LogUtil.i("startAccessServer--" + "response-success");
                    // The only path to listener.success.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {//服务端状态为成功
                        LogUtil.i("startAccessServer--" + "response-isSucceedState:" + response.body().getState());
                        //回调成功
                        if (listener != null) {
                            // Success passes null, so callers receive no payload.
                            listener.success(null);
                        }
                    }
                    // 服务端返回需要重试的状态码(1022)，重试次数小于2次就重试
                    else if (isServerRetryState(response.body().getState())) {
                        // State 1022 asks for a resend instead of an immediate failure.
                        LogUtil.i("startAccessServer--" + "response-notSucceedState");
                        LogUtil.e("SDK验证票据返回1022，重试");
                        // At 2, both allowed resends have been used, so this 1022 is final.
                        if (retryTimes >= 2) {
                            //已重试2次,则失败
                            if (listener != null) {
                                // This server-domain error carries the HTTP status code, for
                                // example 200, rather than 1022.
                                listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .build());
                            }
                        } else {
                            // Incremented before scheduling, so the resend's response is judged
                            // against the new count.
                            retryTimes++;
                            //mhandler重新发起.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            // After 2000 ms the resend runs startAccessServer on the main thread.
                            // It rebuilds the body with a new timestamp and creates a new Call.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //重新建立连接
                                    startAccessServer(packageName, productId, purchaseToken, isSubscription);
                                }
                            }, 2000);
                        }
                    }
                    //1，服务端状态不为成功，也不为1022，失败
                    else {
                        LogUtil.i("startAccessServer--" + "response-not SucceedState:" + response.body().getState());
                        //不重试,则失败
                        if (listener != null) {
                            // Other non-success states fail at once in the server domain, carrying
                            // the server's state code and message.
                            listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg())
                                    .build());
                        }
                    }
                }
                //2，http请求失败
                else {
                    LogUtil.i("startAccessServer--" + "response-fail");
                    //不重试,则失败
                    if (listener != null) {
                        // A non-2xx HTTP response fails in the server domain, carrying the HTTP
                        // code and the body text, or "".
                        listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(response.code()).setDomainMessage(response.body() != null ? response.body().toString() : "")
                                .build());
                    }
                }
            }
            //网络超时这种错误直接回调失败
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                LogUtil.i("startAccessServer--" + "onFailure");
                t.printStackTrace();
                if (listener != null) {
                    // A transport failure is reported in the client domain with code 100010 and
                    // the Throwable's text.
                    listener.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(100010).setDomainMessage(t.toString())
                            .build());

                }
            }
            //超过当前重试次数
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int maxRetry) {
                // This only logs; the listener is not called here.
                LogUtil.e("验证票据网络问题-gg");
                t.printStackTrace();
            }
            //重试间隔2秒
            @Override
            public long onRetryDelay(int retry) {
                // Every transport retry waits the same 2000 ms.
                LogUtil.i("startAccessServer--" + "onRetryDelay");
                return 2000;
            }
        }, 3);
    }

    /**
     * 该错误码 retry 重试
     * @param state
     */
    private boolean isServerRetryState(SDKServerResponseState state) {
        // A null state never counts as a retry case.
        if (state == null) {
            return false;
        }
        // Only code 1022 selects the delayed resend path.
        if (state.getCode() == 1022) {
            return true;
        } else {
            return false;
        }
    }
}
