/*
 * Callbacks for the pass-through channel: one for a message with its task id, and one for a
 * successful registration with its platform.
 */
package com.ralradex.push.core.base;

import android.content.Context;

import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;

/**
 * 透传通道的回调
 */
public interface IPushPassThroughReceiver {
    void onReceiveMessage(Context context, JodoPushMessage jodoPushMessage, String taskId);

    void onRegisterSucceed(Context context, JodoPushPlatform platform);
}
