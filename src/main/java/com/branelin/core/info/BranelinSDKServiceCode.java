/*
 * Defines integer response codes from the SDK server, adding to those inherited from
 * BranelinCoreServiceCode. They cover login states, activation-code results and a tourist-account
 * state. They also cover age-based charge limits, where 5205 to 5209 run without gaps and single
 * and total limits alternate for the 16 and 18 groups.
 */
package com.branelin.core.info;

import com.valderia.core.config.info.BranelinCoreServiceCode;

/**
 * SDK 服务端 responseCode
 */
public class BranelinSDKServiceCode extends BranelinCoreServiceCode {

    /**
     * All values are compile-time constants, so other classes inline them and must be recompiled
     * when a value changes. A name repeated from BranelinCoreServiceCode hides the parent's value
     * when read through this class.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_SUCCEED                                        = 0;

    /**无效的pkey*/
    public static final int SERVICE_LOGIN_STATE_CODE_INVALIDATE                                     = 5001;

    /** 该sdk账号已经绑定了另外一个额外账号 */
    public static final int SERVICE_LOGIN_STATE_CODE_SDK_ACCOUNT_ALREADY_BIND_TO_ANOTHER_ADDITION_ACCOUNT = 5002;
    public static final int SERVICE_LOGIN_STATE_CODE_NOT_EXITS_ACCOUNT                              = 5003;
    /**
     * The value sits on the next line. It is the mirror case of 5002, with the two account types
     * swapped.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_ADDITION_ACCOUNT_ALREADY_BIND_TO_ANOTHER_SDK_ACCOUNT =
                                                                                                              5004;
    public static final int SERVICE_LOGIN_STATE_CODE_RELOGIN                                        = 5005;
    public static final int SERVICE_LOGIN_STATE_CODE_TOKEN_ERROR                                    = 5006;
    /**
     * 5007 and 5009 have no constant, so login codes cannot be checked as a continuous range.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_CHECK_FAIL                                     = 5008;
    public static final int SERVICE_LOGIN_STATE_CODE_CHANGE_AUTH_METHOD                             = 5010;

    /**
     * Its value lies outside the 1000 and 5000 ranges the other constants use, so a range check on
     * server codes will not match it.
     */
    public static final int CODE_RequestCode_google_singin                                          = 111111;

    /**带宽繁忙*/
    public static final int SERVICE_LOGIN_STATE_CODE_BUSY                                           = 1022;
    /**
     * 1021 and 1022 sit in a separate range from the 5000 login codes, so code that groups login
     * errors by range must list these by name.
     */
    public static final int SERVICE_LOGIN_STATE_CODE_PARAM_ERROR                                    = 1021;

    /**
     * 5019 lies apart from the other activation codes, 5210 to 5214, so a range check over those
     * misses it.
     */
    public static final int SERVICE_ACTIVE_CODE_NOT_VALID                                           = 5019;
    public static final int SERVICE_ACTIVE_CODE_NOT_EXIST                                           = 5210;
    public static final int SERVICE_ACTIVE_CODE_NOT_MATCH                                           = 5212;
    /**
     * Declared out of numeric order (5210, 5212, 5211), so matching must go by value, not by
     * declaration order.
     */
    public static final int SERVICE_ACTIVE_CODE_NOT_ACTIVE                                          = 5211;
    public static final int SERVICE_ACTIVE_CODE_REACH_LIMIT                                         = 5213;
    public static final int SERVICE_ACTIVE_CODE_EXPIRED                                             = 5214;


    /** 游客账号失效 */
    public static final int SERVICE_LOGIN_STATE_CODE_TOURIST_INVALID                                = 5028;

    //限制充值8岁
    public static final int SERVICE_CHARGE_LIMIT_AGE_8                                    = 5205;
    //限制充值16岁
    //单笔充值上限
    public static final int SERVICE_CHARGE_LIMIT_AGE_16_ONE                                    = 5206;
    //累计充值上限
    public static final int SERVICE_CHARGE_LIMIT_AGE_16_SUM                                    = 5207;
    //限制充值18岁
    //单笔充值上限
    public static final int SERVICE_CHARGE_LIMIT_AGE_18_ONE                                    = 5208;
    //累计充值上限
    public static final int SERVICE_CHARGE_LIMIT_AGE_18_SUM                                    = 5209;
}
