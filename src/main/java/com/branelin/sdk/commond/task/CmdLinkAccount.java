/*
 * Links a username-and-password account to the current user. onStart requires an Activity context,
 * loads the credentials into AccountLoginManager, then asks CommonLoginManager to bind
 * ACCOUNT_TYPE_ACCOUNT. The bind listener passes success, failure or cancel to the CallbackHelper.
 * Unlike the other bind tasks here, it extends SingleTask directly and starts in onStart, not in
 * onSdkinitFinish.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.SingleTask;

/**
 * 绑定账号流程(注册/登录账号)
 */
public class CmdLinkAccount extends SingleTask<AccountLoginStartInfo, CommonAccount> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(AccountLoginStartInfo info, final CallbackHelper callbackHelper) {
        // Only an Activity context goes on. A null context, or one that is not an Activity (such
        // as an application context), fails at once with code 100002 and no bind starts.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            // This runs before the bind because the bind call gets only the activity and the
            // account type. The account, password and custom-account flag are handed over here.
            AccountLoginManager.init(info.getAccount() , info.getPassword() , null , true , info.isCustomAccount());
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The result is read from CommonAccountManager when success fires. The
                    // listener itself carries no account.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // A cancelled bind is reported as an error with code 100001, not as a finish.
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
    protected Class<? extends SingleTask> getSingleTag() {
        // The tag is this class itself.
        return CmdLinkAccount.class;
    }
}
