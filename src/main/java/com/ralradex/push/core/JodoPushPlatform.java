/*
 * Immutable value that names a push channel and the registration id it gave out; toString quotes
 * both for log lines, such as the one the pass-through dispatcher writes when registration
 * succeeds.
 */
package com.ralradex.push.core;

/**
 * 推送通道及其注册id
 */
public class JodoPushPlatform {
    private final String platformName;
    private final String regId;

    public JodoPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "JodoPushPlatform{platformName='" + platformName + "', regId='" + regId + "'}";
    }
}
