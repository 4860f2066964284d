/*
 * Handles the result of a login request started from LoginAccountCenterUI, and both outcomes first
 * remove the loading view. A failure leads to a retry prompt, the TapTap login screen or the phone
 * login screen, depending on the error code and nextPage. A success either completes the login as
 * a mobile account or hands off to an activation-code check.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginResultCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI loginUI;
    final String nextPage;

    LoginResultCallback(final LoginAccountCenterUI loginUI, final String nextPage) {
        this.loginUI = loginUI;
        this.nextPage = nextPage;
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        loginUI.removeLoadingView(loginUI.getActivity());
        // Client code 101018 stops here and no further screen is shown.
        if (branelinSDKError.getClientCode() == 101018) {
            return;
        }
        if (branelinSDKError.getClientCode() == 100010) {
            // Client code 100010 shows a retry popup, and its listener receives this callback so a
            // retry keeps the same UI and nextPage.
            loginUI.showPopView("网络不佳，请重试", "重试", new LoginRetryListener(this));
        } else if ("taptap".equals(nextPage) && loginUI.taptapEnable()) {
            loginUI.showTapTapLoginUI();
        } else {
            loginUI.showLoginPhoneAuthUI();
        }
    }

    @Override
    public void success(final BranelinSDKLoginResult result) {
        loginUI.removeLoadingView(loginUI.getActivity());
        final BranelinSDKAccessToken branelinSDKAccessToken = result.getAccessToken();
        // If no user verification is needed, the login finishes at once; otherwise the auth code
        // and phone number from the token's verify result go to the activation-code check together
        // with this callback.
        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
            loginUI.loginSucc(branelinSDKAccessToken, BranelinSDKAccountType.Mobile);
        } else {
//            进行激活码验证
            String authCode = branelinSDKAccessToken.getUserVerifyResult().getAuthCode();
            final String phoneNumber = branelinSDKAccessToken.getUserVerifyResult().getPhoneNum();
            loginUI.checkEnterActiveCode(branelinSDKAccessToken, new ActiveCodeCheckCallback(this, phoneNumber, authCode));
        }
    }
}
