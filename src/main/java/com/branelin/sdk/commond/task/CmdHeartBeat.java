/*
 * Reports accumulated online time to the addiction-host server and returns the server's total.
 * postOnlineTime builds a timestamped, SHA-256-processed body, queues it once through
 * SDKRetrofitHelper, and sends success back through ThreadUtil on the main thread. Failure
 * callbacks are called directly from the Retrofit callbacks.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.HeartBeatRequest;

import org.json.JSONObject;

/**
 * @Desc 心跳包任务
 */

@Deprecated
public class CmdHeartBeat {

    /**
     * The accumulate value is sent exactly as passed in; the timestamp is in whole seconds, so
     * 12,345,678 ms becomes 12,345.
     */
    private String getRequestBodyString(long onlineTime) throws Exception {
        JSONObject json = new JSONObject();
        json.put("accumulate", onlineTime);
        json.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(json);
        return json.toString();
    }

    /**
     * A null listener is allowed: the request is still sent, and only the callbacks are skipped.
     */
    public void postOnlineTime(long accumulate, final CmdHeartBeatListener cmdHeartBeatListener) {
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(accumulate);
            // Both an empty body and an exception give client error 10064 and return before any
            // request exists.
            if (TextUtils.isEmpty(requestBody)) {
                if (cmdHeartBeatListener != null) {
                    cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(10064)
                            .setClientMessage("heartBeatNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
                return;
            }
        } catch (Exception e) {
            if (cmdHeartBeatListener != null) {
                cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(10064)
                        .setClientMessage("heartBeatNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }
        // Uses the addiction-host Retrofit instance instead of the purchase or account ones.
        HeartBeatRequest routerRequest = SdkUrlManager.getAddictionHost().create(HeartBeatRequest.class);
        Call<SDKServerResponse> call = routerRequest.heartBeat(HeaderManager.getInstance().getHeadersMap(),requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (cmdHeartBeatListener != null) {
                            // Only the success path, including its parse failure, is posted to the
                            // main thread. The other onFail calls run on whatever thread delivers
                            // onResponse or onFailure.
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject json = new JSONObject(response.body().getData());
                                        // optLong returns 0 when total_time is missing or not
                                        // numeric, so a reply without it reports a total of 0 and
                                        // not a failure.
                                        long totalTime = json.optLong("total_time");
                                        cmdHeartBeatListener.onSuccess(totalTime);
                                    } catch (Exception e) {
                                        cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("heartBeatParamsParseError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            });
                        }
                    } else {
                        if (cmdHeartBeatListener != null) {
                            // An accepted HTTP reply whose state is a failure forwards the
                            // server's code and message with 100008.
                            cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("heartBeatNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (cmdHeartBeatListener != null) {
                        // For a non-2xx status, the HTTP code and error body text are used with
                        // 100009.
                        cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("heartBeatNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable e) {
                e.printStackTrace();
                if (cmdHeartBeatListener != null) {
                    // Transport failures are printed, then reported with 100010 and the throwable.
                    cmdHeartBeatListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("heartBeatNetworkError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The delay is a fixed 5 seconds, and the count passed to retryEnqueue is 1.
                return 5000L;
            }
        }, 1);
    }

    /**
     * For any one call, at most one of these two methods runs per callback the helper delivers.
     */
    public interface CmdHeartBeatListener {
        void onSuccess(long totalTime);

        void onFail(BranelinSDKError error);
    }
}
