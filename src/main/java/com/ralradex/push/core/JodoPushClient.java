/*
 * Static entry points that check the process and, optionally, the notification-permission prompt
 * before initialising, then pass each call on to the PushManager singleton. Alias, tags, device id
 * and handle-result reporting go straight to PushManager. The front-notification switch goes to
 * JodoPushHandler. The debug-log flag and an injected logger are stored through
 * PushProviderRegistry, where PrefixedPushLogger reads them.
 */
package com.ralradex.push.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ralradex.push.core.api.ApiConfig;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.init.PushManager;
import com.ralradex.push.core.init.PushProviderRegistry;
import com.ralradex.push.core.utils.ProcessUtils;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.app.ResourceUtil;

import java.util.Set;

/**
 * SDK接口入口
 */
public class JodoPushClient {

    public static void init(Context context, String appId, String appKey) {
        init(context, appId, appKey, null);
    }

    /**
     * 初始化注册，获取设备id
     */
    public static void init(Context context, String appId, String appKey, JodoInitCallback callback) {
        init(context, appId, appKey, false, callback);
    }

    public static void init(Context context, String appId, String appKey, boolean mustAskPermission, JodoInitCallback callback) {
        // A call from any other process is logged as an error and returns, so nothing is
        // initialised there and the callback is not invoked.
        if (!ProcessUtils.isMainProcess(context)) {
            JodoPushHandler.getInstance().getLogger().logError(PushProviderRegistry.TAG,
                    "只允许在主进程初始化", null);
            return;
        }
        // The permission path is taken only when the context is an Activity and mustAskPermission
        // is true. A non-Activity context initialises directly even if the flag is set.
        if (!(context instanceof Activity) || !mustAskPermission) {
            PushManager.getInstance().init(context, appId, appKey, callback);
            return;
        }
        JodoPushClient.PermissionCallBack(context, appId, appKey, callback);
    }

    /**
     * Below API 33 this initialises at once, without a prompt.
     */
    private static void PermissionCallBack(final Context context, final String appId, final String appKey, JodoInitCallback callback) {
        if (Build.VERSION.SDK_INT < 33) {
            PushManager.getInstance().init(context, appId, appKey, callback);
            return;
        }
        // On API 33 and above, PushManager.init runs only from onFinishPermissionAsk after the
        // POST_NOTIFICATIONS prompt. onCancel is empty, so cancelling leaves init uncalled and the
        // callback unused.
        PermissionFactory.create(context, new PermissionPurposeBean[] {
                new PermissionPurposeBean(
                        ResourceUtil.getResourceString(context, "notification_permission_popup_title"), "android.permission.POST_NOTIFICATIONS")
        }).askPermission(context, new IPermRequestCallBackExt() {
            @Override
            public void onFinishPermissionAsk() {
                PushManager.getInstance().init(context, appId, appKey, callback);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 主动上报消息是否处理成功了
     */
    public static void onPushMessageHandleSuccess(String taskId, boolean success) {
        PushManager.getInstance().reportHandleResult(taskId, success);
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        return PushManager.getInstance().getDeviceId();
    }

    /**
     * 设置别名
     */
    public static void setAlias(String alias) {
        PushManager.getInstance().setAlias(alias);
    }

    /**
     * 设置标签
     */
    public static void setTags(Set<String> tags) {
        PushManager.getInstance().setTags(tags);
    }

    /**
     * 开启当前App前台时的通知栏通知，默认不显示，设置true才显示
     */
    public static void frontShowNotice(boolean notice) {
        // This only affects handlerFrontMessage. With false, the default, a message arriving in
        // the foreground produces no notification.
        JodoPushHandler.getInstance().setFrontShowNotice(notice);
    }

    /**
     * 输出log到控制台
     */
    public static void enableDebugLog(boolean enable) {
        // PrefixedPushLogger reads this static flag. With no injected logger, info lines reach
        // LogUtil only while it is true, and errors are written either way.
        PushProviderRegistry.debugLog = enable;
    }

    public static boolean isDebugLog() {
        return PushProviderRegistry.debugLog;
    }

    public static void setLogger(IPushLogger logger) {
        // The logger is stored as JodoPushHandler.callLogger. From then on PrefixedPushLogger
        // sends every prefixed error and info line to it instead of LogUtil, whatever the
        // debug-log flag says.
        PushProviderRegistry.getInstance().setLogger(logger);
    }

    public static void enableDebugHost(boolean host) {
        ApiConfig.setDebugHost(host);
    }

    public static void setSdkHost(String host) {
        ApiConfig.setBaseUrl(host);
    }
}
