/*
 * Init result callback: onSuccess gets the device id and onFail gets a JodoPushError.
 */
package com.ralradex.push.core;

/**
 * 初始化结果回调
 */
public interface JodoInitCallback {
    void onSuccess(String deviceId);

    void onFail(JodoPushError error);
}
