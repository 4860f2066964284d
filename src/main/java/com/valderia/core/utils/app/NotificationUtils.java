/*
 * Helpers for the app's own notifications: sending the user to its notification settings, checking
 * whether notifications are allowed, and posting one notification that reopens the app. Each
 * method does nothing, or answers false, when the context is null. On Android 8 and later, posting
 * goes through one fixed channel that is created on every send. Creating a channel whose id
 * already exists does not add a second one.
 */
package com.valderia.core.utils.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class NotificationUtils {
    /**
     * This is the single channel id for every notification this class posts on Android 8 and
     * later.
     */
    private static final String CHANNEL_ID = "sdk_default";

    /**
     * Opens the app's notification settings (its detail page before Android 8).
     */
    public static void openSystemNotificationSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a non-Activity context needs a new task, and without the flag
        // the start throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device without such a settings screen makes startActivity throw. The failure is
        // swallowed, so the call then does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isUserNotificationEnable(Context context) {
        if (context == null) {
            return false;
        }
        // The per-app check only exists from Android 7, so older versions report notifications as
        // enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * Shows a notification that opens the app's launch activity with data as extras.
     */
    public static void sendNotification(Context context, String title, String content, Bundle data) {
        NotificationManager manager = context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An app with no icon in its application info reports 0, so the platform's default app
        // icon is used instead, because a notification can't be posted without a small icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The 28-bit mask keeps the value non-negative (0 to 268435455). The same value serves as
        // both request code and notification id, so each send gets its own tap intent and does not
        // replace an earlier notification.
        int requestCode = (int) (System.currentTimeMillis() & 0xFFFFFFF);
        if (launch != null) {
            if (data != null) {
                launch.putExtras(data);
            }
            // Because the request code differs per send, FLAG_UPDATE_CURRENT only refreshes this
            // send's own PendingIntent, and each notification keeps its own extras.
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(requestCode, builder.build());
    }
}
