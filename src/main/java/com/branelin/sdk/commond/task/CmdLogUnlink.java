/*
 * Asks the account server to unlink an account type, then mirrors the change in the local account
 * state. After SDK init, the context must be an Activity. A signed JSON body is then built and
 * posted through the account Retrofit with the standard headers, and the call is enqueued with
 * retry. On a successful server state, one of two things happens: if the unlinked type is the one
 * currently logged in, all local login info is cleared; otherwise the matching link entries are
 * dropped from the current account. The start info is then returned to the caller, filled with the
 * active account type and uid.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogUnlinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import org.json.JSONObject;

public class CmdLogUnlink extends SdkinitDependentSingleTask<LogUnlinkInfo, LogUnlinkInfo> {

    /**
     * The body carries a timestamp in seconds, the account type and the unlink_all flag.
     * WebUtil.encryptSHA256 is applied to the object before it is serialised, and its return value
     * is not used.
     */
    private String getRequestBodyString(String type, boolean unLink) throws Exception {
        JSONObject requestJson = new JSONObject();
        // Integer division drops the milliseconds; for example, 12345678 ms becomes 12345.
        requestJson.put("timestamp", System.currentTimeMillis() / 1000);
        requestJson.put("account_type", type);
        requestJson.put("unlink_all", unLink);
        WebUtil.encryptSHA256(requestJson);
        return requestJson.toString();
    }

    @Override
    protected void onSdkinitFinish(final LogUnlinkInfo startInfo, final CallbackHelper callbackHelper) {
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .build());
            return;
        }
        String requestBody = null;
        // A failure while building leaves requestBody null, which the blank check below turns into
        // error 100002.
        try {
            requestBody = getRequestBodyString(startInfo.getType(), startInfo.isUnLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isBlank(requestBody)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("requestBody is null")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(LogUnlinkRequest.class).logUnlink(HeaderManager.getInstance().getHeadersMap(), requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("LogUnlinkRequestNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int remainRetryCount) {
                // The wait is a fixed 5000 ms, whatever the remaining retry count.
                return 5000;
            }

            // This is left empty, so only onFailure (error 100010) and onResponse report to
            // callbackHelper.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,int retry) {

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    LogUtil.i("CmdLogUnlink response is successful:" + response.body());
                    // Only a successful server state changes the local account data.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                        //手动在内存里面解除绑定
                        CommonAccount commonAccount = CommonAccountManager.getInstance(startInfo.getContext()).getCurrentAccount();
                        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
                        // The unlinked type is compared with the access token's account type. A
                        // match means the logged-in method itself is being unlinked, so
                        // CmdClearLoginInfo clears the local login info.
                        if (commonAccount != null && startInfo.getType().equals(accessToken.getAccount_type())) {
                            //解绑的是当前登录的账号类型，清除本地登录信息
                            BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(startInfo.getContext()), new FinishListner<String>() {
                                @Override
                                public void onFinish(TaskResult<String> result) {
                                    LogUtil.i(result.getFinishResult());
                                }
                            });
                        } else if (commonAccount != null) {
                            // Walking the list from the end keeps remove(i) from shifting entries
                            // not yet visited. For types [A, B, B] and type B, indexes 2 and 1 are
                            // removed and index 0 stays.
                            for (int i = commonAccount.linkAccountInfos.size() - 1; i >= 0; i--) {
                                if (startInfo.getType().equals(commonAccount.linkAccountInfos.get(i).getType().getName())) {
                                    commonAccount.linkAccountInfos.remove(i);
                                }
                            }
                            // The trimmed account is stored back as the current account, with the
                            // flag set to true.
                            CommonAccountManager.getInstance(null).setCurrentAccount(commonAccount, true);
                        }
                        // The result reports the access token's account type and uid, read after
                        // the local update.
                        startInfo.setCurr_account_type(accessToken.getAccount_type());
                        startInfo.setCurr_game_account_id(accessToken.getUid());
                        if (callbackHelper != null) {
                            callbackHelper.onFinish(startInfo);
                        }
                    } else {
                        // An HTTP success with a non-success state gives error 100008, carrying
                        // the server's code and message.
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setClientMessage("LogUnlinkRequestNetworkError")
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    // A non-2xx HTTP response gives error 100009, with the HTTP code and the error
                    // body text.
                    if (callbackHelper != null) {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
                                .setClientMessage("LogUnlinkRequestNetworkError")
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }
        }, 1);
    }

    @Override
    protected boolean onSdkinitError(LogUnlinkInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
