/*
 * Describes the player's role on a server: ids, names, level, optional chapter and numeric extras.
 * The Context goes to BaseTaskStartInfo so this object can serve as task start info.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

public class BranelinSDKRoleInfo extends BaseTaskStartInfo implements IPublic {
    //角色id
    private String roleId;
    //角色昵称
    private String roleName;
    //角色等级
    private String roleLevel;
    //服务器id
    private String realmId;
    //服务器名称
    private String realmName;
    //章节
    private String chapter;
    //扩展字段
    private Map<String,Number> ext;

    /**
     * Parameter order is realm first, then role, unlike the field order. All six are Strings, so
     * swapped arguments still compile.
     */
    public BranelinSDKRoleInfo(Context context, String realmId, String realmName, String roleId, String roleName, String roleLevel) {
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
    }

    public String getChapter() {
        return chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * chapter and ext are optional and stay null until their setters are called.
     */
    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /**
     * The map is stored as given, so later changes by the caller are visible here.
     */
    public void setExt(Map<String, Number> ext) {
        this.ext = ext;
    }
}
