/*
 * Carries the online-time totals and addiction-prevention status returned by a heart-beat report.
 * All three values live in static fields, so every construction replaces the values seen through
 * the static getters and through toString on any earlier instance. Before the first construction
 * the getters return null.
 */
package com.branelin.sdk.realname;

import com.IPublic;

import androidx.annotation.NonNull;

/**
 * 祛乖分时间信息
 */
public class BranelinSDKRealnameHeartBeat implements IPublic {
    
    /**
     * 防沉迷状态含义
     */
    public enum Status implements IPublic {
        /**
         * 正常状态
         */
        NORMAL(0),

        /**
         * 防沉迷状态
         */
        ADDICTION_PREVENT(1)

        ;

        /**
         * Numeric form of the status, which toString prints instead of the enum name.
         */
        private int statusCode;
        Status(int statusCode){
            this.statusCode = statusCode;
        }
        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * API的总的在线时长，单位毫秒
     */
    private static Long totalTime_ms;
    /**
     * 实名认证用户的在线总时长，单位毫秒
     */
    private static Long totalTimeIdCard_ms;

    /**
     * 是否以进入防沉迷状态
     */
    private static Status status;
    
    /**
     * @param totalTime_ms api的总的在线时长,单位毫秒
     * @param idCardTotalTime_ms 实名认证用户的在线总时长,单位毫秒
     * @param status 游戏防沉迷状态
     */
    public BranelinSDKRealnameHeartBeat(Long totalTime_ms, Long idCardTotalTime_ms, Status status){
        BranelinSDKRealnameHeartBeat.totalTime_ms = totalTime_ms;
        BranelinSDKRealnameHeartBeat.totalTimeIdCard_ms = idCardTotalTime_ms;
        BranelinSDKRealnameHeartBeat.status = status;
    }

    /**
     * 祛乖分状态信息
     * @return
     */
    @NonNull
    @Override
    public String toString() {
        // Calls getStatusCode on the shared status, so the most recent constructor call must have
        // received a non-null status.
        return "BranelinSDKRealnameHeartBeatInfo{" +
                "totalTime_ms=" + totalTime_ms +
                ", totalTimeIdCard_ms=" + totalTimeIdCard_ms +
                ",status=" + status.getStatusCode() + "}";
    }

    /**
     *
     * @return 防沉迷状态
     */
    public static Status getStatus() {
        return status;
    }

    /**
     * 实名认证用户,在线总时长(毫秒)
     * @return
     */
    public static Long getTotalTimeIdCard_ms() {
        return totalTimeIdCard_ms;
    }

    /**
     * 总计在线时长
     * @return
     */
    public static Long getTotalTime_ms() {
        return totalTime_ms;
    }
}
