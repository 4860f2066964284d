/*
 * Holds game-side settings as a singleton. parseSdkinitConfig fills the content version and a
 * custom string map from the init config. setRoleId records the current role in memory, persists
 * it to preferences, sets it as the cp_account_id global reporting parameter and logs an SDK
 * event. getLastRoleId reads the persisted id back on later runs. getPackageInfoMap combines the
 * content version with the package name and FingerInfo's getSelfvc value.
 */
package com.branelin.sdk.config;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameConfigManager {
    String gameContentVersion = "";
    /**
     * Replaced by parseSdkinitConfig with the caller's own map object, so getMap returns that same
     * object rather than a copy.
     */
    Map<String, String> map = new HashMap<>();
    String roleId = "";

    /**
     * 存储用户目前的roleId
     *
     * @param context context
     * @param roleId roleId
     */
    private void storeRoleId(Context context, String roleId) {
        // A blank id is not written, so the previously stored id remains the last role id even
        // though setRoleId has already changed the in-memory value.
        if (StringUtil.isBlank(roleId)) {
            return;
        }
        PreferencesUtil.putString(context, PREF_GAMECONFIG, KEY_ROLEID, roleId);
    }

    private GameConfigManager() {
    }

    public static GameConfigManager getInstance() {
        return Instance.instance;
    }

    public String getCurrentRoleId() {
        return roleId;
    }

    public String getGameContentVersion() {
        return gameContentVersion;
    }

    /**
     * 获得缓存的上次登录的roleId
     *
     * @param context context
     * @return 上次登录的roleId
     */
    public String getLastRoleId(Context context) {
        return PreferencesUtil.getString(context, PREF_GAMECONFIG, KEY_ROLEID, "");
    }

    public Map<String, String> getMap() {
        return map;
    }

    /**
     * 获取游戏内容版本以及包名、包版本信息
     *
     * @param context 参数context，必传
     * @return 返回上报参数的map值
     */
    public Map<String, Object> getPackageInfoMap(Context context) {
        Map<String, Object> map = new HashMap<>();

        map.put("game_version", getInstance().getGameContentVersion());
        // Empty defaults keep both keys present when context is null, so the map always holds
        // exactly three keys.
        map.put("package_name", "");
        map.put("package_version", "");
        if (context != null){
            map.put("package_name", context.getPackageName());
            map.put("package_version", FingerInfo.getFinger(context).getSelfvc());
        }
        return map;
    }

    /**
     * 获取游戏内容版本以及包名、包版本信息
     *
     * @param context 参数context，必传
     * @return 返回上报参数的json值
     */
    public JSONObject getPackageInfoJson(Context context) {
        return new JSONObject(getPackageInfoMap(context));
    }

    /**
     * 该方法解析sdkInit的config
     *
     * @param map map
     */
    public void parseSdkinitConfig(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        Object gameContentVersion = map.get("gameContentVersion");
        Object extraParam = map.get("custom");
        // A missing value, or one of another type, leaves the previous field unchanged; the Map
        // cast does not check entry types.
        if (gameContentVersion != null && gameContentVersion instanceof String) {
            this.gameContentVersion = (String) gameContentVersion;
        }
        if (extraParam != null && extraParam instanceof Map) {
            this.map = (Map<String, String>) extraParam;
        }
    }

    /** 设置当前的roleId **/
    public void setRoleId(Context context, String roleId) {
        // Memory is updated before storeRoleId filters blanks, so getCurrentRoleId returns even a
        // blank or null id while the preference keeps the older one.
        this.roleId = roleId;
        storeRoleId(context, roleId);
        // 设置上报的cp账号
        JMData.setGlobalParam("cp_account_id", roleId);
        BranelinSDKEvents.logSDKInfo("SDK_setRoleId", new HashMap<String, String>(){{
            put("roleId", roleId);
        }}, new BranelinSDKModuleInfo("sdk", "gameconfig"));
    }

    // 存储游戏的一些配置
    final String PREF_GAMECONFIG = "pref_game_config";
    // 存储上次登陆的roleId
    final String KEY_ROLEID = "role_id";

    static class Instance{
        static GameConfigManager instance = new GameConfigManager();

    }

}
