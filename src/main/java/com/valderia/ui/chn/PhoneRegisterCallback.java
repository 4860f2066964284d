/*
 * Handles the first reply during phone registration. If the verify result already has a uid, it
 * shows a toast and stops. Otherwise it asks the ui for an activation code and continues through
 * PhoneRegisterActiveCodeListener, which reuses this object's phone, extra and chn_resetpassword.
 * Failure only removes the loading view.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class PhoneRegisterCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI ui;
    final String phone;
    final String extra;
    /**
     * View removed by PhoneRegisterLoginCallback or PhoneRegisterVerifyDismiss once the
     * registration login completes.
     */
    final View chn_resetpassword;

    PhoneRegisterCallback(LoginAccountCenterUI ui, String phone, String extra, View chn_resetpassword) {
        this.ui = ui;
        this.phone = phone;
        this.extra = extra;
        this.chn_resetpassword = chn_resetpassword;
    }

    @Override
    public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {

        ui.removeLoadingView(ui.getActivity());
        BranelinSDKAccessToken branelinSDKAccessToken = branelinSDKLoginResult.getAccessToken();
        // 已有 uid 说明该手机号已注册
        if (!StringUtil.isBlank(branelinSDKAccessToken.getUserVerifyResult().getUid())) {
            ui.showToastViewWithView("该手机号已经注册过，请登录!");
            return;
        }
        // The whole token is kept so the listener can read its auth code after the activation
        // dialog closes.
        ui.checkEnterActiveCode(branelinSDKAccessToken, new PhoneRegisterActiveCodeListener(this, branelinSDKAccessToken));

    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        ui.removeLoadingView(ui.getActivity());
    }
}
