/*
 * Relays a push message inside the app through a broadcast, and turns the received broadcast back
 * into receiver callbacks. forwardMessage packs the command, the parcelable message and the task
 * id into an intent with a fixed action. If a receiver in this package is declared for that action
 * it broadcasts; otherwise it launches the activity named by the APP_ENTRANCE manifest meta-data.
 * dispatchReceivedMessage reads the same three extra keys, so both sides must keep them in step.
 */
package com.ralradex.push.core.init;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushMessageReceiver;
import com.ralradex.push.core.utils.ManifestUtils;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.func.analysis.JMData;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class MessageForwarder {
    private MessageForwarder() {
    }

    private static MessageForwarder instance;

    /**
     * Creates the instance lazily on the first call, without locking.
     */
    public static MessageForwarder getInstance() {
        if (instance == null) {
            instance = new MessageForwarder();
        }
        return instance;
    }

    public void forwardMessage(Context context, JodoPushMessage pushMessage, String messageAction, String taskId) {
        Intent intent = new Intent();
        intent.setAction("com.ralradex.push.intent.RECEIVE_MESSAGE");
        intent.putExtra("command", messageAction);
        intent.putExtra("info", pushMessage);
        intent.putExtra("task_id", taskId);
        // The matches are checked below only for whether one of them belongs to this app.
        List resolveInfo = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        JodoPushHandler.getInstance().getLogger().logInfo("receiver", "onSendAction");
        JodoPushHandler.getInstance().getLogger().logInfo("receiver", "Forward message action:"+ messageAction + "---message:"+pushMessage);
        JodoPushHandler.getInstance().getLogger().logInfo("receiver", "resolveInfo size:"+resolveInfo.size());
        ResolveInfo ownReceiver = null;
        for (Object temp:resolveInfo){
            if (temp instanceof ResolveInfo){
                ResolveInfo resolveInfo_one = (ResolveInfo) temp;
                JodoPushHandler.getInstance().getLogger().logInfo("receiver", "resolveInfo packageName:"+resolveInfo_one.activityInfo.packageName);
                // Only the first match whose package equals this app's is kept. Receivers from
                // other packages are logged and otherwise ignored.
                if (ownReceiver == null && resolveInfo_one.activityInfo.packageName.equals(context.getPackageName())) {
                    ownReceiver = resolveInfo_one;
                }
            }
        }
        //是否声明了对应的action的广播接收者，如果没声明，则拉起应用启动页
        if (ownReceiver != null){
            // The broadcast is sent with the permission name packageName + ".zz.receiver", so only
            // receivers that hold that permission get it.
            context.sendBroadcast(intent, context.getPackageName() + ".zz.receiver");
            JodoPushHandler.getInstance().getLogger().logInfo("receiver", "External receiver is declared:"+ownReceiver.activityInfo.name+ " "+ownReceiver.activityInfo.packageName);
        }else{
            JodoPushHandler.getInstance().getLogger().logInfo("receiver", "External receiver is not declared");
            // Fallback when no receiver in this package exists. The launch intent carries no
            // command, message or task id, so the message content is not delivered this way. A
            // blank or missing APP_ENTRANCE leaves only a log line.
            String entrance = ManifestUtils.getMetaData(context, "APP_ENTRANCE");
            if (!StringUtil.isBlank(entrance)) {
                Intent launchIntent = new Intent();
                launchIntent.setClassName(context.getPackageName(), entrance);
                launchIntent.setFlags(805306368);
                startActivitySafely(context, launchIntent);
            }else{
                JodoPushHandler.getInstance().getLogger().logInfo("receiver", "App default entry is not configured");
            }
        }
    }

    public static void startActivitySafely(Context context, Intent activityIntent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. Otherwise startActivity is called directly, and any exception
        // it throws reaches the caller.
        if (activityIntent == null)
            return;
        context.startActivity(activityIntent);
    }

    public void dispatchReceivedMessage(Context context, JodoPushMessageReceiver jodoPushMessageReceiver, Intent intent) {
        JodoPushHandler.getInstance().getLogger().logInfo("receiver", "Receive the message action and start processing...");
        String messageAction = intent.getStringExtra("command");
        final String taskId = intent.getStringExtra("task_id");
        final JodoPushMessage message = (JodoPushMessage) intent.getParcelableExtra("info");
        if (!StringUtil.isBlank(messageAction)){
            //监听通知栏消息
            if (messageAction.equals("ui")) {
                final boolean clickResult = jodoPushMessageReceiver.onNotificationClick(context, message);
                JMData.onEvent("push_notification_clicked_finish", new HashMap<String, String>() {{
                    put("push_device_id", PushManager.getInstance().getDeviceId());
                    put("task_id", taskId);
                    put("clicked_result", String.valueOf(clickResult));
                }});
            } else {
                jodoPushMessageReceiver.onPassThroughMessageArrived(context, message);
            }
        }
    }
}
