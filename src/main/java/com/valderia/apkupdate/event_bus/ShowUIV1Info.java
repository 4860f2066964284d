/*
 * An immutable carrier for the V1 request. The constructor stores the context, the V1 update, both
 * click listeners and the create listener in final fields, and each getter returns its field
 * unchanged. Nothing is checked, so any of them may be null.
 */
package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

import com.valderia.apkupdate.inner.ApkUpdateInfo;

/**
 * Payload of SHOW_APK_UPDATE_UI_V1: the update to show and the dialog's actions.
 */
public class ShowUIV1Info {
    private final Context context;
    private final ApkUpdateInfo apkUpdateInfo;
    private final View.OnClickListener actionListener;
    private final View.OnClickListener cancelListener;
    /**
     * Receives the created dialog, through which the caller can show download progress, set
     * cancelability and listen for dismissal.
     */
    private final OnUpdateUICreateListener createListener;

    public ShowUIV1Info(Context context, ApkUpdateInfo apkUpdateInfo, View.OnClickListener actionListener,
                        View.OnClickListener cancelListener, OnUpdateUICreateListener createListener) {
        this.context = context;
        this.apkUpdateInfo = apkUpdateInfo;
        this.actionListener = actionListener;
        this.cancelListener = cancelListener;
        this.createListener = createListener;
    }

    public Context getContext() {
        return context;
    }

    public ApkUpdateInfo getApkUpdateInfo() {
        return apkUpdateInfo;
    }

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public OnUpdateUICreateListener getCreateListener() {
        return createListener;
    }
}
