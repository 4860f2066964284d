/*
 * Sends a one-time code to the account server and returns the key/value pairs from the reply's
 * data as a map. getWeChatOpenid stores the listener in a field, then startAccessServer builds the
 * body and queues the request. getRequestBodyString and all callbacks read that field at the time
 * they run.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWeChatOpenidRequest;

import java.util.Map;

import org.json.JSONObject;

public class CmdGetWeChatOpenid {
    /**
     * Shared by the body builder and the async callbacks. A second getWeChatOpenid call on the
     * same instance replaces it, so callbacks still pending from the earlier call report to the
     * new listener.
     */
    private GetWeChatOpenidListener mGetWeChatOpenidListener;

    /**
     * Returns null when no listener is set, and in that case no failure is reported. When building
     * fails it reports 10056 to the listener and returns null; for an empty body it returns the
     * empty string.
     */
    private String getRequestBodyString(String code) {
        String requestBody = null;
        if (mGetWeChatOpenidListener != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", code);
                WebUtil.encryptSHA256(json);
                requestBody = json.toString();
                if (TextUtils.isEmpty(requestBody)) {
                    mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(10056)
                            .setClientMessage("getWeChatOpenidNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(10056)
                        .setClientMessage("getWeChatOpenidNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }

    private void startAccessServer(String code) {
        // A missing or blank body stops here with no request made; any failure has already been
        // reported in getRequestBodyString.
        String requestBody = getRequestBodyString(code);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Uses the account Retrofit instance, unlike the purchase and heartbeat requests.
        GetWeChatOpenidRequest routerRequest = SdkUrlManager.getAccountRetrofit().create(GetWeChatOpenidRequest.class);
        Call<SDKServerResponse> call = routerRequest.getOpenid(HeaderManager.getInstance().getHeadersMap(),requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mGetWeChatOpenidListener != null) {
                            String openidString = response.body().getData();
                            // The data string is parsed into a flat map by JsonUtil, and the map
                            // is handed over without any check on which keys it contains.
                            Map<String, String> getReturnCode = JsonUtil.parseKeyAndValueToMap(openidString);
                            mGetWeChatOpenidListener.onSuccess(getReturnCode);
                        }
                    } else {
                        if (mGetWeChatOpenidListener != null) {
                            mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("getWeChatOpenidNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (mGetWeChatOpenidListener != null) {
                        // The message comes from SDKRetrofitHelper.errorBodyText rather than
                        // body(), because a non-2xx Retrofit response carries its content in the
                        // error body.
                        mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("getWeChatOpenidNetworkError")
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
                if (mGetWeChatOpenidListener != null) {
                    mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("getWeChatOpenidNetworkError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {
                LogUtil.e("获取微信openid网络问题");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Waits 15 seconds between attempts, and the count passed below is 2.
                return 15000L;
            }
        }, 2);
    }

    public void getWeChatOpenid(GetWeChatOpenidListener getWeChatOpenidListener, String code) {
        // The listener must be stored before startAccessServer, because the body builder returns
        // null without it.
        this.mGetWeChatOpenidListener = getWeChatOpenidListener;
        startAccessServer(code);
    }

    public interface GetWeChatOpenidListener {
        void onFail(BranelinSDKError error);
        void onSuccess(Map<String, String> map);
    }
}
