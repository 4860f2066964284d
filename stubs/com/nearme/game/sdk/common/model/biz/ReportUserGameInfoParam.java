// Stand-in for the OPPO game-center SDK (not rebuilt): the role data reported to it.
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String realmId;
    private final String realmName;
    private final String chapter;
    private final Map<String, Number> ext;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String realmId, String realmName, String chapter, Map<String, Number> ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
        this.chapter = chapter;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", realmId=" + realmId
                + ", realmName=" + realmName + ", chapter=" + chapter + ", ext=" + ext + "}";
    }
}
