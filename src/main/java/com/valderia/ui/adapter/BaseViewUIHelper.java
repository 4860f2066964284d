/*
 * Routes the BaseView's account, notice and payment screen requests to helper objects that each
 * own one UI. The login-account helper is picked once in the constructor from the host activity's
 * package name, and it takes all login, account-center, bind and tip calls. The other helpers are
 * created on first use and then reused. showLoginNotice chains two screens: the GuanfuUI notice
 * runs first, and LoginNotice opens only after GuanfuUI reports dismissal.
 */
package com.valderia.ui.adapter;

import android.app.Activity;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.oversea.LoginNotice;
import com.valderia.ui.oversea.PayMethodListUIV3;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;

public class BaseViewUIHelper extends BaseView {
    LoginAccountUIV2 loginAccountUI;
    TopOnClickUI topOnClickUI;
    LoginNotice loginNotice;
    GuanfuUI guanfuUI;
    PayFinishGuidUI payFinishGuidUI;
    PayBindAccountUI payBindAccountUI;

    /**
     * Package names are matched exactly, and every branch assigns loginAccountUI, with
     * LoginAccountUIV2 for any package not listed, so the field is non-null on every path once
     * construction ends.
     */
    public BaseViewUIHelper(Activity topActivity) {
        super(topActivity);
        switch (topActivity.getPackageName()) {
            case "com.galmenix.battle.huawei":
                loginAccountUI = new LoginAccountUIHuawei(this);
                break;
            case "com.galmenix.battle.onestore":
            case "com.galmenix.battle.kr":
                loginAccountUI = new LoginAccountKr(this);
                break;
            default:
                loginAccountUI = new LoginAccountUIV2(this);
                break;
        }
    }

    /**
     * Only these two helpers are torn down here; GuanfuUI's teardown also drops its queued
     * countdown ticks.
     */
    @Override
    public void onDestroyed() {
        super.onDestroyed();
        if (loginAccountUI != null) {
            loginAccountUI.onDestroyed();
        }
        if (guanfuUI != null) {
            guanfuUI.onDestroyed();
        }
    }


    @Override
    public void showLoggedConfigView() {
        if (topOnClickUI == null) {
            topOnClickUI = new TopOnClickUI(this);
        }
        topOnClickUI.showLoggedConfigView();
    }

    @Override
    public void showLoginNotice(SDKUIDismissListener sdkUIDismissListener) {
        if (guanfuUI == null) {
            guanfuUI = new GuanfuUI(this);
        }
        // GuanfuUI calls this callback either at once, when it has nothing to show, or when its
        // countdown ends. The argument is ignored and the caller's listener is handed on to
        // LoginNotice, so the caller hears back only after the second screen.
        guanfuUI.showUI((ignored) -> {
            if (loginNotice == null) {
                loginNotice = new LoginNotice(this);
            }
            loginNotice.show(sdkUIDismissListener);
        });
    }

    /**
     * The subclass is chosen only while payBindAccountUI is still null, so the first call's
     * package decides it for the object's life; bindFacebook is not read.
     */
    @Override
    public void showPayBindFacebookEmailUI(boolean bindFacebook, SDKUIDismissListener sdkUIDismissListener) {
        switch (getActivity().getPackageName()) {
            case "com.galmenix.battle.huawei":
                if (payBindAccountUI == null) payBindAccountUI = new PayBindAccountUIHuawei(this);
                break;
            default:
                if (payBindAccountUI == null) payBindAccountUI = new PayBindAccountUI(this);
                break;
        }
        payBindAccountUI.showBindView(sdkUIDismissListener);
    }

    @Override
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo info) {
        if (payFinishGuidUI == null) {
            payFinishGuidUI = new PayFinishGuidUI(this);
        }
        payFinishGuidUI.showPayFinishGuidUI(info);
    }

    @Override
    public void loginPopView() {
        if (loginAccountUI != null) {
            loginAccountUI.loginPopView();
        }
    }

    @Override
    public void showAccountCenter() {
        if (loginAccountUI != null) {
            loginAccountUI.showAccountCenter();
        }
    }


    @Override
    public void showBindEmailUI() {
        if (loginAccountUI != null) {
            loginAccountUI.showBindEmailUI();
        }
    }

    @Override
    public void showBindMobileUI() {
        if (loginAccountUI != null) {
            loginAccountUI.showBindMobileUI();
        }
    }

    @Override
    public void showLoginView() {
        if (loginAccountUI != null) {
            loginAccountUI.showLoginView();
        }
    }

    /**
     * No instance is cached here; each call starts the list screen anew.
     */
    @Override
    public void showPayMethodListUI(ShowPayMethodListUIInfo info) {
        PayMethodListUIV3.start(this, info);
    }


    /**
     * errorCode and lang are not read, so every call shows the TokenInvalid tip with a null second
     * argument.
     */
    @Override
    public void showPopView(String errorCode, String lang, UIDismissListener sDKUIDismissListener) {
        if (loginAccountUI != null) {
            loginAccountUI.showTipsUI(LoginAccountUIV2.TipEnum.TokenInvalid, null, sDKUIDismissListener);
        }
    }
}
