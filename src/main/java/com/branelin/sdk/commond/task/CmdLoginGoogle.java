/*
 * Logs in with the GOOGLE account type after SDK init, passing the caller's create flag and active
 * code. A null or non-Activity context fails with 100002 and no error domain. The
 * CommonLoginManager outcome maps straight to the callback helper: success to onFinish, failure to
 * onError, and cancel to 100001 Operate Canceled.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginGoogle extends
        SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>
{

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo,
                                   final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage(
                    "contextError").build());
            return;
        }
        // GOOGLE is requested directly with no Play services check, whereas CmdLogin turns Google
        // into a device login when services are unavailable.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_GOOGLE, startInfo.isCreateAccount(),
                startInfo.getActiveCode(), new CommonLoginManager.LoginListener()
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
                        callbackHelper.onError(BranelinSDKError
                                .newBuilder(100001)
                                .setClientMessage("Operate Canceled")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                });
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo,
                                     BranelinSDKError error)
    {
        // Returns false for every SDK init error without reporting anything to the callback helper
        // from here.
        return false;
    }

    @Override
    public String getTaskName()
    {
        return "CmdLoginGoogle";
    }
}
