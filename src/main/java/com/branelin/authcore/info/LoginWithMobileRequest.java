package com.branelin.authcore.info;

import com.IPublic;

public class LoginWithMobileRequest extends BranelinSDKLoginRequest implements IPublic {
    private String phoneNumber;
    private String code;
    /**
     * Each constructor leaves one field at its default. The code form leaves pwd null, and the
     * password form leaves selCode false.
     */
    private boolean selCode;
    private String pwd;   //用于手机号密码登录
    private boolean isOneClickLogin;

    /**
     * this is verification code login
     * @param phoneNumber the phone number
     * @param code the verification code
     * @param selCode the selCode flag
     * @param isOneClickLogin whether this is a one-click login
     */
    public LoginWithMobileRequest(String phoneNumber, String code, boolean selCode, boolean isOneClickLogin) {
        // pwd stays null here unless setPwd is called later.
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.selCode = selCode;
        this.isOneClickLogin = isOneClickLogin;
    }

    /**
     *
     * @param phoneNumber the phone number
     * @param code the code
     * @param pwd the password
     * @param isOneClickLogin whether this is a one-click login
     */
    public LoginWithMobileRequest(String phoneNumber, String code, String pwd, boolean isOneClickLogin) {
        // selCode is not taken by this form and stays false.
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.isOneClickLogin = isOneClickLogin;
        this.pwd = pwd;
    }


    public String getCode() {
        return code;
    }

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


    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


}
