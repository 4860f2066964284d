/*
 * Carries the inputs of an email-based account step. Email and bonus come from the constructor,
 * force and type go to SingleLoginTypeStartInfo, and password, code and old password are set later
 * through setters.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class EmailAuthCodeStartInfo extends SingleLoginTypeStartInfo {

    /**
     * Only email and bonus are set here; password, code and oldPassword stay null until their
     * setters run, and those setters return void, so they cannot be chained.
     */
    public EmailAuthCodeStartInfo(Context context, boolean force, String type, String email, String bonus) {
        super(context, force, type);
        this.email = email;
        this.bonus = bonus;
    }

    /**
     * 邮箱
     */
    private String email;
    /**
     * 密码
     */
    private String password;
    /**
     * 验证码
     */
    private String code;

    /**
     * 旧密码
     */
    private String oldPassword;
    /**
     * 邀请码
     */
    private String bonus;

    public String getBonus() {
        return bonus;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @param bonus 邀请码
     */
    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    /**
     * @param code 验证码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param oldPassword 旧密码
     */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Lists the five email fields only; force and type from the superclass are not included.
     */
    @Override
    public String toString() {
        return "EmailAuthCodeStartInfo{" +
                "email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", code='" + code + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", bonus='" + bonus + '\'' +
                '}';
    }
}
