/*
 * Carries a Context and an APK path as the payload of the install-APK event; both are set only by
 * the constructor and read back through getters.
 */
package com.branelin.sdk.event_bus;

import android.content.Context;

/**
 * UPDATE_EXECUTE_INSTALL_APK 事件内容：要安装的 apk 路径
 */
public class UpdateExecuteInstallAPKInfo {
    private Context context;
    private String apkPath;

    public UpdateExecuteInstallAPKInfo(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public Context getContext() {
        return context;
    }
}
