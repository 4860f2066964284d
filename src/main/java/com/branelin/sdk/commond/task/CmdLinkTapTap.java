/*
 * Links the ACCOUNT_TYPE_TAPTAP account type to the current user. Unlike the other bind tasks, it
 * keeps the context and callback helper in fields, and its listener reads those fields when it
 * fires, not the parameters. onSdkinitFinish first rejects a null start info or helper, then
 * requires an Activity context, then runs the bind through CommonLoginManager. The context error
 * here also carries a domain message.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

/**
 * 绑定TapTap流程
 */
public class CmdLinkTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {

    /**
     * This holds the context from the latest onSdkinitFinish call. The listener uses it to look up
     * CommonAccountManager.
     */
    private Context context;
    /**
     * This holds the callback helper from the latest onSdkinitFinish call. The listener reads it
     * at callback time.
     */
    private CallbackHelper mCallbackHelper;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo info, final CallbackHelper callbackHelper) {
        // On a null info or helper, the task only logs and returns. No finish or error callback is
        // sent.
        if (info == null || callbackHelper == null) {
            LogUtil.e("CmdLinkTapTap startinfo is null");
            return;
        }
        context = info.getContext();
        mCallbackHelper = callbackHelper;
        // A null or non-Activity context gets error 100002 through the stored helper, and no bind
        // starts.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().bindAdditionAccount((Activity) context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP,
                    new CommonLoginManager.BindAccountListener() {
                        @Override
                        public void onSucceed() {
                            // The field context is used here, not an Activity local. The current
                            // account is read when success fires.
                            mCallbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                        }

                        @Override
                        public void onFail(BranelinSDKError SPEError) {
                            mCallbackHelper.onError(SPEError);
                        }

                        @Override
                        public void onCancel() {
                            // A cancel becomes error 100001.
                            mCallbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    });
        } else {
            mCallbackHelper.onError(BranelinSDKError
                    .newBuilder(100002)
                    .setClientMessage("contextError")
                    .setDomainMessage("BranelinErrorDomainClient")
                    .build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo BaseTaskStartInfo, BranelinSDKError BranelinError) {
        // Returns false for every SDK init error.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
