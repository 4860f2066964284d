package com.valderia.ui.inner;

import android.app.Activity;
import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UIDismissListener;

/**
 * Base of the screen helpers: holds the BaseView they draw on and hands their calls to it.
 */
public class BaseViewHolder {
    public BaseView baseView;

    public BaseViewHolder(BaseView baseView) {
        this.baseView = baseView;
    }

    public Activity getActivity() {
        return baseView.getActivity();
    }

    public void addView(View view) {
        baseView.addView(view);
    }

    public void removeView(View view) {
        baseView.removeView(view);
    }

    public void addLoadingView(Activity activity) {
        baseView.addLoadingView(activity);
    }

    public void removeLoadingView(Activity activity) {
        baseView.removeLoadingView(activity);
    }

    public void showToastViewWithView(String message) {
        baseView.showToastViewWithView(message);
    }

    public void showPopView(String tipMessage, String buttonText, UIDismissListener dismissListener) {
        baseView.showPopView(tipMessage, buttonText, dismissListener);
    }

    public void onDestroyed() { }

    public void showLoginView() { }

    public void showAccountCenter() { }

    public void showBindMobileUI() { }

    public void show_link_email() { }
}
