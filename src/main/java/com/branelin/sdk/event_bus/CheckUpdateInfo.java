/*
 * Carries a Context, an online-parameter string and an UpdateCheckCallback from the constructor to
 * whoever handles the event. There are no setters, so the values stay as constructed.
 */
package com.branelin.sdk.event_bus;

import android.content.Context;

/**
 * CHECK_UPDATE 事件内容：在线参数和检查结果回调
 */
public class CheckUpdateInfo {
    private Context context;
    private String onlineParam;
    private UpdateCheckCallback callback;

    public CheckUpdateInfo(Context context, String onlineParam, UpdateCheckCallback callback) {
        this.context = context;
        this.onlineParam = onlineParam;
        this.callback = callback;
    }

    public UpdateCheckCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getOnlineParam() {
        return onlineParam;
    }
}
