/*
 * Builds permission request flows by pairing a view (dialog or direct) with an interaction
 * strategy (loop or single) over an array of PermissionPurposeBean. The two-argument create resets
 * each permission's stored refused state and builds a title, then lets PermissionUtil.isRestricted
 * choose the view. doCreate lets PermissionUtil.isAllowed choose the strategy, while the
 * four-argument create takes both choices from the caller. readPermissionFromManifest reads the
 * permissions the app requests.
 */
package com.valderia.core.func.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valderia.core.func.permission.bridging.AbstractPermissionView;
import com.valderia.core.func.permission.bridging.DialogPermissionView;
import com.valderia.core.func.permission.bridging.DirectPermissionView;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.LoopPermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.SinglePermissionMutual;
import com.valderia.core.func.permission.inner.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermissionAction;
import com.valderia.core.utils.LogUtil;

public class PermissionFactory {
    public final static String TAG = "permission";

    public static IPermissionAction create(Context context, PermissionPurposeBean[] permissions) {
        for (PermissionPurposeBean bean : permissions) {
            // Stores false as the refused state for every permission before the flow is built.
            PermissionUtil.saveRefusedState(context, bean.getPermissionName(), false);
        }
        PermissionUtil.buildTitle(context, permissions);
        AbstractPermissionView actionViews;
        // A restricted context gets the dialog view; otherwise permissions are requested directly.
        if (PermissionUtil.isRestricted(context)) {
            actionViews = new DialogPermissionView();
        } else {
            actionViews = new DirectPermissionView();
        }
        return doCreate(actionViews, context, permissions);
    }

    /**
     * Always uses the dialog view, but doCreate still picks loop or single from isAllowed. It
     * neither resets refused states nor builds a title.
     */
    public static BasePermissionMutual createLoopMutual(Context context, PermissionPurposeBean[] permissions) {
        return doCreate(new DialogPermissionView(), context, permissions);
    }

    public static BasePermissionMutual doCreate(IPermissionAction view, Context context, PermissionPurposeBean[] permissions) {
        // isAllowed true selects the loop strategy; otherwise a single pass is used.
        if (PermissionUtil.isAllowed(context)) {
            return new LoopPermissionMutual(view, permissions);
        }
        return new SinglePermissionMutual(view, permissions);
    }


    /**
     * The caller picks both view and strategy, so buildTitle, isRestricted and isAllowed are not
     * consulted here.
     */
    public static BasePermissionMutual create(Context context, boolean isDialog, boolean isLoop, PermissionPurposeBean[] permissions) {
        for (PermissionPurposeBean bean : permissions) {
            PermissionUtil.saveRefusedState(context, bean.getPermissionName(), false);
        }
        AbstractPermissionView actionViews;
        if (isDialog) {
            actionViews = new DialogPermissionView();
        } else {
            actionViews = new DirectPermissionView();
        }
        if (isLoop) {
            return new LoopPermissionMutual(actionViews, permissions);
        }
        return new SinglePermissionMutual(actionViews, permissions);
    }

    public static String[] readPermissionFromManifest(Context context) {
        // Stays null if the package lookup fails. Android also reports null when the app requests
        // no permissions, so callers must handle null.
        String[] requestedPermissions = null;
        try {
            //获取包管理器
            PackageManager packageManager = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            //申请的权限数组
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return requestedPermissions;
    }

}
