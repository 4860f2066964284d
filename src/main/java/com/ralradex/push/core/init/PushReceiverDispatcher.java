/*
 * Internal BasePushReceiver that logs each event and forwards it to the receiver the app set
 * through setPushReceiver. Clicks are also recorded as an analytics event. A registration success
 * is forwarded only once per process, and never on the main thread. With no app receiver set, each
 * event is logged as an error and dropped.
 */
package com.ralradex.push.core.init;

import android.content.Context;
import android.os.Looper;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushLogger;
import com.valderia.core.func.analysis.JMData;

import java.util.HashMap;

/**
 * 可用来分析各个信息<br>
 * analyse message and dispatch message to different channels, include business
 * analytics <br>
 */
public class PushReceiverDispatcher extends BasePushReceiver {

    private JodoPushHandler handler;
    public static String TAG = "JodoPush";
    private final IPushLogger logger;

    public PushReceiverDispatcher(JodoPushHandler handler, IPushLogger logger) {
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public void onNotificationMessageArrived(Context context, JodoPushMessage jodoPushMessage) {
        logger.logInfo(TAG, "onNotificationMessageArrived "+ jodoPushMessage.toString());
        if (handler.callPushReceiver == null) {
            Exception pe = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, pe.getMessage(), pe);
            return;
        }
        BasePushReceiver pushReceiver = handler.callPushReceiver;
        pushReceiver.onNotificationMessageArrived(context, jodoPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, JodoPushMessage jodoPushMessage, final String taskId) {
        logger.logInfo(TAG, "onNotificationMessageClicked "+jodoPushMessage.toString());
        if (handler.callPushReceiver == null) {
            Exception pe = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, pe.getMessage(), pe);
            return;
        }
        handler.callPushReceiver.onNotificationMessageClicked(context, jodoPushMessage, taskId);
        // The analytics event is sent after the app receiver returns, and only when a receiver is
        // set.
        JMData.onEvent("push_notification_clicked", new HashMap<String, String>() {{
            put("push_device_id", PushManager.getInstance().getDeviceId());
            put("task_id", taskId);
        }});
    }

    /**
     * Static, so it is shared by all instances and kept for the life of the process. The first
     * success that gets past the receiver check sets it.
     */
    static JodoPushPlatform registeredPlatform;

    @Override
    public void onRegisterSucceed(Context context, final JodoPushPlatform platform) {
        // This check runs before registeredPlatform is set, so a success that arrives before
        // setPushReceiver is dropped without blocking a later one.
        if (handler.callPushReceiver == null) {
            Exception pe = new Exception("必须设置 setPushReceiver() 才能正常工作");
            logger.logError(TAG, pe.getMessage(), pe);
            return;
        }
        //可能会出现注册多次添加广播接收处理，真正注册成功只执行一次
        if (registeredPlatform != null) {
            logger.logInfo(TAG, "已经响应onRegisterSucceed,不再重复调用");
            return;
        }else
            registeredPlatform = platform;

        logger.logInfo(PushProviderRegistry.TAG, "厂商通道注册成功（通知栏）：" + platform +
                "---线程：" + Thread.currentThread().getName());

        // On the main thread the app callback runs on a new background thread. On any other thread
        // it runs synchronously on the caller's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.callPushReceiver.onRegisterSucceed(context, platform);
                }
            }).start();
        } else {
            handler.callPushReceiver.onRegisterSucceed(context, platform);
        }
    }
}
