/*
 * Immutable pair of a permission name and the purpose title shown with it. Both are set once, and
 * toString prints them for logs.
 */
package com.valderia.core.func.permission;

import com.IPublic;

/**
 * One permission to ask for, with the purpose shown to the user.
 */
public class PermissionPurposeBean implements IPublic {
    private final String purposeTitle;
    private final String permissionName;

    /**
     * The title comes before the permission name. Both are Strings, so swapped arguments still
     * compile.
     */
    public PermissionPurposeBean(String purposeTitle, String permissionName) {
        this.purposeTitle = purposeTitle;
        this.permissionName = permissionName;
    }

    public String getPurposeTitle() {
        return purposeTitle;
    }

    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public String toString() {
        return "PermissionPurposeBean{purposeTitle='" + purposeTitle + "', permissionName='" + permissionName + "'}";
    }
}
