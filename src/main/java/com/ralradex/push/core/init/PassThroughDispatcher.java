/*
 * Implements the pass-through callbacks by logging each event and then forwarding it to the
 * handler's callPassThroughReceiver. The field is read on every call, so a receiver set later is
 * picked up. While it is null, each event is logged as an error and dropped.
 */
package com.ralradex.push.core.init;

import android.content.Context;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.base.IPushPassThroughReceiver;

/**
 * 透传消息分发，与 PushReceiverDispatcher 相同，转给注入的透传接收器
 */
public class PassThroughDispatcher implements IPushPassThroughReceiver {

    private JodoPushHandler handler;
    /**
     * Public and non-final. Most log lines here use this tag, but the registration-success info
     * line uses PushProviderRegistry.TAG.
     */
    public static String TAG = "JodoPush";
    private final IPushLogger logger;

    public PassThroughDispatcher(JodoPushHandler handler, IPushLogger logger) {
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public void onReceiveMessage(Context context, JodoPushMessage jodoPushMessage, String taskId) {
        logger.logInfo(TAG, "onReceivePassThroughMessage " + jodoPushMessage);
        if (handler.callPassThroughReceiver == null) {
            // The exception is built only so the log gets a stack trace; it is never thrown.
            Exception pe = new Exception("必须设置 setPassThroughReceiver() 才能正常工作");
            logger.logError(TAG, pe.getMessage(), pe);
            return;
        }
        handler.callPassThroughReceiver.onReceiveMessage(context, jodoPushMessage, taskId);
    }

    @Override
    public void onRegisterSucceed(Context context, JodoPushPlatform platform) {
        logger.logInfo(PushProviderRegistry.TAG, "透传通道注册成功：" + platform);
        if (handler.callPassThroughReceiver == null) {
            Exception pe = new Exception("必须设置 setPassThroughReceiver() 才能正常工作");
            logger.logError(TAG, pe.getMessage(), pe);
            return;
        }
        handler.callPassThroughReceiver.onRegisterSucceed(context, platform);
    }
}
