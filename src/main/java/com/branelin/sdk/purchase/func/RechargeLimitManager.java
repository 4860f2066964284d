/*
 * Lazily creates one JPRechargeLimitRule and returns that same cached instance on later calls.
 */
package com.branelin.sdk.purchase.func;

public class RechargeLimitManager {
    private static IRechargeLimitRule jpRechargeLimitRule;

    public static IRechargeLimitRule getJPRechargeLimitRule() {
        if (jpRechargeLimitRule == null) {
            jpRechargeLimitRule = new JPRechargeLimitRule();
        }
        return jpRechargeLimitRule;
    }
}
