/*
 * Sends the amount from BranelinSDKRealNameManager, with a seconds timestamp, to the addiction
 * host after recording that amount through BranelinSDKRealnamePaidAmountInfo.setQueryAmount. The
 * result is reported through callbackHelper. Unlike the invitee fetch, it does not parse data: a
 * successful state finishes with the response object's text wrapped in a
 * RealNameInfoFinishMessage. Errors use the same codes as the invitee fetch: 105005 for a body
 * that cannot be built, 100008 for a rejected state, 100009 for an HTTP error and 100010 for a
 * transport failure.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchPaidAmountRequest;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONObject;

/**
 * Sends the amount about to be paid to the addiction host and finishes with the whole response
 * ({"state":…,"data":…}) as text; callers read data.amount and data.status.
 */
public class CmdFetchPaidAmount extends SdkinitDependentSingleTask<BaseTaskStartInfo, RealNameInfoFinishMessage> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        String requestBody;
        try {
            JSONObject object = new JSONObject();
            // getAmount is read here for the request and read again below for setQueryAmount.
            object.put("amount", BranelinSDKRealNameManager.getAmount());
            object.put("timestamp", System.currentTimeMillis() / 1000);
            // Runs after both puts, so it sees the amount and the timestamp.
            WebUtil.encryptSHA256(object);
            requestBody = object.toString();
        } catch (Exception e) {
            // The return comes before setQueryAmount, so a body failure leaves the previously
            // recorded query amount unchanged.
            callbackHelper.onError(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("fetchPaidAmountParamsError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // The amount asked about is what the plug-ins report as queryAmount.
        BranelinSDKRealnamePaidAmountInfo.setQueryAmount(BranelinSDKRealNameManager.getAmount());
        // Goes to the addiction host, not to the account server used by the invitee and tourist
        // lookups.
        Call<SDKServerResponse> call = SdkUrlManager.getAddictionHost().create(FetchPaidAmountRequest.class).fetchPaidAmount(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The trailing 1 and the 5000 retry delay match CmdFetchInviteeList.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        // The text comes from SDKServerResponse.toString. Nothing in data is
                        // checked here, so a missing amount or status only shows up for the
                        // caller.
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    } else {
                        // The domain code and message come from the server's state.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("fetchPaidAmountNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else {
                    // The HTTP status becomes the domain code, and the error body text becomes the
                    // domain message.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchPaidAmountNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                // Reached when no HTTP response arrived; the throwable is printed and attached.
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchPaidAmountNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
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
