/*
 * Holds the result of a reward: either a success with a label and an amount, or a failure with the
 * empty label and amount 0. The private constructor means the two factory methods are the only way
 * to build one.
 */
package com.lansania.common;

import androidx.annotation.NonNull;

public class LansaNiaReward {
    public static final String NO_REWARD_LABEL = "";
    public static final int DEFAULT_REWARD_AMOUNT = 0;

    private final boolean mSuccess;
    @NonNull
    private final String mLabel;
    private final int mAmount;

    private LansaNiaReward(boolean success, @NonNull String label, int amount) {
        mSuccess = success;
        mLabel = label;
        mAmount = amount;
    }

    @NonNull
    public static LansaNiaReward success(@NonNull String rewardLabel, int amount) {
        return new LansaNiaReward(true, rewardLabel, amount);
    }

    @NonNull
    public static LansaNiaReward failure() {
        return new LansaNiaReward(false, NO_REWARD_LABEL, DEFAULT_REWARD_AMOUNT);
    }

    public boolean isSuccessful() {
        return mSuccess;
    }

    @NonNull
    public String getLabel() {
        return mLabel;
    }

    public int getAmount() {
        return mAmount;
    }

    @Override
    public String toString() {
        // Joins the label and the amount with a colon, so a success of 5 "coins" prints "coins:5"
        // and a failure prints ":0".
        return mLabel + ":" + mAmount;
    }
}
