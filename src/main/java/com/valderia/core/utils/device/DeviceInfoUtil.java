/*
 * Finds a user-agent string for requests, falling back step by step so the result is never null.
 */
package com.valderia.core.utils.device;

import android.content.Context;
import android.webkit.WebSettings;

public class DeviceInfoUtil {

    /**
     * The WebView's default user agent, else the system's http.agent, else "".
     */
    public static String getUserAgent(Context context) {
        String userAgent = null;
        try {
            if (context != null) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Throwable ignored) {
        }
        // An empty WebView answer also falls back to the JVM property.
        if (userAgent == null || userAgent.length() == 0) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent == null ? "" : userAgent;
    }
}
