/*
 * Mutable holder of start settings whose context is fixed at construction. Each setter stores one
 * value and returns this, so calls chain, as in new AddLogConfig(ctx).setAppId(a).setChannel(c).
 * The string fields stay null and both flags stay false until they are set.
 */
package com.branelin.addition_event;

import android.content.Context;

/**
 * Start settings of a marketing SDK, set fluently.
 */
public class AddLogConfig {
    /**
     * Final, the only setting that cannot change after construction.
     */
    private final Context context;
    private String appId;
    private String channel;
    private String userId;
    private boolean enableImei;
    private boolean enableMac;

    public AddLogConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public AddLogConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AddLogConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public AddLogConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isEnableImei() {
        return enableImei;
    }

    public AddLogConfig setEnableImei(boolean enableImei) {
        this.enableImei = enableImei;
        return this;
    }

    public boolean isEnableMac() {
        return enableMac;
    }

    public AddLogConfig setEnableMac(boolean enableMac) {
        this.enableMac = enableMac;
        return this;
    }

    /**
     * Shows every setting but the context; an unset string prints inside its quotes as 'null',
     * e.g. appId='null'.
     */
    @Override
    public String toString() {
        return "AddLogConfig{appId='" + appId + "', channel='" + channel + "', userId='" + userId
                + "', enableImei=" + enableImei + ", enableMac=" + enableMac + "}";
    }
}
