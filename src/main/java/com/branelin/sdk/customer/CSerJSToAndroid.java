/*
 * Bridge object for the customer page's WebView. Each @JavascriptInterface method logs its call,
 * then forwards it to the shared CSerInternalCallback through ThreadUtil.runOnMainThread, so the
 * callback runs on the main thread rather than the calling thread.
 */
package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * 客服页面的JS接口（注册名 "customer"）。JS在WebView的后台线程调用，这里统一转到主线程。
 */
public class CSerJSToAndroid {

    /**
     * Set at construction and shared by all four forwarding methods.
     */
    private final CSerInternalCallback callback;

    public CSerJSToAndroid(CSerInternalCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void closeView() {
        LogUtil.i("CSerJSToAndroid---closeView");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyCloseView();
            }
        });
    }

    @JavascriptInterface
    public void getSDKInfo() {
        LogUtil.i("CSerJSToAndroid---getSDKInfo");
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyGetSDKInfo();
            }
        });
    }

    @JavascriptInterface
    public void logCustomEvents(final String eventName, final String eventParams) {
        LogUtil.i("CSerJSToAndroid---logCustomEvents:" + eventName);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.notifyLogCustomEvents(eventName, eventParams);
            }
        });
    }

    @JavascriptInterface
    public void sendClientMessage(final String msgKey, final String msgInfo) {
        LogUtil.i("CSerJSToAndroid---sendClientMessage:" + msgKey);
        // A null key is dropped before posting, but a null msgInfo still goes through.
        if (msgKey == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.sendClientMessage(msgKey, msgInfo);
            }
        });
    }
}
