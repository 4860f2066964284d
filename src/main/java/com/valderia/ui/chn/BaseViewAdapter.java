/*
 * An activity-bound BaseView that hands the guide, real-name, account-center and login screens to
 * their managers. The guide and real-name managers are created on first request and reused; the
 * login/account-center UI is created with the adapter and is the only one told about onDestroyed.
 */
package com.valderia.ui.chn;

import android.app.Activity;

import com.valderia.ui.BaseView;

public class BaseViewAdapter extends BaseView {

    GuidViewManager guidViewManager;
    RealNameUI realNameUI;
    LoginAccountCenterUI loginAccountUI;

    public BaseViewAdapter(Activity activity) {
        super(activity);
        // Created eagerly because onDestroyed, showAccountCenter and showLoginView use it with no
        // null check.
        loginAccountUI = new LoginAccountCenterUI(this);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        loginAccountUI.onDestroyed();
    }

    @Override
    public void showGuidPageView() {
        // Created lazily and reused, so repeated calls share one manager and its dialog
        // references.
        if (guidViewManager == null)
            guidViewManager = new GuidViewManager(this);
        guidViewManager.showGuidView();
    }


    @Override
    public void showRealNameView() {
        if (realNameUI == null)
            realNameUI = new RealNameUI(this);
        realNameUI.showRealNameView();
    }


    @Override
    public void showAccountCenter() {
        loginAccountUI.showAccountCenter();
    }


    @Override
    public void showLoginView() {
        loginAccountUI.showLoginView();
    }

}
