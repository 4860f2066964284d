/*
 * Starts an HMS-type additional-account login once SDK init has finished and turns the login
 * listener's three outcomes into the task callback. A success hands the CommonAccount to onFinish,
 * a failure forwards the manager's error unchanged, and a cancel or a context that is not an
 * Activity becomes a locally built error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginHms extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {


    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        // The login needs an Activity, so any other Context, or none, ends the task at once with
        // code 100002 and no login attempt; startInfo itself must be non-null because it is
        // dereferenced before the check.
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_HMS,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
                @Override
                public void onSucceed(CommonAccount mCommonAccount) {
                    callbackHelper.onFinish(mCommonAccount);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancel is reported through onError, not onFinish, so callers see it as a
                    // failure with code 100001 in the client error domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001)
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
