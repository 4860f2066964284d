/*
 * Request to link a phone number, using either a code or a one-click flow. It can be forced with
 * an auth code, and a password can be added through setPwd.
 */
package com.branelin.authcore.info;

public class LinkWithMobileRequest extends LinkRequest {
    private String phoneNumber;
    private String code;
    private boolean isOneClick;
    /**
     * Defaults to true, so the flag is on unless setSelCode(false) is called; no constructor sets
     * it.
     */
    private boolean selCode = true;

    /**
     * Set only through setPwd, so it is null by default.
     */
    private String pwd;   //用于手机号密码登录

    public LinkWithMobileRequest(boolean isOneClick, String phoneNumber, String code, boolean forceLink, String authCode) {
        super(forceLink, authCode);
        this.isOneClick = isOneClick;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    @Override
    public String toString() {
        // Reads forceLink and authCode through the inherited getters, since those fields are
        // private to LinkRequest.
        return "LinkWithMobileRequest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", isOneClick=" + isOneClick +
                ", selCode=" + selCode +",force="+isForceLink()+",authCode="+getAuthCode()+'}';
    }

    /**
     * Short form: isOneClick stays false, the request is not forced and the auth code is null.
     */
    public LinkWithMobileRequest(String phoneNumber, String code) {
        super(false, null);
        this.phoneNumber = phoneNumber;
        this.code = code;
    }


    public String getCode() {
        return code;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isOneClick() {
        return isOneClick;
    }

    public boolean isSelCode() {
        return selCode;
    }

    public void setOneClick(boolean oneClick) {
        isOneClick = oneClick;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSelCode(boolean selCode) {
        this.selCode = selCode;
    }
}
