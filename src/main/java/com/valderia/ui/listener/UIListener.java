package com.valderia.ui.listener;

/**
 * Callback from the SDK screens to the game.
 */
public interface UIListener {

    enum CallBackType {
        LoginSuccess,
        Logout,
        LinkSuccessful,
        GuidAgree,
        AddictionNormal,
        Addiction
    }

    void onCallBack(CallBackType type, String str);
}
