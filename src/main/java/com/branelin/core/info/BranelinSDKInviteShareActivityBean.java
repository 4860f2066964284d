/*
 * Describes an invite or share activity read from JSON. Its name comes from a key chosen by the
 * activity type, and its start and end times come from nested objects.
 */
package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * 邀请/分享活动信息
 */
public class BranelinSDKInviteShareActivityBean implements IPublic {

    /** 活动类型 */
    private final ActivityType activityType;

    /** 活动名称 */
    private final String activityName;

    /** 开始时间戳 */
    private long startTimestamp;

    /** 结束时间戳 */
    private long endTimestamp;

    public BranelinSDKInviteShareActivityBean(ActivityType activityType, JSONObject jsonObject) {
        this.activityType = activityType;
        // An invite activity takes its name from "inviteId"; share, and a null type, use "name".
        if(activityType == ActivityType.invite) {
            this.activityName = jsonObject.optString("inviteId");
        }else {
            this.activityName = jsonObject.optString("name");
        }

        // Start and end stay 0 when their nested object is missing, and also when that object has
        // no "timestamp" key.
        JSONObject startJsonObject = jsonObject.optJSONObject("startTime");
        if(null != startJsonObject) {
            this.startTimestamp = startJsonObject.optLong("timestamp");
        }
        JSONObject endJsonObject = jsonObject.optJSONObject("endTime");
        if(null != endJsonObject) {
            this.endTimestamp = endJsonObject.optLong("timestamp");
        }

    }

    public String getActivityName() {
        return activityName;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    @Override
    public String toString() {
        return "BranelinSDKInviteShareActivityBean{" +
                "activityType=" + activityType +
                ", activtyName='" + activityName + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                '}';
    }

    /**
     * 活动类型
     */
    public enum ActivityType implements IPublic {
        /** 分享活动 */
        share(0),

        /** 邀请活动 */
        invite(1);

        /**
         * value matches the declaration order, share 0 and invite 1, but it is a separate field,
         * so reordering the constants does not change it.
         */
        private final int value;
        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
