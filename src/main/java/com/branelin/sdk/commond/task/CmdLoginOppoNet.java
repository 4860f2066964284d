/*
 * Performs the OPPO_NET additional-account login after SDK init, passing the Activity, the
 * create-account flag and the active code from the start info to the login manager. Its listener
 * reports the account on success, forwards manager errors and turns a cancel into error 100001; a
 * missing or non-Activity context fails with 100002 before any login call.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginOppoNet extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {

    @Override
    public String getTaskName() {
        return CmdLoginOppoNet.class.getSimpleName();
    }


    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        // startInfo must be non-null here, since only its context is checked before the cast to
        // Activity.
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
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
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError branelinSDKError) {
        return false;
    }
}
