/*
 * Holds a game character's id, name, level, server id and server name, and keeps recent ones in
 * shared preferences as a JSON array under player_info_key. The Context-only constructor restores
 * fields from the newest stored entry for the current account; the other constructors take their
 * values from the caller. saveCharacterInfo appends a record for the current account and trims the
 * array from the front. hasHistoryCharacterInfo tells whether any restored or given field is set.
 * Reader and writer agree on the stored key names and on storing the level as a string.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息
 *
 * 字段描述包括：
 * 1 角色ID（游戏角色,非SDK角色）
 * 2 角色名称
 * 3 角色等级
 * 4 区服ID
 * 5 区服名称
 */
public class CharacterStartInfo extends BaseTaskStartInfo {

    /**
     * Restores from history. Every field keeps its default when the preference is blank, the array
     * is empty, no account is current, or the last entry has no name-<gameAccountId> key.
     */
    public CharacterStartInfo(Context context) {
        super(context);
        String playerInfoStr = PreferencesUtil.getString(context, player_info_key);
        if (!StringUtil.isBlank(playerInfoStr)) {
            // 存在历史记录
            try {
                JSONArray jsonArray = new JSONArray(playerInfoStr);
                if (jsonArray.length() >= 1) {
                    // Only the last entry, the one appended most recently, is checked; an older
                    // entry for the current account is not searched for.
                    JSONObject object = jsonArray.getJSONObject(jsonArray.length() - 1);
                    CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
                    if (account != null && object.has("name-" + account.getGameAccountId())) {
                        // The value under name-<id> is the JSON text of the whole record written
                        // by saveCharacterInfo, parsed here into a map.
                        Map map = (Map) JsonUtil.parseKeyAndValueToMap(object.getString("name-" + account.getGameAccountId()));
                        characterName = (String) map.get("characterName");
                        characterId = (String) map.get("characterID");
                        // The level is stored as a string, so it is read as one and parsed. A
                        // missing level throws NullPointerException and a non-numeric one throws
                        // NumberFormatException; only JSONException is caught below.
                        String level = (String) map.get("characterLevel");
                        Objects.requireNonNull(level);
                        characterLevel = Integer.parseInt(level);
                        serverName = (String) map.get("serverName");
                        serverId = (String) map.get("serverID");
                    }
                }
            } catch (JSONException e) {
                // 这里特地忽略异常信息
            }
        }
    }

    /**
     * Preferences key shared by the restoring constructor and saveCharacterInfo.
     */
    public static String player_info_key = "player_info_key";

    /**
     * @param context
     * @param characterId   注意，此角色ID为游戏内角色ID，并非SDK自己生成角色ID
     * 角色ID，参数意义为：游戏角色的ID,非SDK角色
     * @param characterName 角色名称
     * @param serverId      区服ID
     * @param serverName    区服名称
     */
    public CharacterStartInfo(Context context, String characterId, String characterName, String serverId, String serverName) {
        // Delegates with level 0 and no extra data; a level of 0 does not count toward
        // hasHistoryCharacterInfo.
        this(
                context,
                characterId,
                characterName,
                0,
                serverId,
                serverName,
                null
        );
    }

    /**
     * @param context
     * @param characterId    注意，此角色ID为游戏内角色ID，并非SDK自己生成角色ID
     * 角色ID，参数意义为：游戏角色的ID,非SDK角色
     * @param characterName  角色名称
     * @param characterLevel 角色等级
     * @param serverId       区服ID
     * @param serverName     区服名称
     */
    public CharacterStartInfo(Context context, String characterId, String characterName, int characterLevel, String serverId,
                              String serverName, Map extraData) {
        super(context);
        this.characterId = characterId;
        this.characterName = characterName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.characterLevel = characterLevel;
        this.extraData = extraData;
    }

    /** //角色ID，参数意义为：游戏角色的ID,非SDK角色 */
    private String characterId;
    /** //角色名称 */
    private String characterName;
    /** //角色等级 */
    private int characterLevel;
    /** //区服ID */
    private String serverId;
    /** //区服名称 */
    private String serverName;
    private String cpScene;

    private Map extraData;

    public String getCharacterId() {
        return characterId;
    }

    public int getCharacterLevel() {
        return characterLevel;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCpScene() {
        return cpScene;
    }

    public Map getExtraData() {
        return extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * True when any of the four string fields is non-blank or the level is non-zero; cpScene and
     * extraData are not considered.
     */
    public boolean hasHistoryCharacterInfo(){
        return !StringUtil.isBlank(characterId)
                ||!StringUtil.isBlank(characterName)
                ||characterLevel!=0
                ||!StringUtil.isBlank(serverId)
                ||!StringUtil.isBlank(serverName);
    }


    /**
     * Appends the current values to the stored history for the current account, then writes the
     * array back.
     */
    public void saveCharacterInfo() {
        HashMap record = new HashMap();
        record.put("characterName", characterName);
        record.put("characterID", characterId);
        // The level is stored as text, e.g. 12 becomes "12", which the restoring constructor
        // parses back.
        record.put("characterLevel", String.valueOf(characterLevel));
        record.put("serverName", serverName);
        // Server name and id are written under both camelCase and snake_case keys; the restoring
        // constructor reads the camelCase ones.
        record.put("server_name", serverName);
        record.put("serverID", serverId);
        record.put("server_id", serverId);
        if (extraData != null) {
            record.put("extraData", new JSONObject(extraData));
        }
        String playerInfoStr = PreferencesUtil.getString(getContext(), player_info_key);
        try {
            JSONArray jsonArray = !StringUtil.isBlank(playerInfoStr) ? new JSONArray(playerInfoStr) : new JSONArray();
            CommonAccount account = CommonAccountManager.getInstance(getContext()).getCurrentAccount();
            if (account != null) {
                JSONObject object = new JSONObject(record);
                // Stores the record's own JSON text under name-<gameAccountId> in the same object.
                // This is the key the restoring constructor looks up, while the fields also remain
                // at top level.
                object.put("name-" + account.getGameAccountId(), object.toString());
                LogUtil.i("player_info_key:" + object);
                jsonArray.put(object);
            }
            // Removes one entry from the front when there are more than two, e.g. [A, B] plus C
            // becomes [B, C]. Without a current account nothing is appended, but the array is
            // still written back.
            if (jsonArray.length() > 2) {
                jsonArray.remove(0);
            }
            PreferencesUtil.putString(getContext(), player_info_key, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param characterId 角色ID
     */
    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    /**
     * @param characterLevel 角色等级
     */
    public void setCharacterLevel(int characterLevel) {
        this.characterLevel = characterLevel;
    }

    /**
     * @param characterName 角色名称
     */
    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    /**
     * @param cpScene 角色Scene
     */
    public void setCpScene(String cpScene) {
        this.cpScene = cpScene;
    }


    /**
     * @param serverId 区服ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * @param serverName 区服名称
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
