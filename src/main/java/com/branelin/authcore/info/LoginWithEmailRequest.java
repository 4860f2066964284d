/*
 * Email login request: the email and password are fixed by the constructor, while the email
 * verification code is optional, added later through setCode and null until then.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LoginWithEmailRequest extends BranelinSDKLoginRequest implements IPublic {
    private String email;
    private String password;
    /**
     * 邮箱验证码
     */
    private String code;

    public LoginWithEmailRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
