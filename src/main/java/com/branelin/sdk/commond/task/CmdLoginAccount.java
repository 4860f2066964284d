/*
 * Logs in with an account and password, starting straight from onStart with no init dependency.
 * After confirming an Activity context, it hands the account, password, email and the create and
 * custom flags to AccountLoginManager. It then requests an ACCOUNT-type login from
 * CommonLoginManager. Success delivers the CommonAccount, failure passes the manager's error on,
 * and cancel becomes code 100001 with message cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

public class CmdLoginAccount extends SingleTask<AccountLoginStartInfo, CommonAccount>
{

    /**
     * The tag is this class itself, the same value for every instance.
     */
    @Override
    protected Class<? extends SingleTask> getSingleTag()
    {
        return CmdLoginAccount.class;
    }

    @Override
    protected void onStart(final AccountLoginStartInfo startInfo,
                           final BaseTask<AccountLoginStartInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            // This contextError carries code 100002 with no error domain set, unlike CmdLogin's.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage(
                    "contextError").build());
            return;
        }
        Activity activity = (Activity) startInfo.getContext();
        // Credentials reach AccountLoginManager before the login request is made; isCreateAccount
        // goes both here and into the login's create flag.
        AccountLoginManager.init(startInfo.getAccount(),startInfo.getPassword(),startInfo.getEmail(),startInfo.isCreateAccount(),startInfo.isCustomAccount());
        CommonLoginManager.getInstance().loginAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT,
                startInfo.isCreateAccount(), startInfo.getActiveCode(), new CommonLoginManager.LoginListener()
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
                        // The cancel message here is cancel, not the Operate Canceled used by the
                        // single-type tasks.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("cancel")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }

    @Override
    public String getTaskName()
    {
        return CmdLoginAccount.class.getSimpleName();
    }
}
