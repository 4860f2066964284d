/*
 * Asks the server for the invite bonus list and reports exactly one result to the caller's
 * InviteBonusListCallback. The request body holds the current time in seconds and is passed
 * through WebUtil.encryptSHA256 before it is serialized. It is sent with the shared headers
 * through SDKRetrofitHelper.retryEnqueue with 3 retries. Every outcome maps to its own error code:
 * building the body, a transport failure, a non-2xx HTTP status, a state that is not success, and
 * a data payload that does not parse.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchInviteBonusListRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * Fetches the invite bonus list (data.list, one entry per category) and reports it through the
 * callback.
 */
public class CmdFetchInviteBonusList {
    public void fetch(@NonNull final InviteBonusListCallback callback) {
        String requestBody;
        try {
            JSONObject jsonObject = new JSONObject();
            // The timestamp is in whole seconds; for example, 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000L);
            WebUtil.encryptSHA256(jsonObject);
            requestBody = jsonObject.toString();
        } catch (Exception e) {
            // A failure while building the body is a client-side error (105005), and the method
            // returns before any request is made.
            callback.onFail(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("fetchInviteBonusListParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(FetchInviteBonusListRequest.class).fetchInviteBonusList(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                // Transport failures use code 100010 and keep the Throwable for diagnosis.
                callback.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchInviteBonusListNetworkError")
                        .setException(throwable)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            // data is a JSON string holding list; if list is missing, getJSONArray
                            // throws and the catch below reports a parse error, while an empty
                            // array leads to onSuccess with an empty list.
                            JSONArray array = new JSONObject(response.body().getData()).getJSONArray("list");
                            List<BranelinSDKInviteBonusData> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new BranelinSDKInviteBonusData(array.getJSONObject(i)));
                            }
                            callback.onSuccess(list);
                        } catch (Exception e) {
                            // Parse failures and a state that is not success both use code 100008
                            // and differ only in the client message. The state case also carries
                            // the server's own code and message.
                            callback.onFail(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("fetchInviteBonusListParseError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    } else {
                        callback.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("fetchInviteBonusListNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // A non-2xx HTTP response uses code 100009, with the HTTP status as the domain
                    // code and the error body text as the domain message.
                    callback.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchInviteBonusListNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The delay is a fixed 2 seconds whatever the retry count.
                return 2000L;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable throwable, int retryCount) {

            }

        }, 3);
    }

    public interface InviteBonusListCallback {
        void onSuccess(List<BranelinSDKInviteBonusData> inviteBonusList);

        void onFail(BranelinSDKError error);
    }

}
