/*
 * Logs in with the CUSTOM_SVC account type once app init, rather than SDK init, has finished. It
 * checks for an Activity context, then calls loginAdditionAccount with the caller's create flag
 * and active code plus one extra true argument. Success goes to onFinish, failure to onError with
 * the manager's error, and cancel to code 100001 Operate Canceled.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginCustomSVC extends
        AppinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount>
{

    @Override
    protected void onAppinitFinish(
            SingleLoginTypeStartInfo startInfo,
            final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage(
                    "contextError").build());
            return;
        }
        // This is the only task here that calls the loginAdditionAccount overload taking the extra
        // true argument.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC, startInfo.isCreateAccount(),
                startInfo.getActiveCode(), true, new CommonLoginManager.LoginListener()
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
    protected boolean onAppinitError(SingleLoginTypeStartInfo startInfo,
                                     BranelinSDKError error)
    {
        // Returns false for every app init error without reporting anything to the callback helper
        // from here.
        return false;
    }

    @Override
    public String getTaskName()
    {
        return null;
    }
}
