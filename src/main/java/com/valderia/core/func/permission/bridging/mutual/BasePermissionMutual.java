/*
 * Entry point for a permission request over a fixed array of beans; it links itself to a view
 * action when constructed. askPermission drops repeat calls within one second, finishes at once
 * when every permission is already held, and otherwise hands off to the subclass's showView, which
 * delegates to the action. loopRequestPermission is the retry path and has no duplicate guard. The
 * config comes from PermissionUtil.getCurrentFragment when that is set; otherwise a new one is
 * built here.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.DirectPermissionView;
import com.valderia.core.func.permission.inner.PermissionRequester;
import com.valderia.core.func.permission.inner.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;
import com.valderia.core.utils.LogUtil;

import java.util.Arrays;

import config.PermissionConfig;

public abstract class BasePermissionMutual implements IPermissionAction{

    private static final String LOG_TAG = "permission";

    protected IPermissionAction action;
    private final PermissionPurposeBean[] beans;
    /**
     * Static, so the one-second guard spans all mutual instances. A value of -1 means no call has
     * been accepted yet.
     */
    private static long lastClickTime = -1;
    private PermissionConfig config;

    public BasePermissionMutual(IPermissionAction action, PermissionPurposeBean[] beans) {
        this.beans = beans;
        this.action = action;
        // The action receives this mutual before config is assigned, so getConfig would still
        // return null at that point.
        action.setMutual(this);
        config = PermissionUtil.getCurrentFragment();
        if (config == null) {
            config = new PermissionConfig();
            config.setBeans(beans);
            // showDialog is false only when the action is a DirectPermissionView.
            config.setShowDialog(!(action instanceof DirectPermissionView ));
        }
    }

    public PermissionConfig getConfig() {
        return config;
    }

    @Override
    public void askPermission(Context context, IPermRequestCallBack callBack) {
        long currentTimeMillis = System.currentTimeMillis();
        long costTime = currentTimeMillis - lastClickTime;
        LogUtil.d(LOG_TAG, "askPermission---costTime:" + costTime + "---purposeBean:" + Arrays.toString(beans));
        // Example: after a call accepted at 5000 ms, a call at 5600 is dropped (cost 600) and one
        // at 6100 is accepted (cost 1100). Dropped calls never update lastClickTime and never
        // invoke the callback.
        if (lastClickTime != -1 && costTime < 1000) {// 防止短时间内重复点击
            LogUtil.d(LOG_TAG, "askPermission---duplicate click");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        IPermRequestCallBack callBack1 = callBack;
        if(callBack instanceof IPermRequestCallBackExt) {
            // Extended callbacks are wrapped in a new forwarding object before they reach
            // showView.
            callBack1 = new IPermRequestCallBackExt() {

                @Override
                public void onCancel() {
                    ((IPermRequestCallBackExt)callBack).onCancel();
                }

                @Override
                public void onFinishPermissionAsk() {
                    callBack.onFinishPermissionAsk();
                }
            };
        }

        try {
            boolean hasAllPermissions = PermissionUtil.hasAllPermissions(context, beans);
            if (hasAllPermissions) {
                callBack.onFinishPermissionAsk();
            } else {
                // Resets the requester's shared counter for a fresh round. loopRequestPermission
                // leaves it untouched.
                PermissionRequester.requestCounter.set(0);
                showView(context, callBack1);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the callback may never be invoked.
            LogUtil.e(LOG_TAG, "askPermission---showView error:" + e);
        }
    }

    /**
     * No-op: the mutual links to the action in its constructor and never receives a mutual itself.
     */
    @Override
    public void setMutual(BasePermissionMutual mutual) {
    }

    public void setConfig(PermissionConfig config) {
        this.config = config;
    }

    public void loopRequestPermission(Context context, IPermRequestCallBack callBack) {
        try {
            boolean hasAllPermissions = PermissionUtil.hasAllPermissions(context, beans);
            if (hasAllPermissions) {
                callBack.onFinishPermissionAsk();
            } else {
                showView(context, callBack);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "loopRequestPermission---showView error:" + e);
        }
    }

    public IPermissionAction getAction() {
        return action;
    }

    public PermissionPurposeBean[] getBeans() {
        return beans;
    }
}
