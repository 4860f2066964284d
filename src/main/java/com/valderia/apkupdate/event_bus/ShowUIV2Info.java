/*
 * An immutable carrier for the V2 request, matching the V1 one except that it holds an
 * ApkUpdateInfoV2. The constructor stores every argument in a final field, and the getters return
 * them unchanged. No argument is checked, so a receiver must expect nulls.
 */
package com.valderia.apkupdate.event_bus;

import android.content.Context;
import android.view.View;

import com.valderia.apkupdate.inner.ApkUpdateInfoV2;

/**
 * Payload of SHOW_APK_UPDATE_UI_V2: the update to show and the dialog's actions.
 */
public class ShowUIV2Info {
    private final Context context;
    private final ApkUpdateInfoV2 apkUpdateInfoV2;
    private final View.OnClickListener actionListener;
    private final View.OnClickListener cancelListener;
    /**
     * Gets the dialog, as an UpdateUI, once it exists, so progress and dismissal can be driven
     * from the caller.
     */
    private final OnUpdateUICreateListener createListener;

    public ShowUIV2Info(Context context, ApkUpdateInfoV2 apkUpdateInfoV2, View.OnClickListener actionListener,
                        View.OnClickListener cancelListener, OnUpdateUICreateListener createListener) {
        this.context = context;
        this.apkUpdateInfoV2 = apkUpdateInfoV2;
        this.actionListener = actionListener;
        this.cancelListener = cancelListener;
        this.createListener = createListener;
    }

    public Context getContext() {
        return context;
    }

    public ApkUpdateInfoV2 getApkUpdateInfoV2() {
        return apkUpdateInfoV2;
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
