// Stand-in for the TapTap login SDK: there is no TapTap app or account here, so every login ends cancelled.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapLoginHelper {
    private static String clientId;
    private static LoginSdkConfig config;
    private static TapLoginResultCallback callback;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError accountGlobalError);
    }

    public static void init(Context context, String clientId) {
        init(context, clientId, new LoginSdkConfig());
    }

    public static void init(Context context, String clientId, LoginSdkConfig config) {
        TapLoginHelper.clientId = clientId;
        TapLoginHelper.config = config;
    }

    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentProfile = null;
    }

    /**
     * This stub ignores the activity and permissions and opens no TapTap sign-in: the registered
     * callback gets onLoginCancel on the main thread, or onLoginError before init, and no profile
     * is ever set.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (clientId == null) {
                    target.onLoginError(new AccountGlobalError(-1, "not initialized"));
                } else {
                    target.onLoginCancel();
                }
            }
        });
    }
}
