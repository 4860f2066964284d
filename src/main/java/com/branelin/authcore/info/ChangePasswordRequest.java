/*
 * Holds the old and new password given to its constructor; with no setters, neither changes
 * afterwards. It keeps IPublic's no-op lifecycle defaults.
 */
package com.branelin.authcore.info;

import com.IPublic;

/**
 * 修改密码请求
 */
public class ChangePasswordRequest implements IPublic {
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }
}
