/*
 * Links a WeChat account to the signed-in account once SDK initialisation has finished. The start
 * info and callback helper are kept in fields, and the context must be an Activity.
 * WeChatLoginManager is then initialised from the start info, and CommonLoginManager is asked to
 * bind a WeChat-type addition account. The bind listener turns the outcome into one callback call:
 * the current account on success, error 100001 on cancel, or the bind error passed through
 * unchanged.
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
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {

   private Context context;
   private BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper mCallbackHelper;

   @Override
   protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo,
                                  BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
      // With no start info or no helper, the task only logs and returns, so the caller gets no
      // result.
      if (startInfo == null || callbackHelper == null) {
         LogUtil.e("CmdLinkWeChat WechatAuthCodeStartInfo is null");
         return;
      }
      // Both fields are read later inside the bind listener, which runs after this method has
      // returned.
      context = startInfo.getContext();
      mCallbackHelper = callbackHelper;

      // The bind call needs an Activity, so any other context, or none, fails early with error
      // 100002.
      if (startInfo.getContext() == null || !(startInfo.getContext() instanceof Activity)) {
         callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                 .setClientMessage("contextError")
                 .build());
         return;
      }

      //调起登录鉴权信息
      WeChatLoginManager.init(startInfo);

      CommonLoginManager.getInstance()
              .bindAdditionAccount(((Activity) context), BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT, new CommonLoginManager.BindAccountListener() {
                 @Override
                 public void onSucceed() {
                    // The account is read from CommonAccountManager at success time, so it
                    // reflects the state after binding.
                    mCallbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                 }

                 @Override
                 public void onCancel() {
                    mCallbackHelper.onError(BranelinSDKError.newBuilder(100001)
                            .setClientMessage("Operate Canceled")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                 }

                 @Override
                 public void onFail(BranelinSDKError e) {
                    mCallbackHelper.onError(e);
                 }

              });
   }

   @Override
   protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
      return false;
   }

   @Override
   public String getTaskName() {
      return "CmdLinkWeChat";
   }
}
