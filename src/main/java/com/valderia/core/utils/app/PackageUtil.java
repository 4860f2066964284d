/*
 * Answers questions about installed packages through the package manager: the app's own version
 * code, and whether a named package is installed.
 */
package com.valderia.core.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static int getAppVersionCode(Context context) {
        try {
            // Any failure, including a null context, yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT_PACKAGE);
    }

    static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
