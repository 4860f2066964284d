/*
 * Request to link an email account with its password and code, plus a bonus value.
 */
package com.branelin.authcore.info;

public class LinkWithEmailRequest extends LinkRequest {
    private String email;
    private String password;
    private String code;

    public LinkWithEmailRequest(String email, String passsword, String code, String bonus) {
        // Short form: not forced and no auth code. The other constructor lets the caller supply
        // both.
        super(false, null);
        this.email = email;
        this.password = passsword;
        this.code = code;
        this.bonus = bonus;
    }

    public LinkWithEmailRequest(String email, String passsword, String code, boolean forceLink, String authCode, String bonus) {
        super(forceLink, authCode);
        this.email = email;
        this.password = passsword;
        this.code = code;
        this.bonus = bonus;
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


}
