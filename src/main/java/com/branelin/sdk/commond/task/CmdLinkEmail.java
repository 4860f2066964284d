/*
 * Links an email account to the current user. It starts in onSdkinitFinish, the entry hook of
 * SdkinitDependentSingleTask. It checks for an Activity context, hands the whole start info to
 * EmailLoginManager, then runs the ACCOUNT_TYPE_EMAIL bind through CommonLoginManager. The
 * listener maps success to the current CommonAccount, and failure or cancel to errors on the
 * CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.email.EmailLoginManager;

/**
 * 绑定Email流程
 */
public class CmdLinkEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, CommonAccount> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo info, final CallbackHelper callbackHelper) {
        // A missing or non-Activity context ends the task with code 100002, before
        // EmailLoginManager is touched.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            // This is called before the bind, whose call carries only the activity and the type.
            // The email details from the start info reach the flow through this step.
            EmailLoginManager.init(info);
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The account returned is whatever CommonAccountManager holds as current when
                    // the bind reports success.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // Cancelling is turned into error 100001 with the client error domain.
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

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo info, BranelinSDKError error) {
        // Returns false for every SDK init error, with no handling of its own.
        return false;
    }
}
