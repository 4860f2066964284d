/*
 * Routes update-UI requests to the V1 or V2 dialog helper and keeps the helper each showDialog
 * returned, so later progress calls reach the current dialog. A show method must run first; until
 * then the progress methods do nothing because the helper fields are null. Starting progress hides
 * the close button through setCancelAble(false).
 */
package com.valderia.ui.chn;

import android.content.Context;

import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.apkupdate.inner.ApkUpdateInfo;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;

public class ApkUpdateUIManager {
    /**
     * The last V1 helper, replaced on each showUIV1Dialog call.
     */
    ApkUpdateUIHelper apkUpdateUIHelper;
    ApkUpdateUIHelperV2 apkUpdateUIHelperV2;

    public void initV1ProgressView(Context mContext){
        if(null!=apkUpdateUIHelper){
            apkUpdateUIHelper.initProgressView(mContext);
            apkUpdateUIHelper.setCancelAble(false);
        }
    }
    public void closeV2ProgressView(boolean success){

    }
    /**
     * Passes success to setCancelAble once the progress view closes, so cancelability after a
     * download follows its outcome.
     */
    public void closeV1ProgressView(boolean success){
        if(null!=apkUpdateUIHelper){
            apkUpdateUIHelper.closeProgressView();
            apkUpdateUIHelper.setCancelAble(success);
        }
    }

    public void initV2ProgressView(Context ctx){
        if(null!=apkUpdateUIHelperV2){
            apkUpdateUIHelperV2.initProgressView(ctx);
            apkUpdateUIHelperV2.setCancelAble(false);
        }
    }

    public void showUIV1Dialog(ShowUIV1Info info){
        ApkUpdateInfo apkUpdateInfo = info.getApkUpdateInfo();
        // The V1 dialog is made cancelable exactly when the update is not mandatory.
        apkUpdateUIHelper = ApkUpdateUIHelper.showDialog(info.getContext(),
                !apkUpdateInfo.isIs_mandatory(),
                apkUpdateInfo.getMessage_url(),
                info.getActionListener(),
                info.getCancelListener(),
                info.getCreateListener());
    }

    public void showUIV2Dialog(ShowUIV2Info info){
        ApkUpdateInfoV2 apkUpdateInfoV2 = info.getApkUpdateInfoV2();
        apkUpdateUIHelperV2 = ApkUpdateUIHelperV2.showDialog(
                info.getContext(),
                apkUpdateInfoV2,
                info.getActionListener(),
                info.getCancelListener(),
                info.getCreateListener());
    }
}
