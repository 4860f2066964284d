/*
 * Runs the SDK's one-time start-up. It records the game id as a global analytics property and
 * reads channel data packed into the installed APK. It then starts the OPPO or VIVO vendor SDK for
 * the configured distributor, sets up the shared request headers, and restores the last saved
 * account into the login, header and analytics state. On first launch it stores a seven-day
 * deadline. A static flag makes any later start in the same process finish at once, and
 * getProcessName is a separate helper that looks up the running process's name.
 */
package com.branelin.sdk.commond.task;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ApkUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.vivoNet.VivoNetAccount;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CmdAppinit extends SingleTask<AppinitInfo, AppinitFinishMessage> {

    /**
     * Set only after every step of onStart has run, so a start that stops early on the context
     * error leaves it false and the next start runs the whole sequence again. Being static, it is
     * shared by every instance in the process.
     */
    static boolean hadInit = false;

    public static boolean isHadInit() {
        return hadInit;
    }

    static boolean useOppoSdk = false;


    @Override
    protected void onStart(AppinitInfo appinitInfo, final CallbackHelper callback) {
        LogUtil.i("CmdAppinit-onStart-1");
        // A repeated start finishes successfully with the message "alreadyInit" rather than
        // reporting an error.
        if (hadInit) {
            callback.onFinish(new AppinitFinishMessage("alreadyInit"));
            return;
        }

        LogUtil.i("CmdAppinit-onStart-2");

        Map<String,Object> map = new HashMap<>();
        map.put("cgi",BranelinSDKCore.getInstance().getGameId(appinitInfo.getContext()));
        ThinkingManager.setStaticGlobalProperties(map);

        Context context = appinitInfo.getContext();
        if (null == context) {
            callback.onError(
                    (BranelinSDKError.newBuilder(100012)).setClientMessage("Context empty")
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
            return;
        }


        JSONObject extendObject = ApkUtils.getChannelExtendObject(appinitInfo.getContext().getApplicationInfo().sourceDir);
        // The channel is applied only when it is non-empty, and extendInfo only when it is a JSON
        // object; a package without these entries sets neither.
        if (null != extendObject) {
            String channel = extendObject.optString("jodo_channel");
            if (!TextUtils.isEmpty(channel)) {
                SDKConfigManager.setJodoChannel(channel);
            }
            JSONObject jsonObject = extendObject.optJSONObject("extendInfo");
            if (null != jsonObject) {
                // Two classes share the name SDKConfigManager: the fully qualified one is this
                // SDK's config and the imported one is the core library's. Both receive the same
                // extendInfo object.
                com.branelin.sdk.config.SDKConfigManager.setExternalObject(jsonObject);
                SDKConfigManager.setExternalObject(jsonObject);
            }
        }

        String runDistributor =SubSDKConfigManager.getInstance().getFinalDistributor(appinitInfo.getContext());
        LogUtil.e("distributor:"+runDistributor);
        // A null distributor, or any value other than exactly "OPPO" or "VIVO", starts no vendor
        // SDK.
        if (null != runDistributor) {
            if (runDistributor.equals("OPPO")) {
                String oppoAppSecret = SubSDKConfigManager.getInstance().getStringConfig("oppo_app_secret", appinitInfo.getContext());
                GameCenterSDK.init(oppoAppSecret,context);
            } else if (runDistributor.equals("VIVO")) {
                String vivoAppid = SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", appinitInfo.getContext());
                VivoNetAccount.setAppId(vivoAppid);
                VivoUnionSDK.initSdk(appinitInfo.getContext(), vivoAppid,false);
            }
        }

        String gameId = SubSDKConfigManager.getInstance().getStringConfig("game_id", context);
        // HeaderManager is set up with the game id here, before the restored account adds its
        // session-token and game-account-id headers below.
        HeaderManager.getInstance().init(context, gameId);

        CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();
        // When a previous account exists, it becomes current in both CommonLoginManager and
        // CommonAccountManager, and its token and id are added as headers. Its id is also used as
        // saveId for ModuleAnalysis and as the ThinkingManager login id. With no account, none of
        // this state is touched.
        if (null != account) {
            LogUtil.i("The sdk has been logged in before:" + account.getGameAccountId());
            HeaderManager.
                    getInstance()
                    .
                            putHeader(
                                    "session-token",
                                    account.getSessionToken()
                            );
            HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
            CommonLoginManager.
                    getInstance()
                    .
                            setCurrentAccount(account);
            CommonAccountManager.
                    getInstance(null)
                    .
                            setCurrentAccount(account, false);
            ModuleAnalysis.setGlobalParams(new HashMap<String, String>() {
                {
                    put("saveId", account.getGameAccountId());
                }
            });

            ThinkingManager.setLoginAccountId(account.getGameAccountId());

        }
        // Remember the moment seven days after the first start
        long startMill = PreferencesUtil.getLong(context, "install_to_seven_period_mill");
        // The deadline is written only while the stored value is below zero, so once it is set it
        // stays fixed across later starts. Calendar is lenient, so adding 7 days carries into the
        // next month: a start on the 28th of a 31-day month gives the 4th of the next month at the
        // same time of day.
        if (startMill < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
            PreferencesUtil.putLong(context, "install_to_seven_period_mill", calendar.getTimeInMillis());
        }

        hadInit = true;
        callback.onFinish(new AppinitFinishMessage("testFinish"));

    }

    /**
     * Finds the current process's name by matching this process's pid against ActivityManager's
     * running-process list. It returns defaultProcessName when the list is null, when no entry
     * matches, or when any exception is thrown.
     */
    public static String getProcessName(Context cxt, String defaultProcessName) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) cxt
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                    .getRunningAppProcesses();
            if (appProcesses == null) {
                return defaultProcessName;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultProcessName;
    }


    @Override
    public String getTaskName() {
        return null;
    }
}
