/*
 * Splash callbacks carry no placement id or ad info; only failure passes status and message.
 */
package com.branelin;

import com.IPublic;

public interface BraneLinSplashAdListener extends IPublic{
    void onSplashLoaded();

    void onSplashFailed(int status, String s);

    void onSplashDismissed();

    void onSplashShow();

    void onSplashClicked();
}
