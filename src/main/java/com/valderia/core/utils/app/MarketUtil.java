package com.valderia.core.utils.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtil {

    /**
     * Opens the app's page in the given store app, or in any store or the web page when that store
     * is not installed.
     *
     * @param newTask starts the page in a new task (always so from a non-Activity context)
     * @return 0 when a page was started, -1 when nothing could open it
     */
    public static int gotoMarket(Context context, String appPackage, String marketPackage, boolean newTask) {
        if (context == null || appPackage == null) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        if (PackageUtil.isInstalled(context, marketPackage)) {
            intent.setPackage(marketPackage);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (start(context, intent)) {
            return 0;
        }
        intent.setPackage(null);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
        return start(context, intent) ? 0 : -1;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
