/*
 * Builds an app-details settings intent for the caller's own package and starts it, logging
 * instead of throwing when starting fails.
 */
package com.valderia.core.func.permission.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.valderia.core.utils.LogUtil;

/**
 * Opens this app's page in the system settings, where the user can grant refused permissions.
 */
public class SettingsJumpHelper {
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A non-Activity context such as the application context has no task of its own, so the
        // new-task flag is needed to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("permission", "openSettings error:" + e);
        }
    }
}
