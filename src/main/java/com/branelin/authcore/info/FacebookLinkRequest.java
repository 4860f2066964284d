/*
 * Link request that is not forced and has no auth code, carrying only a bonus value.
 */
package com.branelin.authcore.info;

public class FacebookLinkRequest extends LinkRequest {

    public FacebookLinkRequest(String bonus) {
        super(false, null);
        this.bonus = bonus;
    }
}
