/*
 * Base for link requests. forceLink and authCode are fixed at construction, while bonus is a
 * public field that subclasses assign after calling super.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LinkRequest implements IPublic {
    private boolean forceLink;
    private String authCode;
    /**
     * Public and mutable; subclass constructors set it directly, and it stays null otherwise.
     */
    public String bonus;

    public LinkRequest(boolean forceLink, String authcode) {
        this.forceLink = forceLink;
        this.authCode = authcode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBonus() {
        return bonus;
    }

    public boolean isForceLink() {
        return forceLink;
    }
}
