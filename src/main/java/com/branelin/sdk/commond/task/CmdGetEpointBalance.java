/*
 * Fetches the user's epoint balance from the purchase service and hands it to a
 * BranelinSDKCallback as an Integer. The request body is an empty JSON object, signed into a
 * header, and the response's data is read for epointBalance. Each failure becomes a
 * BranelinSDKError in the SDKErrorDomainSDKServer domain. Codes 100008, 100009 and 100010 tell
 * business-state, HTTP and transport failures apart.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetEpointBalanceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetEpointBalance {
    /**
     * callback is used without a null check on every path, so it must be non-null.
     */
    public void getEpointBalance(final BranelinSDKCallback<Integer> callback) {
        // Serialized twice as "{}", once for the sign header and once as the body; both give the
        // same text because nothing is ever added.
        final JSONObject object = new JSONObject();

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(GetEpointBalanceRequest.class).getEpointBalance(HeaderManager.getInstance().getHeaderSign(object.toString()), object.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        int epointBalance = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().getData());
                            // optInt falls back to 0: {"epointBalance":42} gives 42, and a missing
                            // or non-numeric value gives 0. Unparseable data also gives 0 via the
                            // catch, so a zero balance and a bad payload look the same to the
                            // caller.
                            epointBalance = jsonObject.optInt("epointBalance");
                        } catch (JSONException e) {
                            epointBalance = 0;
                        }

                        callback.success(epointBalance);
                    } else {
                        callback.failure(BranelinSDKError.newBuilder(100008).setClientMessage("CmdGetEpointBalanceNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                } else { //http code error
                    callback.failure(BranelinSDKError.newBuilder(100009).setClientMessage("CmdGetEpointBalanceNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // The throwable itself is attached to the error rather than turned into a message
                // string.
                callback.failure(BranelinSDKError.newBuilder(100010).setClientMessage("CmdGetEpointBalanceNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // No delay between attempts; this goes with the 1 passed to retryEnqueue.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        },1);
    }
}
