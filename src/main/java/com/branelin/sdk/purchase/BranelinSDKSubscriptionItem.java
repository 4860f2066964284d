/*
 * Wraps one subscription entry from the server's JSON, copying its period bounds, its state and
 * the reply's timestamp into a holder with getters and setters. Every key except timestamp is
 * required, so a missing one makes the constructor throw.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKSubscriptionItem implements IPublic {
    private String itemID;
    /**
     * Filled from the game_order_id key.
     */
    private String sdkOrderID;
    /**
     * Read from valid_time_ms; the key name marks the value as milliseconds.
     */
    private long validTime;         //开始时间
    /**
     * Read from invalid_time_ms, so it uses the same unit as validTime.
     */
    private long invalidTime;       //结束时间
    private int state;              //状态
    /**
     * Taken from the timestamp key. optLong gives 0 when the server leaves it out, so a 0 here can
     * mean either that the key was absent or that the server sent zero.
     */
    private long currentTime;       //当前时间

    public BranelinSDKSubscriptionItem(JSONObject jsonObject) throws Exception{
        this.itemID =  jsonObject.getString("item_id");
        this.sdkOrderID =  jsonObject.getString("game_order_id");
        this.validTime = jsonObject.getLong("valid_time_ms");
        this.invalidTime = jsonObject.getLong("invalid_time_ms");
        this.state = jsonObject.getInt("state");
        this.currentTime = jsonObject.optLong("timestamp");
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public int getState() {
        return state;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    @Override
    public String toString() {
        return "BranelinSDKSubscriptionItem{" +
                "itemID='" + itemID + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", validTime=" + validTime +
                ", invalidTime=" + invalidTime +
                ", state=" + state +
                ", currentTime=" + currentTime +
                '}';
    }
}
