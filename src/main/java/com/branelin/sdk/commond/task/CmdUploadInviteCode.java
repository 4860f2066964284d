/*
 * Uploads an invite code to the account server and reports back the inviter's game account id.
 * onSdkinitFinish puts the code and a seconds timestamp into a JSON body and passes it to
 * WebUtil.encryptSHA256. It then sends the body with the shared header map through
 * SDKRetrofitHelper.retryEnqueue. Every outcome goes through the CallbackHelper: onFinish with the
 * id string on success, or onError with a BranelinSDKError whose code and domain separate
 * client-side build failures from transport, HTTP and server-state failures.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.UploadInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdUploadInviteCode
extends SdkinitDependentSingleTask<InviteCodeStartInfo, String>{

    /**
     * Builds the signed request body, or returns null. Errors found here are reported to helper
     * directly, so the caller only has to stop on a blank result. When helper is null nothing is
     * built and null comes back, so onSdkinitFinish returns without sending anything.
     */
    private String getRequestBodyString(String inviteCode, BaseTask<InviteCodeStartInfo, String>.CallbackHelper helper){
        String requestBody = null;
        if(helper != null){
            try{
                JSONObject data = new JSONObject();

                data.put("code",inviteCode);
                // Seconds, not milliseconds: a clock reading of 1700000000123 ms gives 1700000000.
                data.put("timestamp",System.currentTimeMillis()/1000);
                // Runs after both fields are in place and before toString, so whatever it changes
                // in data ends up in the serialised body.
                WebUtil.encryptSHA256(data);
                requestBody = data.toString();
                if(TextUtils.isEmpty(requestBody)){
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(10061)
                            .setClientMessage("uploadInviteCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build();
                    helper.onError(sdkError);
                }
            }catch (Exception e){
                BranelinSDKError sdkError = BranelinSDKError.newBuilder(10061)
                        .setClientMessage("uploadInviteCodeNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                helper.onError(sdkError);

            }
        }
        return requestBody;

    }

    @Override
    protected boolean onSdkinitError(InviteCodeStartInfo startInfo, BranelinSDKError error) {
        // Returns false for every start info and error.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onSdkinitFinish(InviteCodeStartInfo startInfo, final BaseTask<InviteCodeStartInfo, String>.CallbackHelper callbackHelper) {
        // startInfo is dereferenced without a check, so it must not be null here.
        String inviteCode = startInfo.getInviteCode();
        String requestBody = getRequestBodyString(inviteCode, callbackHelper);
        // A blank body means getRequestBodyString already reported the problem, or had no helper
        // to report to, so returning here avoids a second callback.
        if(StringUtil.isBlank(requestBody)){
            return;
        }
        UploadInviteCodeRequest request = SdkUrlManager.getAccountRetrofit().create(UploadInviteCodeRequest.class);
        Call<SDKServerResponse> validate = request.uploadInviteCode(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(validate,new SDKRetrofitHelper.RetryCallback<SDKServerResponse>(){
            // The delay is a fixed 5000 whatever retryTimes is. onRetryFailure does nothing, so
            // only onFailure and onResponse reach the callback.
            @Override
            public long onRetryDelay(int retryTimes) {
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport-level failure is reported as server-domain 100010 carrying the
                // throwable.
                t.printStackTrace();
                if(callbackHelper != null){
                    BranelinSDKError sdkError = BranelinSDKError.newBuilder(100010)
                            .setClientMessage("uploadInviteCodeNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    callbackHelper.onError(sdkError);
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // There are three outcomes. HTTP success with a success state yields the inviter
                // id. HTTP success with any other state yields 100008 with the server's state code
                // and message. A non-success status yields 100009 with the HTTP code and error
                // body text.
                if (response.isSuccessful()) {
                    if(SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        try{
                            // The data field is itself a JSON string. A missing
                            // invitor_game_account_id key makes getString throw, which lands in
                            // the parse-error branch below rather than finishing with null.
                            JSONObject jData = new JSONObject(response.body().getData());
                            String invitorId = jData.getString("invitor_game_account_id");
                            if(callbackHelper != null){
                                callbackHelper.onFinish(invitorId);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            if(callbackHelper != null){
                                // This uses the same numeric code as the state-failure branch
                                // below; only the client message uploadInviteCodeParamsParseError
                                // marks it as a parse failure.
                                BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("uploadInviteCodeParamsParseError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                callbackHelper.onError(sdkError);
                            }
                        }
                    }else{
                        if(callbackHelper != null){
                            BranelinSDKError sdkError = BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("uploadInviteCodeNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            callbackHelper.onError(sdkError);
                        }
                    }
                }else{
                    if(callbackHelper != null){
                        BranelinSDKError sdkError = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("uploadInviteCodeNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        callbackHelper.onError(sdkError);
                    }
                }
            }
        },1);
    }

}
