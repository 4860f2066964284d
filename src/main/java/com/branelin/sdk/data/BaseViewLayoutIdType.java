/*
 * Holds string keys naming SDK view layouts: one popup reminder and four payment screens; the
 * class has only these constants and no behaviour.
 */
package com.branelin.sdk.data;

import com.IPublic;

/**
 * 
 * ClassName: BaseViewLayoutIdType
 * 
 */
public class BaseViewLayoutIdType implements IPublic {

    public static final String POPUP_REMINDER = "popup_reminder";

    public static final String PAYMENT_FINISH_GUID = "payment_finish_guid";
    public static final String PAYMENT_INFO = "payment_info";
    public static final String PAYMENT_CONFIRM = "payment_confirm";
    public static final String PAYMENT_PROGRESS = "payment_progress";
}
