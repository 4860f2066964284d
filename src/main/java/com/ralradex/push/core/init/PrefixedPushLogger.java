/*
 * Internal IPushLogger that tags every line with the SDK tag and sends it either to the logger
 * injected by the app or to LogUtil.
 */
package com.ralradex.push.core.init;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.base.IPushLogger;
import com.valderia.core.utils.LogUtil;

public class PrefixedPushLogger implements IPushLogger {

    private JodoPushHandler handler;

    public PrefixedPushLogger(JodoPushHandler handler) {
        this.handler = handler;
    }

    @Override
    public void logError(String tag, String text, Throwable e) {
        // Adds the prefix once: tag "receiver" becomes "JodoPush-receiver", while a tag that
        // already contains "JodoPush" stays as it is.
        if (!tag.contains(PushProviderRegistry.TAG)) {
            tag = PushProviderRegistry.TAG + "-" + tag;
        }
        if (handler.callLogger != null) {
            handler.callLogger.logError(tag, text, e);
        } else {
            // Without an injected logger, errors are always written. When there is a throwable it
            // is appended to the text and its stack trace is printed.
            if (e != null) {
                LogUtil.e(tag, text+"---error:"+e);
                e.printStackTrace();
            }else{
                LogUtil.e(tag, text);
            }
        }
    }

    @Override
    public void logInfo(String tag, String text) {
        if (!tag.contains(PushProviderRegistry.TAG)) {
            tag = PushProviderRegistry.TAG + "-" + tag;
        }
        if (handler.callLogger != null) {
            handler.callLogger.logInfo(tag, text);
        } else {
            // Info lines are written only while the static debug flag is set.
            if (PushProviderRegistry.debugLog) {
                LogUtil.i(tag, text);
            }
        }
    }
}
