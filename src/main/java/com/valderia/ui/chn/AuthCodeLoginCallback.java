/*
 * Handles the reply to the login started by AuthCodeTextWatcher. On success it either finishes the
 * login at once or, when ActiveCodeManager says user verification is needed, asks the ui for an
 * activation code and continues through AuthCodeActiveListener. On failure it only drops the
 * loading view and reports nothing.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class AuthCodeLoginCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final AuthCodeTextWatcher watcher;

    AuthCodeLoginCallback(AuthCodeTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        BranelinSDKAccessToken branelinSDKAccessToken = branelinSDKLoginResult.getAccessToken();
        // Keyboard and loading view are cleared before either branch, so neither the finished
        // login nor the activation prompt appears under them.
        ViewUtil.hideKeyboard(watcher.ui.getActivity());
        watcher.ui.removeLoadingView(watcher.ui.getActivity());
        // The flag is read again from the manager rather than from the request, so it reflects the
        // manager's state when the reply arrives.
        if (!ActiveCodeManager.getInstance().isNeedUserVerify()) {
            watcher.ui.loginSucc(branelinSDKAccessToken, BranelinSDKAccountType.Mobile);
            watcher.ui.removeView(watcher.chn_authcode);
            return;
        }
        // The verify result's auth code and phone number are stored in the listener so the
        // follow-up request can be built after the activation dialog closes.
        String authCode = branelinSDKAccessToken.getUserVerifyResult().getAuthCode();
        String phoneNum = branelinSDKAccessToken.getUserVerifyResult().getPhoneNum();
        watcher.ui.checkEnterActiveCode(branelinSDKAccessToken, new AuthCodeActiveListener(this, phoneNum, authCode));
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        watcher.ui.removeLoadingView(watcher.ui.getActivity());
    }
}
