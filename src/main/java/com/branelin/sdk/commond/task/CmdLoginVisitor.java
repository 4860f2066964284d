/*
 * Performs the visitor additional-account login after SDK init and reports the result through the
 * task callback. When the first attempt fails with domain code 5028, it deletes the stored visitor
 * uuid preference and runs the same login a second time, reporting that second outcome directly;
 * any other failure is forwarded as is. The retry's listener has no retry branch of its own, so a
 * login is attempted at most twice per task run.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginVisitor extends SdkinitDependentTask<SingleLoginTypeStartInfo,CommonAccount> {

    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo startInfo, final CallbackHelper callbackHelper) {
        if(startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
                @Override
                public void onSucceed(CommonAccount mCommonAccount) {
                    callbackHelper.onFinish(mCommonAccount);
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    //5028 时清除本地保存的游客 uuid，再重新登录一次
                    if(error.getDomainCode() == 5028){
                        // The key is removed before the second call, so the retry runs without the
                        // value stored under login_visitor_uuid.
                        PreferencesUtil.removeKey(startInfo.getContext(),"login_visitor_uuid");
                        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR,startInfo.isCreateAccount(),startInfo.getActiveCode(),new CommonLoginManager.LoginListener() {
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
                                        // A cancel during the retry yields code 100001 with
                                        // message "cancel", which differs from the "Operate
                                        // Canceled" message used for a cancel on the first
                                        // attempt.
                                        callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                                .setErrorDomain("SDKErrorDomainSDKClient")
                                                .setClientMessage("cancel").build());
                                    }
                                });
                    }else {
                        callbackHelper.onError(error);
                    }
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

    @Override
    public String getTaskName() {
        return null;
    }


}
