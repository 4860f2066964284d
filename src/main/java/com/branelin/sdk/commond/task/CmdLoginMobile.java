/*
 * Runs the mobile auth-code login after SDK init, passing the whole MobileAuthCodeStartInfo to the
 * login manager rather than the context and flags used by the other login tasks. Listener outcomes
 * map onto the callback: the account goes to onFinish, manager errors are forwarded, and a cancel
 * becomes error 100001.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;

public class CmdLoginMobile extends SdkinitDependentTask<MobileAuthCodeStartInfo,CommonAccount> {

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo mobileAuthCodeStartInfo, final CallbackHelper callbackHelper) {
        // Unlike the single-type login tasks, a null start info is also caught here and reported
        // as the 100002 context error instead of throwing.
        if(mobileAuthCodeStartInfo != null && mobileAuthCodeStartInfo.getContext() != null && mobileAuthCodeStartInfo.getContext() instanceof Activity){
            CommonLoginManager.getInstance().loginMobileAccount(mobileAuthCodeStartInfo,new CommonLoginManager.LoginListener(){
                @Override
                public void onSucceed(CommonAccount commonAccount) {
                    callbackHelper.onFinish(commonAccount);
                }

                @Override
                public void onFail(BranelinSDKError branelinSDKError) {
                    callbackHelper.onError(branelinSDKError);
                }

                @Override
                public void onCancel() {
                    // Cancel produces the same 100001 client-domain error used by the other login
                    // tasks, so callers can treat it the same way.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setClientMessage("Operate Canceled").build());
                }
            });
        }else{
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError").build());
        }

    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo mobileAuthCodeStartInfo, BranelinSDKError branelinSDKError) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
