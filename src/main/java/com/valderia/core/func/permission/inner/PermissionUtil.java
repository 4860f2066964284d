/*
 * Static helpers shared by the requester and the fragment: permission checks, dialog text
 * building, and refused flags kept in the sdk_game_info preferences file. Each permission's
 * refused state is stored as a boolean under its own permission name, next to the global
 * KEY_HAS_REFUSED flag that markRefused sets. buildTitle and buildPurposeMessage turn a
 * PermissionPurposeBean array into comma-separated text for the settings dialog.
 * fixDialogSingleLine adjusts a shown AlertDialog through reflection. checkManifestDeclared
 * compares requested permissions against the app's manifest.
 */
package com.valderia.core.func.permission.inner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import config.PermissionConfig;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * This one preferences file holds the global refused flag and one entry per permission name.
     */
    public static String PREFS_FILE = "sdk_game_info";
    public static String KEY_HAS_REFUSED = "isHasRefused";
    public static String KEY_SETTING = "setting";
    public static String KEY_RETRY = "retry";
    public static String KEY_CANCEL = "cancel";
    /**
     * Public static holder for a PermissionConfig, also reachable through getCurrentFragment and
     * setCurrentFragment.
     */
    public static PermissionConfig currentFragment = null;

    // Uses reflection on the AlertController so that title and message may wrap over several lines
    public static void fixDialogSingleLine(Context context, Dialog dialog) {
        // mAlert, mMessageView and mTitleView are private framework fields; if any lookup or cast
        // fails, the exception is printed and the dialog keeps its default line settings.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            // The AlertDialog's mAlert field holds its AlertController, which owns the title and
            // message views.
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            ((TextView) mMessage.get(mAlertController)).setSingleLine(false);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            ((TextView) mTitle.get(mAlertController)).setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PermissionConfig getCurrentFragment() {
        return currentFragment;
    }

    public static void setCurrentFragment(PermissionConfig fragment) {
        currentFragment = fragment;
    }

    /**
     * Returns false until markRefused has written the flag.
     */
    public static boolean isRefusedBefore(Context context) {
        return PreferencesUtil.getBoolean(context, PREFS_FILE, KEY_HAS_REFUSED, false);
    }

    /**
     * Returns true whatever the context.
     */
    public static boolean isAllowed(Context context) {
        return true;
    }

    /**
     * Returns false whatever the context.
     */
    public static boolean isRestricted(Context context) {
        return false;
    }

    /**
     * The first switch maps a permission name to an index and the second maps the index to a
     * string id; names not listed keep mobile_permission_unknown. Example: CAMERA and READ_SMS
     * give "<camera text>,<read sms text>", which fills the argument of mobile_permission_title.
     */
    public static String buildTitle(Context context, PermissionPurposeBean[] purposeBeans) {
        StringBuilder builder = new StringBuilder();
        for (PermissionPurposeBean pb : purposeBeans) {
            String permission = pb.getPermissionName();
            int id = R.string.mobile_permission_unknown;
            int c;
            // Switching on a null permission name throws NullPointerException.
            switch (permission) {
                case "android.permission.READ_SMS":
                    c = 0;
                    break;
                case "android.permission.READ_CALENDAR":
                    c = 1;
                    break;
                case "android.permission.ACCESS_FINE_LOCATION":
                    c = 2;
                    break;
                case "android.permission.BODY_SENSORS":
                    c = 3;
                    break;
                case "android.permission.RECEIVE_SMS":
                    c = 4;
                    break;
                case "android.permission.READ_EXTERNAL_STORAGE":
                    c = 5;
                    break;
                case "android.permission.ACCESS_COARSE_LOCATION":
                    c = 6;
                    break;
                case "android.permission.READ_PHONE_STATE":
                    c = 7;
                    break;
                case "android.permission.SEND_SMS":
                    c = 8;
                    break;
                case "android.permission.CALL_PHONE":
                    c = 9;
                    break;
                case "android.permission.WRITE_CONTACTS":
                    c = 10;
                    break;
                case "android.permission.CAMERA":
                    c = 11;
                    break;
                case "android.permission.WRITE_CALENDAR":
                    c = 12;
                    break;
                case "android.permission.GET_ACCOUNTS":
                    c = 13;
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    c = 14;
                    break;
                case "android.permission.READ_CONTACTS":
                    c = 15;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    id = R.string.mobile_permission_read_sms;
                    break;
                case 1:
                    id = R.string.mobile_permission_read_calendar;
                    break;
                case 2:
                    id = R.string.mobile_permission_access_fine_location;
                    break;
                case 3:
                    id = R.string.mobile_permission_body_sensors;
                    break;
                case 4:
                    id = R.string.mobile_permission_receive_sms;
                    break;
                case 5:
                    id = R.string.mobile_permission_read_storage;
                    break;
                case 6:
                    id = R.string.mobile_permission_access_coarse_location;
                    break;
                case 7:
                    id = R.string.mobile_permission_phone_status;
                    break;
                case 8:
                    id = R.string.mobile_permission_send_sms;
                    break;
                case 9:
                    id = R.string.mobile_permission_call_phone;
                    break;
                case 10:
                    id = R.string.mobile_permission_write_contacts;
                    break;
                case 11:
                    id = R.string.mobile_permission_camera;
                    break;
                case 12:
                    id = R.string.mobile_permission_write_calendar;
                    break;
                case 13:
                    id = R.string.mobile_permission_get_accounts;
                    break;
                case 14:
                    id = R.string.mobile_permission_write_storage;
                    break;
                case 15:
                    id = R.string.mobile_permission_read_contacts;
                    break;
            }
            builder.append(context.getResources().getString(id));
            builder.append(",");
        }
        // Drops the trailing comma; with an empty array the builder is empty and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.length() - 1);
        return context.getResources().getString(R.string.mobile_permission_title, builder.toString());
    }

    public static boolean needsRuntimePermission(Context context) {
        // Without a target SDK and a device both at API 23 or higher, permissions are granted at
        // install, so no runtime check is needed.
        if (context.getApplicationInfo().targetSdkVersion < 23 || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return true;
    }

    public static void markRefused(Context context) {
        // Set by the delegate fragment whenever a request ends with any denial; nothing in this
        // class sets it back to false.
        PreferencesUtil.putBoolean(context, PREFS_FILE, KEY_HAS_REFUSED, true);
    }

    public static String buildPurposeMessage(Context context, PermissionPurposeBean[] purposeBeans) {
        // The prefix always ends in CRLF, so for an empty array the later deleteCharAt removes
        // that trailing newline instead of a comma.
        String s = ResourceUtil.getResourceString(context, "mobile_permission_for") + "\r\n";
        StringBuilder builder = new StringBuilder(s);
        for (PermissionPurposeBean pb : purposeBeans) {
            builder.append(pb.getPurposeTitle());
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @TargetApi(26)
    public static boolean isNoneRefused(Context context, PermissionPurposeBean[] purposeBeans) {
        // Stops at the first bean with a stored refused flag; an empty array, or one with no
        // stored flags, gives true.
        boolean z = false;
        for (PermissionPurposeBean permissionPurposeBean : purposeBeans) {
            if (isRefused(context, permissionPurposeBean.getPermissionName())) {
                z = true;
                break;
            }
        }
        if (!z) {
            return true;
        }
        return false;
    }

    public static boolean hasAllPermissions(Context context, PermissionPurposeBean[] permissions) {
        if (!needsRuntimePermission(context)) {
            return true;
        }
        for (PermissionPurposeBean permission : permissions) {
            // -1 is PackageManager.PERMISSION_DENIED; the first missing permission returns false.
            if (ContextCompat.checkSelfPermission(context, permission.getPermissionName()) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names are concatenated without a separator, e.g. {"a", "b"} gives "ab"; null or empty input
     * gives "".
     */
    public static String joinPermissionNames(String[] permissionNames) {
        if (permissionNames == null || permissionNames.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissionNames.length; i++) {
            builder.append(permissionNames[i]);
        }
        return builder.toString();
    }

    public static boolean saveRefusedState(Context context, String permissionName, boolean isRefused) {
        // Returns whatever PreferencesUtil.putBoolean reports for the write.
        return PreferencesUtil.putBoolean(context, PREFS_FILE, permissionName, Boolean.valueOf(isRefused));
    }

    public static boolean isRefused(Context context, String permissionName) {
        return PreferencesUtil.getBoolean(context, PREFS_FILE, permissionName, false);
    }

    public static void checkManifestDeclared(Context context, PermissionPurposeBean[] permissionPurposeBeanArr) {
        try {
            // 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions with the
            // manifest's uses-permission entries.
            List<String> decalrePermissions = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions);
            LogUtil.i("declare permission name:" + decalrePermissions);
            for (PermissionPurposeBean ppb : permissionPurposeBeanArr) {
                if (!decalrePermissions.contains(ppb.getPermissionName())) {
                    // This IllegalStateException is not caught by the handler below, so it reaches
                    // the caller at the first undeclared permission.
                    throw new IllegalStateException("Please declare <uses-permission android:name=\"" + ppb.getPermissionName() + "\"/> in AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only an unknown package name is caught; it is printed and the check ends without
            // throwing.
            e.printStackTrace();
        }
    }
}
