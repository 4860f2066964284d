/*
 * Performs the TapTap additional-account login after SDK init and maps the login listener's
 * outcomes onto the task callback. Each call first records the start info and callback helper in
 * fields, then checks for an Activity context and calls the login manager with the create-account
 * flag and active code. Unlike the sibling tasks, the context error built here also carries the
 * client error domain.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {

    /**
     * Overwritten on every onSdkinitFinish call, so these hold only the latest start info and
     * helper; the listener below reports through the parameter helper, not this field.
     */
    SingleLoginTypeStartInfo startInfo = null;
    CallbackHelper mCallbackHelper = null;

    @Override
    public String getTaskName() {
        return CmdLoginTapTap.class.getSimpleName();
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        this.startInfo = startInfo;
        this.mCallbackHelper = callbackHelper;
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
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
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setClientMessage("Operate Canceled").build());
                        }
                    });
        }else{
            // Code 100002 with message contextError, tagged with the client domain, is sent when
            // the context is missing or not an Activity, and no login is attempted.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
        }

    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError branelinSDKError) {
        return false;
    }

}
