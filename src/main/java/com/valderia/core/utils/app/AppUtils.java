/*
 * Static helpers about the running app's own package, config and build flags. Each lookup gives
 * false, "" or 0 for a null context instead of throwing. forceCloseApp ends the process.
 */
package com.valderia.core.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.data.ConstData;

public class AppUtils {

    /**
     * The mainland China release, set by the boolean "is_cn_game" in the SDK config file.
     */
    public static boolean isCNGame(Context context) {
        return context != null && SDKConfigManager.getInstance().getBooleanConfig("is_cn_game", false, context);
    }

    public static boolean isWDGooglePackage(Context context) {
        return context != null && ConstData.WD_GOOGLE_PACKAGE_NAME.equals(context.getPackageName());
    }

    public static boolean isDebugApp(Context context) {
        // FLAG_DEBUGGABLE comes from the installed package's manifest, so the result reflects the
        // build actually running.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * No update module is in this code, so nothing would answer its check-update event.
     */
    public static boolean isSupportUpdateModule(Context context) {
        return false;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A package found without a versionName also yields "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        try {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Finishes the task's activities and ends the process.
     */
    public static void forceCloseApp(Activity activity) {
        if (activity != null) {
            // The activities are finished first, then killProcess ends this process at once, so
            // code after this call does not run.
            activity.finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info. Any failure, including a null context,
            // comes back as null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
