/*
 * Sends a redeem code to the SDK server and hands the decrypted reply to a listener on the main
 * thread. getRedeem builds a signed JSON body with getQuestParam and posts it through the
 * RedeemRequest interface with the shared headers. It passes SDKRetrofitHelper a retry count of 3
 * and a fixed five-second delay. A transport failure, an HTTP error, a non-success server state
 * and unparseable data each become a BranelinSDKError with its own code before reaching the
 * listener.
 */
package com.branelin.sdk.redeem;

import com.IPublic;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RedeemRequest;

import org.json.JSONException;
import org.json.JSONObject;

//兑换码管理器
public class RedeemManager implements IPublic {
    private RedeemManager() {
    }

    /**
     * Holder idiom: the JVM initializes Instance once, on first access, so getInstance needs no
     * locking and the singleton is built lazily.
     */
    static class Instance {
        static RedeemManager instance = new RedeemManager();
    }

    public static RedeemManager getInstance() {
        return Instance.instance;
    }

    /**
     * Builds {"code", "timestamp"}, where timestamp is Unix seconds by integer division; for
     * example 12345678 ms becomes 12345. WebUtil.encryptSHA256 then receives this same object
     * before it is returned.
     */
    private JSONObject getQuestParam(String code) {
        JSONObject questParam = new JSONObject();
        try {
            questParam.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis() / 1000;
        try {
            questParam.put("timestamp", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(questParam);
        return questParam;
    }

    /**
     * Flow: build the body, create the call from the origin Retrofit instance, then enqueue with
     * retries; every listener call below is posted through ThreadUtil.runOnMainThread, and a null
     * listener simply drops the result.
     */
    public void getRedeem(String code, RedeemListener listener) {
        JSONObject questParam = getQuestParam(code);
        LogUtil.d("RedeemManager getRedeem request param:" + questParam);
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit()
                .create(RedeemRequest.class)
                .redeem(HeaderManager.getInstance().getHeadersMap(), questParam.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Transport-level failure after retries is reported as error 100010, carrying the
                // Throwable.
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // HTTP success is not enough; the body's state must also pass isSucceedState,
                    // otherwise the server's state code and message are forwarded as error 100008.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        LogUtil.d("RedeemManager getRedeem result:" + data);
                        JSONObject dataJSON = new JSONObject();
                        // The data string is itself JSON wrapping an encrypted "data" field; if it
                        // does not parse, the listener gets 100008 with the exception and the
                        // return skips decryption.
                        try {
                            dataJSON = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailed(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("onLineParamNetworkError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                                    }
                                });
                            }
                            return;
                        }
                        // optString gives an empty string when the field is absent. A decryption
                        // exception is only printed, so the listener then receives the undecrypted
                        // string through onSuccessful rather than an error.
                        data = dataJSON.optString("data");
                        try {
                            data = AESUtil.decryptAesEcbP5_128_Base64("YOUR_AES_KEY_HERE", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.d("RedeemManager getData:" + data);
                        // data is reassigned above and so is not effectively final; this copy lets
                        // the anonymous Runnable capture it.
                        final String finData = data;
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccessful(finData);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                                }
                            });
                        }
                    }
                } else {
                    // The error body is read here, before posting to the main thread; the HTTP
                    // status code becomes the domain code of error 100009.
                    final String finErrorMessage = SDKRetrofitHelper.errorBodyText(response);
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(finErrorMessage)
                                        .setErrorDomain("SDKErrorDomainSDKServer").build());
                            }
                        });
                    }
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns a fixed 5000 ms whatever retryCount is.
                return 5 * 1000;
            }

            // Left empty, so intermediate failed attempts reach no listener; only the final
            // onFailure does.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }
        }, 3);
    }

    /**
     * Exactly one of these methods is called per getRedeem, always on the main thread.
     */
    public interface RedeemListener extends IPublic {
        void onSuccessful(String data);

        void onFailed(BranelinSDKError error);
    }
}
