/*
 * Logs in with the EMAIL account type after SDK init. Once the context is confirmed to be an
 * Activity, the whole start info goes to EmailLoginManager. Then an EMAIL-type login is requested
 * with the caller's create flag and active code. Success delivers the account, failure passes the
 * manager's error on, and cancel becomes 100001 with message cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginEmail extends SdkinitDependentTask<EmailAuthCodeStartInfo, CommonAccount>
{

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo,
                                   final BaseTask<EmailAuthCodeStartInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage(
                    "contextError").build());
            return;
        }
        // EmailLoginManager receives the start info before the login is requested, so this call
        // must stay ahead of loginAdditionAccount.
        EmailLoginManager.init(startInfo);

        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, startInfo.isCreateAccount(), startInfo.getActiveCode(),
                new CommonLoginManager.LoginListener()
                {
                    @Override
                    public void onSucceed(CommonAccount account)
                    {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error)
                    {
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel()
                    {
                        // The cancel message matches CmdLoginAccount's cancel rather than Operate
                        // Canceled.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("cancel")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo,
                                     BranelinSDKError error)
    {
        // Returns false for every SDK init error without reporting anything to the callback helper
        // from here.
        return false;
    }

    @Override
    public String getTaskName()
    {
        return null;
    }
}
