/*
 * Holds public string constants shared across the SDK as fixed values.
 */
package com.branelin.sdk.base;

/**
 * 常用常量
 *
 */
public class ConstData {

    /**
     * 密码加密附加
     */
    public final static String PASSWORD_APPEND = "PASSWORD_APPEND_PLACEHOLDER";

    public static final String user_total_login_count="user_total_login_count";
}
