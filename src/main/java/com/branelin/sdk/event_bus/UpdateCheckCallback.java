/*
 * Callbacks for the outcome of an update check: the APK needs an update, or it does not.
 */
package com.branelin.sdk.event_bus;

/**
 * 更新检查结果
 */
public interface UpdateCheckCallback {
    void onApkNeedToUpdate();

    void onApkUnUpdate();
}
