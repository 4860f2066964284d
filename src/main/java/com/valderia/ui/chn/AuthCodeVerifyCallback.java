/*
 * Handles the reply to the activation-code login sent by AuthCodeActiveListener. A new account
 * whose token has showActiveOK equal to 1 first sees the activation-success popup, and
 * AuthCodeVerifyDismiss finishes the login when it closes. Any other success finishes at once, and
 * failure only removes the loading view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class AuthCodeVerifyCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final AuthCodeActiveListener listener;

    AuthCodeVerifyCallback(AuthCodeActiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
        listener.callback.watcher.ui.removeLoadingView(listener.callback.watcher.ui.getActivity());
        BranelinSDKAccessToken branelinSDKAccessToken = branelinSDKLoginResult.getAccessToken();
        // Both conditions are needed; an existing account, or a new one with any other
        // showActiveOK value, skips the popup.
        if (branelinSDKAccessToken.isNew_account() && branelinSDKAccessToken.getShowActiveOK() == 1) {
            ActiveCodeVerifySuccessPopup codeVerifySuccessPopup = new ActiveCodeVerifySuccessPopup(listener.callback.watcher.ui.getActivity(), new AuthCodeVerifyDismiss(this, branelinSDKAccessToken));
            codeVerifySuccessPopup.show();
        } else {
            // Same finish as AuthCodeVerifyDismiss: log in with the Mobile account type, then
            // remove the chn_authcode view. Change both together.
            listener.callback.watcher.ui.loginSucc(branelinSDKAccessToken, BranelinSDKAccountType.Mobile);
            listener.callback.watcher.ui.removeView(listener.callback.watcher.chn_authcode);
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        listener.callback.watcher.ui.removeLoadingView(listener.callback.watcher.ui.getActivity());
    }
}
