/*
 * Logs in with the FACEBOOK account type after SDK init, passing the caller's create flag and
 * active code to CommonLoginManager. The start info and callback helper of each run are stored in
 * fields before validation. The listener reports through the callback helper parameter: success
 * with the account, failure with the manager's error, and cancel as 100001 Operate Canceled.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginFacebook extends
        SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount>
{

    /**
     * Start info of the most recent run; it is assigned before the context check, so it is
     * replaced even when that run fails at once.
     */
    SingleLoginTypeStartInfo startInfo = null;
    /**
     * Callback helper of the most recent run, assigned together with startInfo; the listener below
     * uses the final parameter, not this field.
     */
    BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper mCallbackHelper = null;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo,
                                   final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper)
    {
        CmdLoginFacebook.this.startInfo = startInfo;
        this.mCallbackHelper = callbackHelper;
        if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity))
        {
            // This contextError sets the SDK client error domain, unlike the Device, Google,
            // Email, Account and CustomSVC tasks.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) startInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK, startInfo.isCreateAccount(),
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
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001)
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
        return "CmdLoginFacebook";
    }
}
