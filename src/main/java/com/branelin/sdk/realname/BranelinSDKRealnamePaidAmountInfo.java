/*
 * Holds the result of a paid-amount check in class-wide static fields rather than per instance.
 * The constructor overwrites the shared recharge amount and status, and queryAmount is set
 * separately through its static setter. The static getters and toString read whatever was last
 * written, so every instance reports the same values.
 */
package com.branelin.sdk.realname;

import com.IPublic;

public class BranelinSDKRealnamePaidAmountInfo implements IPublic {
    private static int queryAmount;
    private static int rechargeAmount;
    private static Status status;

    public BranelinSDKRealnamePaidAmountInfo(int amount, Status status) {
        rechargeAmount = amount;
        BranelinSDKRealnamePaidAmountInfo.status = status;
    }

    public enum Status implements IPublic {
        /**
         * Each constant carries a fixed integer code from 0 to 3, which getStatusCode exposes
         * unchanged.
         */
        NORMAL(0),FORBIDDEN_USER_UNDER_EIGHT(1),FORBIDDEN_AMOUNT_EXCEED_LIMIT(2),FORBIDDEN_ONCE_EXCEED_LIMIT(3);
        private int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    @Override
    public String toString() {
        return "BranelinSDKRealnamePaidAmountInfo{" +
                "queryAmount=" + queryAmount +
                ", rechargeAmount=" + rechargeAmount +
                ",statusCode=" + status.getStatusCode() +
                '}';
    }

    public static int getQueryAmount() {
        return queryAmount;
    }

    public static int getRechargeAmount() {
        return rechargeAmount;
    }

    public static Status getStatus() {
        return status;
    }

    public static void setQueryAmount(int queryAmount) {
        BranelinSDKRealnamePaidAmountInfo.queryAmount = queryAmount;
    }
}
