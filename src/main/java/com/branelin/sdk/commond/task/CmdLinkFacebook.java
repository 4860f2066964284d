/*
 * Links a Facebook account to the current user, in onSdkinitFinish. The task records the start
 * info and callback helper in fields, checks for an Activity context, and gives the bonus value
 * from the start info to FacebookLoginManager. It then runs the ACCOUNT_TYPE_FACEBOOK bind through
 * CommonLoginManager. The listener reports through the callbackHelper parameter, not through the
 * fields.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 绑定Facebook流程
 */
public class CmdLinkFacebook extends SdkinitDependentTask<LinkFacebookStartInfo, CommonAccount> {

    /**
     * This is set on each onSdkinitFinish call, to that call's start info.
     */
    BaseTaskStartInfo startInfo = null;
    /**
     * This is set on each onSdkinitFinish call, to that call's callback helper.
     */
    CallbackHelper mCallbackHelper = null;
    @Override
    public String getTaskName() {
        return "CmdLinkFacebook";
    }

    @Override
    protected void onSdkinitFinish(LinkFacebookStartInfo info1, final CallbackHelper callbackHelper) {
        startInfo = info1;
        mCallbackHelper = callbackHelper;
        // A missing or non-Activity context fails with code 100002 after the fields are set, and
        // no bind starts.
        if (info1.getContext() != null && info1.getContext() instanceof Activity) {
            final Activity activity = (Activity) info1.getContext();
            // FacebookLoginManager is set up with the bonus value before the bind begins, so the
            // bind runs with it in place.
            FacebookLoginManager.getInstance().init(info1.getBonus());
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_FACEBOOK, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The bound account is read from CommonAccountManager at success time.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError SPEError) {
                    callbackHelper.onError(SPEError);
                }

                @Override
                public void onCancel() {
                    // A user cancel becomes error 100001 rather than a finish.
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
    protected boolean onSdkinitError(LinkFacebookStartInfo startInfo, BranelinSDKError error) {
        // Returns false for every SDK init error, with no task-specific handling.
        return false;
    }


}
