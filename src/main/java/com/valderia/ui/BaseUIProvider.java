/*
 * A ContentProvider that stores no data: Android creates it at app start, and onCreate uses that
 * moment to register it on the default EventBus and set a global parameter. After that,
 * handleSDKEventBusMsg receives SDK messages on the main thread. It reads the message type, casts
 * the payload to the class that type carries, and for messages tied to an activity returns early
 * if that activity is null, finishing or destroyed. Otherwise it asks the BranelinSDKUIManager
 * base view for that activity to show a screen. APK update dialogs go through one
 * ApkUpdateUIManager, created on first use and kept in a field; the content methods are empty
 * stubs.
 */
package com.valderia.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.ui.chn.ApkUpdateUIHelper;
import com.valderia.ui.chn.ApkUpdateUIHelperV2;
import com.valderia.ui.chn.ApkUpdateUIManager;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;

import java.util.HashMap;

public class BaseUIProvider extends ContentProvider {
    /**
     * Shared by the V1 and V2 update dialogs; stays null until the first SHOW_APK_UPDATE_UI
     * message arrives.
     */
    private ApkUpdateUIManager mAPKUpdateUIManager;

    /**
     * Creates the manager on first call and reuses it afterwards. There is no locking, and the
     * only caller shown is the main-thread event handler.
     */
    private ApkUpdateUIManager getApkUpdateUIManager(){
        if(mAPKUpdateUIManager == null)
        {
            mAPKUpdateUIManager = new ApkUpdateUIManager();
        }
        return mAPKUpdateUIManager;
    }

    /**
     * Android creates providers through a public no-argument constructor, so this must stay.
     */
    public BaseUIProvider() {
    }

    /**
     * MAIN delivery lets the branches touch views directly. The payload class depends on the
     * message type, so a payload of another class makes the cast in that branch throw
     * ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSDKEventBusMsg(SDKEventBusMsgInfo eventBusInfo) {
        int eventBusMsgType = eventBusInfo.getMsgType();
        if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI) {
            SDKEventBusActivity eventBusActivity = (SDKEventBusActivity) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            // Skips the request when the activity is gone, so no UI is built for a window that is
            // being torn down; the message is then dropped without notice.
            if (funcActivity == null || funcActivity.isFinishing() || funcActivity.isDestroyed()) {
                return;
            }
            SDKUIDismissListener eventBusDismissListener = eventBusActivity.getDismissListener();
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).showPayBindFacebookEmailUI(true, eventBusDismissListener);
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI) {
            ShowPaymentGuidUIInfo eventBusActivity = (ShowPaymentGuidUIInfo) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            if (funcActivity == null || funcActivity.isFinishing() || funcActivity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).showPayFinishGuidUI(eventBusActivity);
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_PAY_METHOD_LIST) {
            ShowPayMethodListUIInfo eventBusActivity = (ShowPayMethodListUIInfo) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            if (funcActivity == null || funcActivity.isFinishing() || funcActivity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).showPayMethodListUI(eventBusActivity);
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SDKERRORTOAST) {
            ShowSDKErrorUIInfo eventBusActivity = (ShowSDKErrorUIInfo) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            if (funcActivity == null || funcActivity.isFinishing() || funcActivity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).SDKErrorToast(eventBusActivity.getError());
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI) {
            WechatBarCodePayInfo eventBusActivity = (WechatBarCodePayInfo) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            // Same liveness test as the inline checks, done through isActivityRunning.
            if(!isActivityRunning(eventBusActivity.getActivity()))
                return;
            WechatBarcodePayActivity.startActivity(funcActivity,eventBusActivity);
        } else if (eventBusMsgType == SubSDKEventBusMsgType.LOGIN_NOTICE) {
            SDKEventBusActivity eventBusActivity = (SDKEventBusActivity) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            if (funcActivity == null || funcActivity.isFinishing() || funcActivity.isDestroyed()) {
                return;
            }
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).showLoginNotice(eventBusActivity.getDismissListener());
        }
        else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_TOPUP_UI){
            SDKEventBusActivity eventBusActivity = (SDKEventBusActivity) eventBusInfo.getObject();
            Activity funcActivity = eventBusActivity.getActivity();
            if(!isActivityRunning(funcActivity))
                return;
            // The payload's dismiss listener is not used in this branch.
            BranelinSDKUIManager.getInstance().getBaseView(funcActivity).showFloatButtonUI();
        }
        else if (eventBusMsgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2) {
            // The payload here is a plain Context, not a wrapper object, and it is handed to the
            // V2 helper on resume.
            Context context = (Context) eventBusInfo.getObject();//获得activity
            ApkUpdateUIHelperV2.onActivityResume(context);
        }else if (eventBusMsgType == SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1) {
            Context context = (Context) eventBusInfo.getObject();//获得activity
            ApkUpdateUIHelper.onActivityResume(context);
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1) {
            // The first update message of either version creates the manager through the lazy
            // getter.
            getApkUpdateUIManager().showUIV1Dialog((ShowUIV1Info) eventBusInfo.getObject());
        } else if (eventBusMsgType == SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2) {
            getApkUpdateUIManager().showUIV2Dialog((ShowUIV2Info) eventBusInfo.getObject());
        }else if (eventBusMsgType == SDKEventBusMsgType.ONLINE_TIME) {
            BaseView baseView  = BranelinSDKUIManager.getInstance().getBaseView();
            if (baseView != null){
                baseView.showYueNanOnlineView((String) eventBusInfo.getObject());
            }
        }
    }

    @Override
    public boolean onCreate() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Builds the map as an anonymous HashMap subclass whose instance initializer adds the
        // single entry.
        ModuleAnalysis.setGlobalParams(new HashMap(){
            {
                put("uiCore_VersionName", "2.3.25");
            }
        });
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows exist, so zero are ever reported deleted; the other content methods below
        // likewise return null or 0.
        return 0;
    }

    /**
     * True only when the activity is non-null and neither finishing nor destroyed; for example, an
     * activity where finish() has been called returns false.
     */
    private boolean isActivityRunning(Activity activity) {
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
