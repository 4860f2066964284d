/*
 * Links a mobile number to the current user. Unlike the other bind tasks, it calls
 * CommonLoginManager.bindMobileAccount and passes the whole start info, not an account type.
 * onSdkinitFinish starts the bind only for a non-null start info with an Activity context. The
 * listener maps the three outcomes onto the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

/**
 * 绑定Mobile流程
 */
public class CmdLinkMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, CommonAccount> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo info, final CallbackHelper callbackHelper) {
        // This also guards against a null start info. A null info, or a missing or non-Activity
        // context, fails with code 100002.
        if (info != null && info.getContext() != null && info.getContext() instanceof Activity) {
            final Activity activity = (Activity) info.getContext();
            // The start info itself is passed to the bind call, so no separate manager init is
            // needed here.
            CommonLoginManager.getInstance().bindMobileAccount(activity, info, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The current account is read from CommonAccountManager after success.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // A cancel is reported as error 100001.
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
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError error) {
        // Returns false for every SDK init error.
        return false;
    }
}
