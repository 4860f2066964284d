/*
 * Builds a request body holding only a seconds timestamp, passes it through WebUtil.encryptSHA256,
 * and sends it with SDKRetrofitHelper.retryEnqueue when the base task calls onSdkinitFinish. Each
 * branch of onResponse and onFailure ends in one callbackHelper call: onFinish with the id list,
 * or onError with a BranelinSDKError. If the body cannot be built, the task ends with error 105005
 * in the client domain before any request is made. Nothing is kept between runs, because each run
 * builds its own body and call.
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
import com.branelin.sdk.network.routers.FetchInviteeListRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the account server for the accounts invited by the current one and finishes with the ids
 * from data.list. A server state error or bad data gives 100008, an HTTP failure 100009 and a
 * transport failure 100010.
 */
public class CmdFetchInviteeList extends SdkinitDependentSingleTask<BaseTaskStartInfo, List<String>> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, List<String>>.CallbackHelper callbackHelper) {
        // Declared outside the try so the enqueue below can use it. It is set only when the try
        // completes, because the catch returns.
        String requestBody;
        try {
            JSONObject object = new JSONObject();
            // Seconds since the epoch: for example, 98765432 ms gives 98765 after the integer
            // division.
            object.put("timestamp", System.currentTimeMillis() / 1000);
            // Runs after the last put and before toString, so whatever it adds to or changes in
            // the object goes into the text that is sent.
            WebUtil.encryptSHA256(object);
            requestBody = object.toString();
        } catch (Exception e) {
            // Any failure while building the body ends the task here, and the return keeps the
            // request from being sent.
            callbackHelper.onError(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("fetchInviteeListParamsError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // Headers are read from HeaderManager when the call is created, and the body goes out as
        // the JSON text built above.
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(FetchInviteeListRequest.class).fetchInviteeList(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The trailing 1 is passed to retryEnqueue along with the delay from onRetryDelay below.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // isSuccessful covers only the HTTP status (200–299); the server's own state in
                // the body then decides between data and error.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        try {
                            // data is itself JSON text, so a missing list key or data that is not
                            // a JSON object throws and lands in the catch below.
                            JSONArray array = new JSONObject(response.body().getData()).getJSONArray("list");
                            List<String> invitees = new ArrayList<>();
                            // An empty list finishes with an empty List, not an error.
                            for (int i = 0; i < array.length(); i++) {
                                invitees.add(array.getString(i));
                            }
                            callbackHelper.onFinish(invitees);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Uses the same code as a rejected state; the two are told apart by
                            // the client message and the attached exception.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("fetchInviteeListParamsParseError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    } else {
                        // The server's state code and message are passed on as the domain code and
                        // domain message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("fetchInviteeListNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // The HTTP status (for example 500) becomes the domain code, and the error
                    // body text becomes the domain message.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchInviteeListNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // Reached when no HTTP response arrived at all; the throwable is attached to the
                // error.
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchInviteeListNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns the same delay, 5000, for every retryCount.
                return 5000;
            }

            // Left empty, so this task reports nothing for each failed retry.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }
        }, 1);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
