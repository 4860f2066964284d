/*
 * Performs the WeChat additional-account login after SDK init. It stores the context and callback
 * helper in fields, initializes WeChatLoginManager with the start info, then asks the login
 * manager to log in; the listener reports through the stored helper field. A missing or
 * non-Activity context fails with 100002 and skips both the WeChat init and the login call.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.wechat.WeChatLoginManager;

public class CmdLoginWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {
    /**
     * Read by the listener when the login result arrives, so a second onSdkinitFinish before then
     * makes the earlier login report to the newer helper.
     */
    private CallbackHelper mCallbackHelper;
    private Context context;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        this.context = startInfo.getContext();
        this.mCallbackHelper = callbackHelper;
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            // WeChatLoginManager.init runs before the login request, so the WeChat manager already
            // holds this start info when the login begins.
            WeChatLoginManager.init(startInfo);
            // context was set from the same startInfo checked above, so the cast to Activity
            // holds.
            CommonLoginManager.getInstance().loginAdditionAccount((Activity)context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount mCommonAccount) {
                        mCallbackHelper.onFinish(mCommonAccount);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        mCallbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        mCallbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage("Operate Canceled").build());
                    }
                });
        }else{
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError branelinSDKError) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

}
