/*
 * Holds one real-name verification result as handed to BranelinSDKRealNameInfoCallback: a status
 * from the nested enum plus either a birthday, or a wait time and server message. The two
 * constructors split these cases. The manager uses the birthday form for Verified and IDExist
 * replies and the wait/message form for every other status, so each instance fills only one of
 * those field groups.
 */
package com.branelin.sdk.realname;

import com.IPublic;

/**
 * 实名认证信息结构体
 */
public class BranelinSDKRealNameInfo implements IPublic {
    /**
     * 防沉迷状态
     */
    private BranelinSDKRealNameStatus status;
    /**
     * 生日: 格式为 1876-05-03
     */
    private String birthday;

    /**
     * 当状态处理中，需要返回这个信息
     */
    private int waitSec;

    /**
     * 表单提交结果信息
     */
    private String msg;

    /**
     * 实名认证状态信息
     * @param status
     * @param waitSec
     * @param msg
     */
    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, int waitSec, String msg) {
        this.status = status;
        // Placeholder in the same yyyy-MM-dd shape, so getBirthday never returns null for
        // instances built by this constructor.
        this.birthday = "0000-00-00";
        this.waitSec = waitSec;
        this.msg = msg;
    }

    /**
     * 实名认证状态信息
     * @param status 实名认证状态
     * @param birthday 生日
     */
    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, String birthday) {
        this.status = status;
        this.birthday = birthday;
        // msg is not assigned here, so getMsg returns null for instances built with a birthday,
        // and waitSec is fixed at 0.
        this.waitSec = 0;
    }

    /**
     * 获取生日
     * @return 生日
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 表单提交结果的msg信息
     * @return msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 获取实名认证状态
     * @return
     */
    public BranelinSDKRealNameStatus getStatus() {
        return status;
    }


    /**
     * @return 继续等待时间(单位:秒)
     */
    public int getWaitSec() {
        return waitSec;
    }

    /**
     * Prints all four fields, with the status shown as its enum constant name.
     */
    @Override
    public String toString() {
        return "BranelinSDKRealNameInfo{" +
                "status=" + status +
                ", birthday='" + birthday + '\'' +
                ", waitSec=" + waitSec +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * 实名认证状态
     */
    public enum BranelinSDKRealNameStatus implements IPublic {
        /**
         * 已实名认证
         */
        Verified,
        /**
         * 未实名认证
         */
        NotAuthentication,
        /**
         * 身份证号不合法
         */
        IDIllegal,

        /**
         * 身份证号已存在
         */
        IDExist,

        /**
         * 认证失败
         */
        VerifyFailed,

        /**
         * 系统繁忙
         */
        SysBusy,
        /**
         * 认证中，或者是拒绝访问
         */
        Verifying,

        /**
         * 未成年玩家防沉迷
         */
        AddictionPrevent,

        /**
         * 认证失败次数超限
         */
        VerifyFailedOverTimes,

        /**
         * 未定义的状态
         */
        UnDefined,
    }


}
