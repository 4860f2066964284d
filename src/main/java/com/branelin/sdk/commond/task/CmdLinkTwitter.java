/*
 * Links a Twitter account to the current user, in onSdkinitFinish. The task stores the start info
 * and callback helper in fields, requires an Activity context, and starts the ACCOUNT_TYPE_TWITTER
 * bind through CommonLoginManager with no setup step before it. The listener reports through the
 * callbackHelper parameter: the current CommonAccount on success, or an error on failure or
 * cancel.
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
 * 绑定Twitter流程
 */
public class CmdLinkTwitter extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {

    /**
     * This is overwritten with the start info on each onSdkinitFinish call.
     */
    BaseTaskStartInfo startInfo = null;
    /**
     * This is overwritten with the callback helper on each onSdkinitFinish call.
     */
    CallbackHelper mCallbackHelper = null;
    @Override
    public String getTaskName() {
        return "CmdLinkTwitter";
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info1, final CallbackHelper callbackHelper) {
        startInfo = info1;
        mCallbackHelper = callbackHelper;
        // The fields are set even when this check fails. A null or non-Activity context then ends
        // with code 100002.
        if (info1.getContext() != null && info1.getContext() instanceof Activity) {
            final Activity activity = (Activity) info1.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TWITTER, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The account is looked up in CommonAccountManager when the bind reports
                    // success.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // A cancelled bind is sent as error 100001 with the client error domain.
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
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError error) {
        // Every SDK init error gets the answer false.
        return false;
    }


}
