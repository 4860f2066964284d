/*
 * Asks the purchase server to validate an Epoint payment by id and reports the result to a
 * BranelinSDKCallback. The body is a one-field JSON object. The headers come from
 * HeaderManager.getHeaderSign over that same string, so headers and body are derived from
 * identical text. Success calls callback.success(null), and server-state, HTTP and transport
 * failures map to codes 100008, 100009 and 100010.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateEpointReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdValidateEpointPayReceipt {

    /**
     * callback is used without a null check on every path, so callers must pass one. A
     * JSONException while building the body is rethrown unchecked to the caller instead of
     * reaching callback.
     */
    public void validate(String paymentId, final BranelinSDKCallback<String> callback){
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is camel-case paymentId, and no timestamp is added, unlike the other receipt
            // bodies.
            jsonObject.put("paymentId",paymentId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ValidateEpointReceiptRequest request = SdkUrlManager.getPurchaseRetrofit().create(ValidateEpointReceiptRequest.class);
        Call<SDKServerResponse> call = request.validate(
                HeaderManager.getInstance().getHeaderSign(jsonObject.toString()),
                jsonObject.toString());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int i) {
                // The delay is zero for any retry count, and onRetryFailure is empty, so retries
                // report nothing.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int i) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                callback.failure(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("validateEpointReceiptNetworkError")
                        .setException(throwable)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {

                if (response.isSuccessful()) {
                    LogUtil.i("startAccessServer--response-success");

                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i("startAccessServer--response-isSucceedState:" + response.body().getState());
                        // Success carries no value, so callers receive null rather than a string.
                        callback.success(null);

                    }else{
                        LogUtil.i("startAccessServer--response-not SucceedState:" + response.body().getState());

                        callback.failure(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("validateEpointReceiptNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }


                }else{
                    LogUtil.i("startAccessServer--response-fail");
                    // A non-success status gives the HTTP code as domain code, and the body's
                    // toString or empty when there is no body.
                    callback.failure(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("validateEpointReceiptNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body()==null?"":response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        },1);
    }

}
