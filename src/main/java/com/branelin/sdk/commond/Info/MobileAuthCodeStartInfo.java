/*
 * Carries the inputs of a phone-based account step. The phone number comes from the constructor
 * and force and type go to SingleLoginTypeStartInfo; the code, password and two flags are set
 * later through setters.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class MobileAuthCodeStartInfo extends SingleLoginTypeStartInfo {

    /**
     * 手机号
     */
    private String phoneNumber;

    /**
     * 验证码
     */
    private String code;

    /**
     * Both flags are false until their setters run.
     */
    private boolean selCode;

    private boolean isOneClickLogin;

    /**
     * 密码
     */
    private String pwd;

    public MobileAuthCodeStartInfo(Context context, boolean force, String type, String phoneNumber) {
        super(context, force, type);
        this.phoneNumber = phoneNumber;
    }

    /**
     * Unlike the email counterpart, this also prints the force flag, read through isForceLink from
     * the superclass.
     */
    @Override
    public String toString() {
        return "MobileAuthCodeStartInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", selCode=" + selCode +
                ", isOneClickLogin=" + isOneClickLogin +
                ", pwd='" + pwd + '\'' +
                ", force=" + isForceLink() +
                '}';
    }

    public String getCode() {
        return code;
    }

    /**
     * Getters for the two flags use the get prefix rather than is, to match their setters.
     */
    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getSelCode() {
        return selCode;
    }

    /**
     * @param code 验证码
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setIsOneClickLogin(boolean isOneClickLogin) {
        this.isOneClickLogin = isOneClickLogin;
    }

    /**
     * @param pwd 密码
     */
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSelCode(boolean selCode) {
        this.selCode = selCode;
    }
}
