/*
 * Once SDK initialization has finished, fetches the user's real-name information from the
 * addiction host and passes the response body's string form to the task's callback helper. The
 * request sends only the shared header map and is enqueued through the retrying helper with a
 * retry argument of 1 and a fixed 5 s delay. A non-2xx status becomes error 100009 carrying the
 * error-body text, and a transport failure becomes 100010.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.QueryRealnameInfoRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdQueryRealnameInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo, RealNameInfoFinishMessage> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {

            // A header-only request: no body is built or signed, unlike the purchase commands.
            SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost()
                    .create(QueryRealnameInfoRequest.class)
                    .queryRealnameInfo(HeaderManager.getInstance().getHeadersMap()),
                    new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            if (response.isSuccessful()) {
                                if(callbackHelper != null){
                                    // Any 2xx reply finishes the task; the server state is not
                                    // checked here, and the message holds the response object's
                                    // toString(), not parsed fields.
                                    callbackHelper.onFinish(
                                            new RealNameInfoFinishMessage(response.body().toString()));
                                }

                            }else{
                                // The server's error body text is read through the helper, because
                                // body() is empty on non-2xx responses.
                                if (callbackHelper != null)
                                    callbackHelper.onError(
                                            BranelinSDKError.newBuilder(100009)
                                                    .setClientMessage("queryRealnameInfoNetworkError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                            }

                        }

                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                            t.printStackTrace();
                            if (callbackHelper != null)
                                callbackHelper.onError(
                                        BranelinSDKError.newBuilder(100010)
                                                .setClientMessage("queryRealnameInfoNetworkError")
                                                .setException(t)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());

                        }

                        @Override
                        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {
                        }

                        // The same fixed 5000 ms wait applies before every retry.
                        @Override
                        public long onRetryDelay(int retryCount) {
                            return 5000L;
                        }

                    }, 1);

    }

    /**
     * Returns null as this task's name.
     */
    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Returns false for any initialization error.
     */
    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

}
