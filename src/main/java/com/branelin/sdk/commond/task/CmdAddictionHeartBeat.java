/*
 * Reports accumulated online time to the addiction host and turns the reply into a
 * BranelinSDKRealnameHeartBeat. postOnlineTime builds a JSON body holding the interval as
 * accumulate and a seconds timestamp, then passes it through WebUtil.encryptSHA256. It sends the
 * body through SDKRetrofitHelper.retryEnqueue with a retry setting of 1 and a 5-second delay.
 * Parsing of a successful reply and the onSuccess call happen on the main thread; all other
 * failures go to the listener directly from the network callbacks. A null listener is allowed: the
 * request is still sent, but no result is delivered.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.HeartBeatRequest;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import org.json.JSONObject;

public class CmdAddictionHeartBeat {

    /**
     * onSuccess and parse failures arrive on the main thread; the other failures come straight
     * from the retry callbacks.
     */
    public interface CmdAddictionHeartBeatListener {
        void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);

        void onFail(BranelinSDKError error);
    }

    /**
     * 上报和获取fcm状态
     */
    public void postOnlineTime(long intervalSeconds, final CmdAddictionHeartBeatListener listener) {
        // Every listener call below is guarded by a null check, so a null listener only loses the
        // result.
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(intervalSeconds);
            // Logs the full body, including the timestamp and any fields added by encryptSHA256.
            LogUtil.d("postOnlineTime requestBody-->" + requestBody);
            // Both an empty body and an exception while building it use client code 10064 and stop
            // before any request is made.
            if (TextUtils.isEmpty(requestBody)) {
                if (listener != null) {
                    listener.onFail(BranelinSDKError.newBuilder(10064)
                            .setClientMessage("heartBeatNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
                return;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFail(BranelinSDKError.newBuilder(10064)
                        .setClientMessage("heartBeatNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }
        // Unlike CmdAcceptInviteBonus, this call goes to the addiction host instead of the origin
        // host.
        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost().create(HeartBeatRequest.class).heartBeat(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The trailing 1 is the retry setting given to retryEnqueue, paired with the 5000 ms delay
        // below.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                // For a non-2xx reply, the HTTP status becomes the domain code of error 100009 and
                // the error body text becomes its message.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("heartBeatNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                    return;
                }

                // For a 2xx reply whose body state is not a success, error 100008 carries the
                // server's state code and message.
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    if (listener != null) {
                        listener.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("heartBeatNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                    return;
                }

                //上报成功
                if (listener != null) {
                    // Parsing and onSuccess are posted to the main thread; a parse failure is
                    // reported from that same thread.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            long totalTime = 0;
                            try {
                                LogUtil.e("postOnlineTime response-->" + response.body().toString());
                                // The data string must hold a JSON object; anything else throws
                                // into the catch below.
                                JSONObject data = new JSONObject(response.body().getData());
                                // optLong returns 0 for a missing or non-numeric field, so absent
                                // totals become 0 rather than an error.
                                totalTime = data.optLong("total_time");
                                long totalTimeIdCard = data.optLong("total_time_idcard");
                                // optString returns an empty string when status is missing, so the
                                // switch never sees null.
                                String statusString = data.optString("status");
                                BranelinSDKRealnameHeartBeat.Status status;
                                // Only the exact string ADDICTION_PREVENT selects that status; for
                                // example, a lower-case "addiction_prevent" or an empty status
                                // both fall to NORMAL.
                                switch (statusString) {
                                    case "ADDICTION_PREVENT":
                                        status = BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT;
                                        break;
                                    default:
                                        status = BranelinSDKRealnameHeartBeat.Status.NORMAL;
                                        break;
                                }
                                // Both totals are passed as parsed, with total_time first and
                                // total_time_idcard second.
                                BranelinSDKRealnameHeartBeat heartBeat = new BranelinSDKRealnameHeartBeat(totalTime, totalTimeIdCard, status);
                                listener.onSuccess(heartBeat);
                            } catch (Exception e) {
                                // A parse failure reuses code 100008 but with clientMessage
                                // heartBeatParamsParseError and the exception attached, so it can
                                // be told apart from a server rejection.
                                listener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("heartBeatParamsParseError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());

                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                // Prints the stack trace, then reports server-domain error 100010 with the
                // throwable attached.
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("heartBeatNetworkError")
                            .setException(throwable)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // A fixed 5000 ms wait, whatever retryCount is.
                return 5000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {
            }
        }, 1);
    }


    /**
     * accumulate carries the value postOnlineTime received as intervalSeconds; for example,
     * 12345678 ms since the epoch gives timestamp 12345 after the truncating division.
     */
    private String getRequestBodyString(long accumulate) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accumulate", accumulate);
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);
        // Its return value is not used; the body sent is the object's state after this call.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }
}
