/*
 * Performs the Twitter additional-account login once SDK init is done, passing the Activity, the
 * create-account flag and the active code to the login manager. Success delivers the CommonAccount
 * via onFinish, a failure forwards the manager's error, and a cancel becomes error 100001; without
 * an Activity context the task fails with 100002 before any login call.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginTwitter extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {

    /**
     * Replaced on each onSdkinitFinish call; the login listener reports through the method
     * parameter, not through these fields.
     */
    SingleLoginTypeStartInfo startInfo = null;
    CallbackHelper mCallbackHelper = null;

    @Override
    public String getTaskName() {
        return CmdLoginTwitter.class.getSimpleName();
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        this.startInfo = startInfo;
        this.mCallbackHelper = callbackHelper;
        // startInfo must be non-null here; only its context is tested before it is cast to
        // Activity.
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TWITTER,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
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
                            // Cancel is surfaced as an error rather than a finish, so a caller
                            // waiting for onFinish never receives one after a cancel.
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


}
