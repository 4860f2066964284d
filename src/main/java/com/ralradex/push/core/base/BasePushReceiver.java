/*
 * Callback base for the notification channel. Every method has an empty body, so a subclass
 * overrides only the events it needs and the rest do nothing.
 */
package com.ralradex.push.core.base;

import android.content.Context;

import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;

/**
 * 通知栏通道的回调，子类只覆盖需要的方法
 */
public abstract class BasePushReceiver {

    public void onNotificationMessageArrived(Context context, JodoPushMessage jodoPushMessage) {
    }

    public void onNotificationMessageClicked(Context context, JodoPushMessage jodoPushMessage, String taskId) {
    }

    public void onRegisterSucceed(Context context, JodoPushPlatform platform) {
    }
}
