/*
 * Forwards an activity result to the login and share managers, but only after AppinitDependentTask
 * has confirmed that init is done. Facebook receives it only when a facebook_appid config value is
 * present, and Twitter only when its encrypt key is non-blank. AppShareManager receives it in
 * every case; each manager gets the same request code, result code and data.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.social.share.AppShareManager;

public class CmdActivityResult extends AppinitDependentTask<ActivityResultInfo, Object> {
    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }

    @Override
    protected void onAppinitFinish(ActivityResultInfo activityResultInfo, CallbackHelper callbackHelper) {
        // A null info ends the task quietly with no callback.
        if (null == activityResultInfo) {
            return;
        }
        // Facebook handling depends on a non-empty app id read from the config for this context.
        if (!StringUtil.isNullOrEmpty(SubSDKConfigManager.getInstance().getStringConfig("facebook_appid", activityResultInfo.getContext()))) {
            // The context is cast to Activity, so a non-Activity context throws here.
            FacebookLoginManager.getInstance().onActivityResult((Activity) activityResultInfo.getContext(), activityResultInfo.getRequestCode(), activityResultInfo.getResultCode(), activityResultInfo.getData());
        }
        // Twitter is gated on its manager's encrypt key rather than on a config entry.
        if (!StringUtil.isBlank(TwitterLoginManager.getInstance().getEncryptKey())) {
            TwitterLoginManager.getInstance().onActivityResult((Activity) activityResultInfo.getContext(), activityResultInfo.getRequestCode(), activityResultInfo.getResultCode(), activityResultInfo.getData());
        }
        // Runs without any gate, even when neither login manager was called.
        AppShareManager.getInstance().onActivityResult(activityResultInfo.getRequestCode(), activityResultInfo.getResultCode(), activityResultInfo.getData());
    }

    @Override
    protected boolean onAppinitError(ActivityResultInfo activityResultInfo, BranelinSDKError branelinSDKError) {
        // Returning false lets the base class pass the missing-init error to
        // callbackHelper.onError.
        return false;
    }
}
