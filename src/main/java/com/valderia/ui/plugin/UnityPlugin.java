/*
 * Static entry points that let Unity drive the SDK's UI views. setUIListener stores the view for
 * the bridge's current activity and installs a listener that parses the login string on success
 * and forwards every callback's type name to Unity. The show methods act on that stored view, so
 * setUIListener must run before them.
 */
package com.valderia.ui.plugin;

import android.app.Activity;

import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.listener.UIListener;

public class UnityPlugin {
    /**
     * Stays null until setUIListener runs; each show method calls through it directly.
     */
    private static BaseView baseView;

    public static void onActivityDestroy(Activity activity) {
        BranelinSDKUIManager.getInstance().onActivityDestroyed(activity);
    }

    public static void setUIListener() {
        // Each call replaces the stored view with the one for the current LifeCycleBridge activity.
        baseView = BranelinSDKUIManager.getInstance().getBaseView(LifeCycleBridge.mActivity);
        baseView.setUIListener(new UIListener() {

            @Override
            public void onCallBack(CallBackType type, String str) {
                // Only LoginSuccess gets extra handling; other types go straight to the Unity
                // callback.
                switch (type) {
                    case LoginSuccess:
                        BranelinSDKUILoginAccessToken api = new BranelinSDKUILoginAccessToken();
                        try {
                            api.str2Info(str);
                        } catch (Exception e) {
                            // a token string that cannot be parsed is ignored
                        }
                        break;
                }

                // Runs for every type, even if LoginSuccess parsing failed; Unity gets only the
                // enum name, not str.
                LifeCycleBridge.callBackToUnity("UIListener", type.name());
            }
        });
    }

    public static void showAccountCenter() {
        baseView.showAccountCenter();
    }

    public static void showGuidPageView() {
        baseView.showGuidPageView();
    }

    public static void showLoginView() {
        baseView.showLoginView();
    }

    public static void showRealNameView() {
        baseView.showRealNameView();
    }
}
