/*
 * Static helpers that turn game and SDK happenings into named events with string-keyed parameter
 * maps and pass them to logCustomEvent, which forwards each event to ModuleAnalysis and
 * OnEventManager. Level start and finish share finishTimeMap, so the finish event can report
 * elapsed seconds. SDK info, warning and error calls add error fields, module tags and a type,
 * then go through the three-argument logSDKEvent, which drops most events unless the log_sdk_event
 * config flag is on. Player info is logged and saved; when an Activity is given on a Google Play
 * build with purchase enabled, it also triggers a pre-registration reward check.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.Logger;
import com.branelin.addition_event.OnEventManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BranelinSDKEvents implements IPublic {

    // key 为 level 名称，value 为开始时间戳
    private static Map<String, String> finishTimeMap = new HashMap<>();

    public static String player_info_key = "player_info_key";

    /**
     * Returns a fresh mutable map so that callers such as logFinishLevel can add more keys.
     */
    private static Map<String, String> getBaseParamsMap(String levelName) {
        Map<String, String> map = new HashMap<>();
        map.put("levelName", levelName);
        return map;
    }

    /**
     * 广告入口展示
     *
     * @param entranceName 广告入口名称
     */
    public static void logAdEntrancePresent(String entranceName) {
        Map<String, String> map = new HashMap();
        map.put("entranceName", entranceName);
        logCustomEvent("ingame_adEntrancePresent", map);
    }

    /**
     * Defaults report to true for the OnEventManager call.
     */
    public static void logCustomEvent(String eventName, Map params) {
        logCustomEvent(eventName, params, true);
    }

    /**
     * 完成关卡
     *
     * @param levelName
     */
    public static void logFinishLevel(String levelName) {
        Map<String, String> map = getBaseParamsMap(levelName);
        // A missing, blank or unparsable start time leaves finish at 0. Example: a start of
        // 1000000 ms and a current time of 1045500 ms give 45500 / 1000 = 45 seconds, with the
        // fraction truncated.
        String preTime = finishTimeMap.get(levelName);
        int finish = 0;
        try {
            if (!StringUtil.isBlank(preTime)) {
                long preTimeL = Long.parseLong(preTime);
                finish = ((int) ((System.currentTimeMillis() - preTimeL) / 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("finishTime", String.valueOf(finish));
        logCustomEvent("ingame_finishLevel", map);
    }

    /**
     * 上传用户角色信息
     *
     * @param roleId          角色ID(必传项)
     * @param roleName        角色名称(必传项)
     * @param roleLevel       角色等级(必传项)
     * @param serverId        服务器ID(必传项)
     * @param serverName      服务器名称(必传项)
     */
    public static void logPlayerInfo(String roleId, String roleName, int roleLevel, String serverId,
                                     String serverName) {
        logPlayerInfo(roleId, roleName, roleLevel, serverId, serverName, null);
    }

    /**
     * 上传用户角色信息
     *
     * @param roleId          角色ID
     * @param roleName        角色名称
     * @param roleLevel       角色等级
     * @param serverId        服务器ID
     * @param serverName      服务器名称
     * @param customValues    客户自定义字段
     */
    public static void logPlayerInfo(String roleId, String roleName, int roleLevel, String serverId,
                                     String serverName, Map customValues) {
        logPlayerInfo(null, roleId, roleName, roleLevel, serverId, serverName, customValues);
    }

    /**
     * 记录 SDK 自身的信息
     *
     * @param eventName
     * @param params
     * @param sdkInfo
     */
    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo sdkInfo) {
        // Three AF event names, and SDK_taskStart for task CmdSdkInit, are always logged; any
        // other event is logged only when the log_sdk_event config is true, and it defaults to
        // false. The config is read only when none of the named cases match.
        if (eventName.equals("AFOnConversionDataReceived") || eventName.equals("AFInit") || eventName.equals("AFOnDeepLinkResolved")
                || (eventName.equals("SDK_taskStart") && params.get("taskName").equals("CmdSdkInit"))
                || SubSDKConfigManager.getInstance().getBooleanConfig("log_sdk_event", false, ApplicationContextHolder.get())) {
            // The caller's map is reused, so the module keys added below also appear in the
            // caller's map.
            Map<String, Object> logMap = params;
            if (logMap == null) {
                logMap = new HashMap<>();
            }
            if (sdkInfo != null) {
                logMap.put("module", sdkInfo.getModule());
                logMap.put("subModule", sdkInfo.getSubModule());

            }
            logCustomEvent(eventName, logMap);
        }
    }

    /**
     * 记录 SDK Info 信息
     *
     * @param eventName
     * @param params
     * @param sdkInfo
     */
    public static void logSDKInfo(String eventName, Map params, BranelinSDKModuleInfo sdkInfo) {
        // Goes through the four-argument overload, so the event is tagged with type info before
        // the gate decides whether to log it.
        logSDKEvent(eventName, params, sdkInfo, BranelinSDKLogType.info);
    }

    /**
     * 皮肤选择
     *
     * @param skinId
     */
    public static void logSkinUsed(String skinId) {
        Map<String, String> map = new HashMap();
        map.put("skinName", skinId);
        logCustomEvent("ingame_skinUsed", map);
    }

    /**
     * 开始关卡
     *
     * @param levelName
     */
    public static void logStartLevel(String levelName) {
        // The start time is stored before the event is logged; calling again for the same level
        // replaces the earlier start.
        finishTimeMap.put(levelName, String.valueOf(System.currentTimeMillis()));
        Map<String, String> map = getBaseParamsMap(levelName);
        logCustomEvent("ingame_startLevel", map);
    }

    /**
     * Adds the six error fields to the given map, creating a map if it is null; with a null error
     * the map is returned as it was.
     */
    private static Map parseError(Map params, BranelinSDKError error) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (error != null) {
            params.put("errorDomain", error.getErrorDomain());
            params.put("domainCode", error.getDomainCode());
            params.put("domainMessage", error.getDomainMessage());
            params.put("clientCode", error.getClientCode());
            params.put("clientMessage", error.getClientMessage());
            params.put("exception", error.getException());
        }
        return params;
    }

    /**
     * 登陆时上传角色信息
     *
     * @param ac                上下文
     * @param roleId            角色ID
     * @param roleName          角色名称
     * @param roleLevel         角色等级
     * @param serverId          服务器ID
     * @param serverName        服务器名称
     * @param customValues      客户自定义字段
     */
    public static void logPlayerInfo(Activity ac, String roleId, String roleName, int roleLevel, String serverId,
                                     String serverName, Map customValues) {
        // Returns early only when name, id, server name and server id are all blank. The level is
        // not checked, so one non-blank field is enough to continue.
        if (StringUtil.isBlank(roleName)
                && StringUtil.isBlank(roleId)
                && StringUtil.isBlank(serverName)
                && StringUtil.isBlank(serverId)) {
            return;
        }
        Context context = ApplicationContextHolder.get();
        // Holds the given values and later persists them through saveCharacterInfo.
        CharacterStartInfo sharedPreferencesUtils = new CharacterStartInfo(context, roleId, roleName, roleLevel, serverId, serverName, customValues);

        Map map = new HashMap<>();
        map.put("characterName", sharedPreferencesUtils.getCharacterName());
        map.put("characterID", sharedPreferencesUtils.getCharacterId());
        map.put("characterLevel", String.valueOf(sharedPreferencesUtils.getCharacterLevel()));
        map.put("serverName", sharedPreferencesUtils.getServerName());
        // Server name and server id are sent under both camelCase and snake_case keys.
        map.put("server_name", sharedPreferencesUtils.getServerName());
        map.put("serverID", sharedPreferencesUtils.getServerId());
        map.put("server_id", sharedPreferencesUtils.getServerId());
        // extraData is sent only when customValues was given, as a JSON object built from the
        // start info's extra data.
        if (customValues != null) {
            map.put("extraData", new JSONObject(sharedPreferencesUtils.getExtraData()));
        }
        logCustomEvent("playerInfoUpload", map);
        // Saved after the event is logged, so an exception thrown while logging skips the save.
        sharedPreferencesUtils.saveCharacterInfo();
        // The pre-registration reward step runs only with a non-null Activity; the overloads
        // without an Activity pass null and so skip it.
        if (ac != null) {
            if (!SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase", false, context)) {
                BasePayManager googlePayManager = null;
                String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
                // Only the GOOGLE_PLAY distributor, compared case-insensitively, yields a pay
                // manager; any other distributor leaves it null and nothing is called.
                if ("GOOGLE_PLAY".equalsIgnoreCase(distributor)) {
                    googlePayManager = GooglePayManager.getInstance();
                }
                if (googlePayManager != null) {
                    googlePayManager.preRegisterUserReward(ac, true);
                }
            }
        }
    }

    /**
     * 记录 SDK 自身的信息
     *
     * @param eventName
     * @param params
     * @param sdkInfo
     * @param level
     */
    public static void logSDKEvent(String eventName, Map params, BranelinSDKModuleInfo sdkInfo, BranelinSDKLogType level) {
        // Adds module, subModule and type to the caller's map even when the gate in the
        // three-argument overload then drops the event. That overload writes the module keys again
        // with the same values.
        Map<String, Object> logMap = params;
        if (logMap == null) {
            logMap = new HashMap<>();
        }
        if (sdkInfo != null) {
            logMap.put("module", sdkInfo.getModule());
            logMap.put("subModule", sdkInfo.getSubModule());
        }
        if (level != null) {
            logMap.put("type", level.getName());
        }
        logSDKEvent(eventName, logMap, sdkInfo);
    }

    public static void logCustomAFEvent(String eventName, Map<String, Object> params) {
        // Goes straight to Logger, bypassing both ModuleAnalysis and OnEventManager.
        Logger.logAFEvent(ApplicationContextHolder.get(), eventName, params);
    }

    /**
     * 记录自定义事件
     *
     * @param eventName
     * @param params
     * @param report
     */
    public static void logCustomEvent(String eventName, Map params, boolean report) {
        // Every event reaches both sinks; report is passed only to OnEventManager.
        ModuleAnalysis.logCustomEvent(eventName, params);
        OnEventManager.getInstance().logEvent(ApplicationContextHolder.get(), eventName, params, report);
    }

    public static void logDetailEvent(String key, Map map) {
        // Detail events reach ModuleAnalysis only.
        ModuleAnalysis.logDetailEvent(key, map);
    }

    /**
     * 记录 SDK Error 信息
     *
     * @param eventName
     * @param params
     * @param error
     */
    public static void logSDKError(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo sdkInfo) {
        // The error fields are added first, then the error type tag and the module info.
        Map customParams = parseError(params, error);
        logSDKEvent(eventName, customParams, sdkInfo, BranelinSDKLogType.error);
    }

    /**
     * 记录 SDK Info 信息
     *
     * @param eventName
     * @param sdkInfo
     */
    public static void logSDKInfo(String eventName, BranelinSDKModuleInfo sdkInfo) {
        logSDKInfo(eventName, null, sdkInfo);
    }

    /**
     * 记录 SDK Warning 信息
     *
     * @param eventName
     * @param params
     * @param error
     */
    public static void logSDKWarning(String eventName, Map params, BranelinSDKError error, BranelinSDKModuleInfo sdkInfo) {
        // Same as logSDKError, but the event is tagged as a warning.
        Map customParams = parseError(params, error);
        logSDKEvent(eventName, customParams, sdkInfo, BranelinSDKLogType.warning);
    }

    /**
     * 跳过关卡
     *
     * @param levelName
     */
    public static void logSkipLevel(String levelName) {
        // Sends only levelName; no timing is recorded or read.
        logCustomEvent("ingame_skipLevel", getBaseParamsMap(levelName));
    }

    /**
     * 初始化时所需的全局参
     *
     * @param params
     */
    @Deprecated
    public static void setGlobalParams(Map<String, String> params) {
        ModuleAnalysis.setGlobalParams(params);
    }

    /**
     * 解锁关卡
     *
     * @param levelName
     */
    public static void logUnlockLevel(String levelName) {
        logCustomEvent("ingame_unlockLevel", getBaseParamsMap(levelName));
    }
}
