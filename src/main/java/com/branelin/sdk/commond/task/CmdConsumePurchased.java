/*
 * Reports a purchased order to the purchase server as consumed, and tells one listener whether
 * that worked. consumePurchased stores the listener in a field and then calls startAccessServer.
 * startAccessServer builds a signed JSON body through getRequestBodyString and sends it with
 * SDKRetrofitHelper.retryEnqueue. Outcomes reach the stored listener, except a server state of
 * 1022, which schedules the whole send again after 15 seconds on the main looper. Because the
 * listener lives in one field, a second consumePurchased call on the same instance replaces the
 * listener that pending callbacks and scheduled resends report to.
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
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;

import org.json.JSONObject;

public class CmdConsumePurchased {


    /**
     * Receives the consume result: onSucceed when the server state is a success, and onFail with a
     * BranelinSDKError for the failure outcomes handled below.
     */
    public interface CmdConsumePurchasedListener{

        void onSucceed();

        void onFail(BranelinSDKError error);
    }

    /**
     * Set by consumePurchased and read by every callback; each use is null-checked, so a null
     * listener silences all reporting.
     */
    private CmdConsumePurchasedListener mCmdConsumePurchasedListener;

    /**
     * Returns the body as a JSON string, or null after reporting error 10032 to the listener when
     * building throws or yields an empty string. With no listener it builds nothing and returns
     * null, so startAccessServer then sends nothing.
     */
    private String getRequestBodyString(String sdkOrderId){

        if (mCmdConsumePurchasedListener != null ){
            String requestBodyString = null;
            try {
                JSONObject requestJsonObject = new JSONObject();
                requestJsonObject.put("game_order_id",sdkOrderId);
                // The timestamp is in whole seconds: 12345678 ms becomes 12345.
                requestJsonObject.put("timestamp",System.currentTimeMillis() / 1000);
                // encryptSHA256 runs after both fields are set and before toString, so the
                // serialized body reflects the object as that call leaves it.
                WebUtil.encryptSHA256(requestJsonObject);
                requestBodyString = requestJsonObject.toString();

                if (TextUtils.isEmpty(requestBodyString)){
                    mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(10032)
                            .setClientMessage("consumePurchasedNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return null;
                }

            }catch (Exception e){
                mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(10032)
                        .setClientMessage("consumePurchasedNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return null;
            }
            return requestBodyString;
        }
        return null;
    }

    private void startAccessServer(String sdkOrderId){

        String requestBodyString = getRequestBodyString(sdkOrderId);

        // A blank body means an error was already reported or there is no listener, so no request
        // is made.
        if (StringUtil.isBlank(requestBodyString)){
            return;
        }

        // The body goes with HeaderManager's header map to the purchase Retrofit instance.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ConsumePurchasedRequest.class).consumePurchase(HeaderManager.getInstance().getHeadersMap(),requestBodyString);
        // Passes Integer.MAX_VALUE as the last retryEnqueue argument. An HTTP success with a
        // success state calls onSucceed, and state 1022 triggers a resend. Any other state gives
        // 100008 with the server's code and message, a non-2xx status gives 100009, and a
        // transport failure gives 100010.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()){
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        if (mCmdConsumePurchasedListener != null){
                            mCmdConsumePurchasedListener.onSucceed();
                        }
                    }else {
                        // A 1022 state never reaches the listener. Instead it posts a fresh
                        // startAccessServer call 15000 ms later on the main thread, which rebuilds
                        // the body with a new timestamp. This repeats for as long as the server
                        // keeps answering 1022.
                        if (isServerRetryState(response.body().getState())){
                            LogUtil.e("SDK消耗返回1022，重试");
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startAccessServer(sdkOrderId);
                                }
                            }, 15000);
                        }else {
                            if (mCmdConsumePurchasedListener != null){
                                mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("consumePurchasedNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }
                }else {
                    if (mCmdConsumePurchasedListener != null){
                        // The domain message is the body's toString, or an empty string when the
                        // body is null.
                        mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("consumePurchasedNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" :response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (mCmdConsumePurchasedListener != null){
                    mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("consumePurchasedNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                // Retry failures are only logged; the listener is not told here.
                LogUtil.e("消耗商品重试失败");
            }
        },Integer.MAX_VALUE);
    }

    /**
     * The listener must be stored before startAccessServer runs, because getRequestBodyString
     * returns null without one.
     */
    public void consumePurchased(String sdkOrderId, CmdConsumePurchasedListener cmdConsumePurchasedListener){
        this.mCmdConsumePurchasedListener = cmdConsumePurchasedListener;
        startAccessServer(sdkOrderId);
    }

    /**
     * True only for a non-null state whose code is 1022. A null state counts as not retryable and
     * falls through to the 100008 failure.
     */
    private boolean isServerRetryState(SDKServerResponseState state){
        if (null == state){
            return false;
        }

       return state.getCode() == 1022;

    }

}
