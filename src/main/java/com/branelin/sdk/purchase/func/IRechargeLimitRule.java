/*
 * Contract for deciding whether a top-up of the given price may go ahead.
 */
package com.branelin.sdk.purchase.func;

public interface IRechargeLimitRule {

    /**
     *
     * @return true: 可以充值，false：不可以
     */
    boolean checkLimitRule(long price);
}
