/*
 * This is a plain helper, not a task. fetchValidTouristId builds a body from the android id and a
 * seconds timestamp, passes it through WebUtil.encryptSHA256, and sends it with
 * SDKRetrofitHelper.retryEnqueue. Each outcome reaches the caller's CmdFindTouristListener:
 * onSuccess with the id text, or onError with a BranelinSDKError using the same codes as the
 * command tasks. The class has no fields, so one instance can serve any number of lookups.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FindTouristRequest;

import org.json.JSONObject;

import androidx.annotation.NonNull;

/**
 * Asks the account server for a visitor id already bound to this device's android id. A blank
 * tourist_id means none was found.
 */
public class CmdFindTourist {
    /**
     * listener must not be null, because the callback branches call it without checking.
     */
    public void fetchValidTouristId(String androidId, @NonNull final CmdFindTouristListener listener) {
        String requestBody;
        try {
            JSONObject jsonObject = new JSONObject();
            // androidId is put as given; with org.json, a null value removes the key instead of
            // adding it.
            jsonObject.put("android_id", androidId);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);
            WebUtil.encryptSHA256(jsonObject);
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            // The return stops the request when the body cannot be built.
            listener.onError(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("findTouristParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // Goes to the account server, the same one used by the invitee lookup.
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(FindTouristRequest.class).findTourist(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Passes 3 to retryEnqueue with a 2000 delay, compared with 1 and 5000 in the command
        // tasks.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                // Unlike the command tasks, this attaches the throwable without printing it.
                listener.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("findTouristNetworkError")
                        .setException(throwable)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            // optString gives an empty string when tourist_id is absent, so a
                            // missing id arrives as onSuccess("") rather than an error. Only data
                            // that is not a JSON object reaches the catch.
                            listener.onSuccess(new JSONObject(response.body().getData()).optString("tourist_id"));
                        } catch (Exception e) {
                            listener.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("findTouristParseError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    } else {
                        // The server's state code and message become the domain code and domain
                        // message.
                        listener.onError(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("findTouristNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // The HTTP status becomes the domain code, and the error body text becomes the
                    // domain message.
                    listener.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("findTouristNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 2000L;
            }

            // Left empty, so the listener hears nothing for each failed retry.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        }, 3);
    }

    /**
     * Receives the result of one lookup: either a possibly empty id or an error.
     */
    public interface CmdFindTouristListener {
        void onSuccess(String touristId);

        void onError(BranelinSDKError error);
    }
}
