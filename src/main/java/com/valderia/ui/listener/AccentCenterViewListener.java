package com.valderia.ui.listener;

import com.branelin.authcore.BranelinSDKAccountType;

public interface AccentCenterViewListener {
    void deleteSuccessful();

    void onUnreadMessageNull();

    void onUnreadMessageUpdate();

    void linkSuccessful(BranelinSDKAccountType accountType);

    void switchSuccessful();
}
