/*
 * Singleton that coordinates jumps to the linkage app. launchLinkage saves the info JSON and a
 * launched flag in preferences, then creates the target class by reflection. It either launches
 * the target or posts an event to check for the extra APK. init reads that flag and a stored path
 * to post an install-complete event. LinkageTransActivity replays the saved JSON through
 * launchLinkage.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.UpdateExecuteInstallAPKInfo;

/**
 * 联运跳转管理
 */
public class LinkagePurchaseManager {

    /**
     * Holder idiom: the instance is built once, on the first getInstance call, with JVM class
     * initialization making that construction thread-safe.
     */
    private static class Holder {
        static LinkagePurchaseManager instance = new LinkagePurchaseManager();
    }

    private LinkagePurchaseManager() {
    }

    public static LinkagePurchaseManager getInstance() {
        return Holder.instance;
    }

    private final static String KEY_USER_LAUNCH_LINKAGE = "user_launch_linkage";

    public void init(Context context) {

        //如果用户之前跳转过安装联运游戏，安装完成后，弹框提示跳转

        boolean isJump = PreferencesUtil.getBoolean(context, KEY_USER_LAUNCH_LINKAGE);

        // The key is this prefix plus the package name with dots turned into underscores. The key
        // itself is saved under "linkage_pkg_name", and the value stored under the key is read as
        // the APK path.
        String pkgName = "is_not_install_" + getLinkagePackageName().replace('.', '_');

        PreferencesUtil.putString(context, "linkage_pkg_name", pkgName);

        String pkgPath = PreferencesUtil.getString(context, pkgName);
        // The install event is posted only when an earlier launchLinkage set the flag and a
        // non-blank path is stored.
        if (isJump && !StringUtil.isBlank(pkgPath)) {//联运游戏安装成功弹框提示
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.UPDATE_EXECUTE_INSTALL_APK, new UpdateExecuteInstallAPKInfo(context, pkgPath)));
        }
    }


    /**
     * 跳转联运目标app，disLaunch为false时保存info供之后再次跳转
     *
     * @param info      json信息
     */
    public void launchLinkage(Context context, String info, boolean disLaunch) {

        // Replays pass disLaunch true, so the saved JSON is left as it was. The launched flag is
        // set either way.
        if (!disLaunch)//保存跳转参数
            PreferencesUtil.putString(context, "launch_extra_json", info);

        //用于检测安装完成后是否需要跳转
        PreferencesUtil.putBoolean(context, KEY_USER_LAUNCH_LINKAGE, true);
        try {
            // asSubclass throws if the named class does not extend BaseLinkagePurchase, and
            // newInstance needs an accessible no-argument constructor. Any such failure is only
            // logged, and nothing is launched.
            Class newClass = Class.forName(getTargetName());
            Class<?> bindClass = newClass.asSubclass(BaseLinkagePurchase.class);
            BaseLinkagePurchase purchase = (BaseLinkagePurchase) bindClass.newInstance();

            //判断是否存在联运，存在则跳转，不存在则提示下载
            if (purchase.canJumpToTarget()) {
                purchase.launchLinkageNative(context, info);
            } else {
                EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.UPDATE_CHECK_EXTRA_APK, context));
            }
        } catch (Exception e) {
            LogUtil.e("launchLinkage---error:" + e);
            e.printStackTrace();
        }
    }


    /**
     * 联运游戏类名
     */
    private String getTargetName() {
        return "com.branelin.sdk.purchase.linkage.CaiHongLinkage";
    }


    /**
     * 联运游戏包名
     */
    public String getLinkagePackageName() {
        return "com.cxgame.caihongshouweijun";
    }
}
