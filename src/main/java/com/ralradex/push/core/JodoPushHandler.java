/*
 * Process-wide singleton that owns the SDK's internal logger and its two dispatchers, and holds
 * the receivers and logger supplied by the app for those dispatchers to forward to.
 * PushProviderRegistry's setters fill in the call* fields later. The dispatchers read them through
 * this instance on each event, so a value set at any time takes effect from the next event.
 */
package com.ralradex.push.core;

import android.content.Context;
import android.os.Bundle;

import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.base.IPushPassThroughReceiver;
import com.ralradex.push.core.init.PassThroughDispatcher;
import com.ralradex.push.core.init.PrefixedPushLogger;
import com.ralradex.push.core.init.PushReceiverDispatcher;
import com.valderia.core.utils.app.NotificationUtils;

/**
 * sdk消息处理器，在这里进行消息渠道注册响应，消息接收响应，数据转换等<br>
 * message handler, it will handle the event of getting registration id ,
 * receive message or notification, and then transform information to this
 * framework.
 */
public class JodoPushHandler {
    /**
     * 前台通知栏展开消息，默认关闭
     */
    private boolean frontShowNotice = false;

    /**
     * 前台接收通知时，是否要展示到通知栏上
     */
    public void handlerFrontMessage(Context context, String title, String content, Bundle data) {

        // Off by default, so a foreground message is dropped here unless setFrontShowNotice(true)
        // was called.
        if (frontShowNotice) {
            NotificationUtils.sendNotification(context, title, content, data);
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes sure that happens once.
     */
    private static class InstanceHolder {
        static JodoPushHandler instance = new JodoPushHandler();
    }

    private final IPushLogger logger;
    private final BasePushReceiver pushReceiver;
    private final IPushPassThroughReceiver passThroughReceiver;
    // the original push receiver to call
    public BasePushReceiver callPushReceiver;
    public IPushLogger callLogger;
    public IPushPassThroughReceiver callPassThroughReceiver;

    // Singleton
    private JodoPushHandler() {
        // The logger is created first because both dispatchers receive it. All three get this
        // instance so they can read the call* fields when events arrive.
        this.logger = new PrefixedPushLogger(this);
        this.pushReceiver = new PushReceiverDispatcher(this, logger);
        this.passThroughReceiver = new PassThroughDispatcher(this, logger);
    }

    public static JodoPushHandler getInstance() {
        return InstanceHolder.instance;
    }

    public IPushLogger getLogger() {
        return logger;
    }

    public BasePushReceiver getPushReceiver() {
        return pushReceiver;
    }

    public IPushPassThroughReceiver getPassThroughReceiver() {
        return passThroughReceiver;
    }

    public boolean isFrontShowNotice() {
        return frontShowNotice;
    }

    public void setFrontShowNotice(boolean frontShowNotice) {
        this.frontShowNotice = frontShowNotice;
    }
}
