/*
 * Keeps the three agreement page URLs in one lazily created shared instance and opens the user or
 * privacy page in an in-app web view. Setters store whatever string they are given. The show
 * methods read the current value at call time, so a URL set later applies to the next call.
 */
package com.branelin.sdk.gameterm;

import android.app.Activity;

import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.text.StringUtil;

/**
 * 用户协议、隐私政策、注销协议地址，由在线参数设置
 */
public class TermManager {
    private static TermManager instance;
    private String userPolicyURL = "";
    private String privacyPolicyURL = "";
    private String deleteContractURL = "";

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized TermManager getInstance() {
        if (instance == null) {
            instance = new TermManager();
        }
        return instance;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public String getUserPolicyURL() {
        return userPolicyURL;
    }

    public void setDeleteContractURL(String deleteContractURL) {
        this.deleteContractURL = deleteContractURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public void setUserPolicyURL(String userPolicyURL) {
        this.userPolicyURL = userPolicyURL;
    }

    public void showPrivacyPolicyWebView(Activity activity) {
        showWebView(activity, privacyPolicyURL);
    }

    public void showUserPolicyWebView(Activity activity) {
        showWebView(activity, userPolicyURL);
    }

    private void showWebView(Activity activity, String url) {
        // A null Activity or a blank URL makes the call do nothing. Because the fields start as
        // "", showing a page before any setter runs opens nothing.
        if (activity == null || StringUtil.isBlank(url)) {
            return;
        }
        MyWebViewActivity.startActivity(activity, url);
    }
}
