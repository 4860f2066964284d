/*
 * Holds one network's limits for showing and loading interstitial and reward ads, together with
 * the times of the last close and last load of each. The cooldowns and daily maximums are fixed by
 * the constructor and only have getters. The four timestamps start at zero and change only through
 * their setters. The class compares nothing itself: it only stores these values so callers can
 * check them against each other.
 */
package com.galvono;

import androidx.annotation.NonNull;

/**
 * 网络策略
 */
public class JDNetworkShowStrategy {


    private String network;
    /**
     * Stays zero until setLastTimeInterstitialClose is called, so a comparison against a cooldown
     * treats the ad as closed long ago.
     */
    private long lastTimeInterstitialClose;
    private long interstitialCoolDown;
    private int interstitialMaxDaily;
    private long lastTimeRewardClose;
    private long rewardCoolDown;
    private int rewardMaxDaily;
    /**
     * The load cooldowns pair with the last-loaded timestamps below, not with the last-close
     * timestamps.
     */
    private long rewardLoadCoolDown;
    private long interstitialLoadCoolDown;

    public long getInterstitialLoadCoolDown() {
        return interstitialLoadCoolDown;
    }

    public long getRewardLoadCoolDown() {
        return rewardLoadCoolDown;
    }

    /**
     * Kept apart from the close timestamps so load throttling and show throttling can be tracked
     * independently for each ad type.
     */
    private long lastInterLoadedTime;
    private long lastRewardLoadedTime;

    public long getLastInterLoadedTime() {
        return lastInterLoadedTime;
    }

    public void setLastInterLoadedTime(long lastInterLoadedTime) {
        this.lastInterLoadedTime = lastInterLoadedTime;
    }

    public long getLastRewardLoadedTime() {
        return lastRewardLoadedTime;
    }

    public void setLastRewardLoadedTime(long lastRewardLoadedTime) {
        this.lastRewardLoadedTime = lastRewardLoadedTime;
    }

    /**
     * The order of parameters matters: the load cooldowns come last, reward first and interstitial
     * second. Because both are long, swapping them at a call site still compiles and silently
     * exchanges the two limits.
     */
    public JDNetworkShowStrategy(String network,long interstitialCoolDown,
                                 int interstitialMaxDaily, long rewardCoolDown,
                                 int rewardMaxDaily, long rewardLoadCoolDown, long interstitialLoadCoolDown) {
        this.network = network;
        this.interstitialCoolDown = interstitialCoolDown;
        this.interstitialMaxDaily = interstitialMaxDaily;
        this.rewardCoolDown = rewardCoolDown;
        this.rewardMaxDaily = rewardMaxDaily;
        this.rewardLoadCoolDown = rewardLoadCoolDown;
        this.interstitialLoadCoolDown = interstitialLoadCoolDown;
    }


    public long getInterstitialCoolDown() {
        return interstitialCoolDown;
    }

    public int getInterstitialMaxDaily() {
        return interstitialMaxDaily;
    }

    public long getLastTimeInterstitialClose() {
        return lastTimeInterstitialClose;
    }

    public long getLastTimeRewardClose() {
        return lastTimeRewardClose;
    }

    public String getNetwork() {
        return network;
    }

    public long getRewardCoolDown() {
        return rewardCoolDown;
    }

    public int getRewardMaxDaily() {
        return rewardMaxDaily;
    }

    public void setLastTimeInterstitialClose(long lastTimeInterstitialClose) {
        this.lastTimeInterstitialClose = lastTimeInterstitialClose;
    }

    public void setLastTimeRewardClose(long lastTimeRewardClose) {
        this.lastTimeRewardClose = lastTimeRewardClose;
    }

    /**
     * The output covers the network, the limits and the close timestamps, but not the two
     * last-loaded timestamps.
     */
    @NonNull
    @Override
    public String toString() {
        return "JDNetworkShowStrategy"+"---network:" + this.network +
                "---lastTimeInterstitialClose:" + this.lastTimeInterstitialClose+
                "---interstitialCoolDown:" + this.interstitialCoolDown+
                "---interstitialMaxDaily:" + this.interstitialMaxDaily+
                "---lastTimeRewardClose:" + this.lastTimeRewardClose+
                "---rewardCoolDown:" + this.rewardCoolDown+
                "---rewardMaxDaily:" + this.rewardMaxDaily+
                "---rewardLoadCoolDown:" + this.rewardLoadCoolDown+
                "---interstitialLoadCoolDown:" + this.interstitialLoadCoolDown;
    }
}
