/*
 * Fetches IPv4 information from a caller-chosen host and delivers it as a BranelinSDKIPv4Info.
 * fetch gets a Retrofit instance for domainUrl through CoreUrlManager and sends a header-only
 * request with SDKRetrofitHelper.retryEnqueue. It maps each outcome to onSuccess or onFail on the
 * callback it was given. Unlike the task classes, it has no SDK-init dependency.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.network.routers.FetchIPv4InfoRequest;

import org.json.JSONObject;

import androidx.annotation.NonNull;

public class CmdFetchIPv4Info {

    /**
     * onFail receives 100008 for a non-success state or unusable data, 100009 for a non-2xx
     * status, and 100010 for a transport failure.
     */
    public interface OnFetchIPv4InfoCallback {
        void onSuccess(BranelinSDKIPv4Info superaSdkipv4Info);

        void onFail(BranelinSDKError error);
    }

    /**
     * The callback is never null-checked, so it must be non-null as annotated. domainUrl selects
     * the Retrofit instance for this call only.
     */
    public void fetch(String domainUrl, @NonNull final OnFetchIPv4InfoCallback callback) {

        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(domainUrl).create(FetchIPv4InfoRequest.class).fetchIPv4Info(HeaderManager.getInstance().getHeadersMap());
        // Passes 3 as the last retryEnqueue argument, with onRetryDelay returning 2000 ms.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            JSONObject dataJsonObject = new JSONObject(response.body().getData());
                            // Any exception from parsing the data or from building
                            // BranelinSDKIPv4Info is reported as fetchIPv4ParamsParseError with
                            // code 100008.
                            BranelinSDKIPv4Info superaSdkipv4Info = new BranelinSDKIPv4Info(dataJsonObject);
                            callback.onSuccess(superaSdkipv4Info);
                        } catch (Exception e) {
                            callback.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("fetchIPv4ParamsParseError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }

                    } else {
                        // An HTTP success with a non-success state reports 100008 labelled
                        // fetchIPv4NetworkError, with the server's state code and message.
                        callback.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("fetchIPv4NetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // A non-2xx status reports 100009 with the HTTP code, and errorBodyText as the
                    // domain message.
                    callback.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchIPv4NetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // This error carries only the throwable and the domain; unlike the other branches,
                // it sets no client message.
                callback.onFail(BranelinSDKError.newBuilder(100010).setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // 2 * 1000 gives 2000 ms for every retryCount.
                return 2 * 1000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }
        }, 3);
    }

}
