// Stand-in for the Weibo SDK (not rebuilt): the Weibo app is never installed on this device, so a
// share sent anyway comes back as an error and any other result as cancelled.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new NotInstalledApi();
    }

    private static class NotInstalledApi implements IWBAPI {
        private AuthInfo authInfo;
        private boolean sent;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            sent = true;
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (sent) {
                sent = false;
                callback.onError(new UiError(-1, "Weibo is not installed", null));
            } else {
                callback.onCancel();
            }
        }
    }
}
