/*
 * Native actions behind the page's JS calls; CSerJSToAndroid invokes each one on the main thread.
 */
package com.branelin.sdk.customer;

/**
 * 客服页面JS调用到原生的回调
 */
public interface CSerInternalCallback {

    void notifyCloseView();

    void notifyGetSDKInfo();

    void notifyLogCustomEvents(String eventName, String eventParams);

    void sendClientMessage(String msgKey, String msgInfo);
}
