/*
 * Base broadcast receiver that hands each received intent, along with itself, to the
 * MessageForwarder singleton. Subclasses implement the two abstract handlers, and passing this
 * lets the forwarder reach them.
 */
package com.ralradex.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralradex.push.core.init.MessageForwarder;

/**
 * 应用自己的接收者继承此类，并在清单中以 com.ralradex.push.intent.RECEIVE_MESSAGE 声明
 */
public abstract class JodoPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageForwarder.getInstance().dispatchReceivedMessage(context, this, intent);
    }

    /**
     * 通知栏消息被点击
     *
     * @return 是否处理了该点击
     */
    public abstract boolean onNotificationClick(Context context, JodoPushMessage message);

    /**
     * 透传消息到达
     */
    public abstract void onPassThroughMessageArrived(Context context, JodoPushMessage message);
}
