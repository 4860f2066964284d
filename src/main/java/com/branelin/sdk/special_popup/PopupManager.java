/*
 * Single shared entry point for the popups, created lazily by a holder class on the first
 * getInstance call. The recharge limit popup is shown only while the current uid has no stored
 * shown flag; otherwise the listener is called at once, so the caller's flow continues either way.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;

import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

public class PopupManager {
    private PopupManager() {
    }

    private static class Holder {
        static PopupManager instance = new PopupManager();
    }

    public static PopupManager getInstance() {
        return Holder.instance;
    }

    public void showJPRechargeLimitPopup(Activity activity, BasePopup.OnDismissListener listener) {
        String spKey = BranelinSDKAccessToken.currentAccessToken().getUid() + "_isShowJPRechargeLimitPopup";
        if (!PreferencesUtil.containsKey(activity, spKey)) {
            JPRechargeLimitPopup popup = new JPRechargeLimitPopup(activity, listener);
            popup.show();
        } else {
            listener.onDismiss();
        }
    }

    public void showRechargeLimitReminderPopup(Activity activity) {
        ReminderPopup popup = new ReminderPopup(activity, null);
        popup.show();
    }
}
