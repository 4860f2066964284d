/*
 * Fetches the list of third-party accounts linked to the user. onStart hands a callback to
 * CommonLoginManager.linkAccountInfo, which passes the list, unchanged, to onFinish and any error
 * to onError.
 */
package com.branelin.sdk.commond.task;

import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

import java.util.List;

/**
 * 请求绑定了的账号列表
 */
public class CmdLinkAccountInfo extends SingleTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>> {

    @Override
    public String getTaskName() {
        return "CmdLinkAccountInfo";
    }

    @Override
    protected void onStart(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {
        // Unlike the bind tasks, there is no Activity check here. The start info's context is
        // passed as it is, as the second argument.
        CommonLoginManager.getInstance().linkAccountInfo(new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> data) {
                callbackHelper.onFinish(data);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callbackHelper.onError(error);
            }
        }, info.getContext());
    }

}
