/*
 * Links the ACCOUNT_TYPE_VIVO_NET account type to the current user. onSdkinitFinish checks for an
 * Activity context and hands the bind to CommonLoginManager, with no setup step. The listener
 * returns the CommonAccount that is current once the bind succeeds. It reports failure, or a
 * cancel as error 100001, through the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 绑定Vivo流程
 */
public class CmdLinkVivoNet extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {
    @Override
    public String getTaskName() {
        return "CmdLinkVivoNet";
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo BaseTaskStartInfo, BranelinSDKError BranelinError) {
        // Returns false for every SDK init error, with no handling of its own.
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {
        // A context that is null or not an Activity fails with code 100002 before any bind.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The result is read from CommonAccountManager at success time.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // A cancel is delivered as an error rather than a finish.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                            .setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            });
        } else {
            callbackHelper.onError(BranelinSDKError
                    .newBuilder(100002)
                    .setClientMessage("contextError")
                    .build());
        }
    }
}
