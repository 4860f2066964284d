/*
 * Fixed English message texts; the param and login messages end with a colon, leaving room for a
 * detail after them.
 */
package com.branelin.core.info;

import com.IPublic;

public class BranelinSDKClientErrorMsg implements IPublic {
    public static final String BranelinSDKErrorCodeParamError = "Param Error:";
    public static final String BranelinSDKErrorCodeLoginError = "Login Error:";
    public static final String BranelinSDKErrorCodeUserCanceled = "Operate Canceled";
    public static final String BranelinSDKErrorCodeUnknown = "Unknow Error";
}
