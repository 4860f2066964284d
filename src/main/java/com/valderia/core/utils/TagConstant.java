/*
 * String tags for subsystem areas, usable as the tag argument of LogUtil methods, which prefix
 * them with the base tag, e.g. sharesdk-purchase.
 */
package com.valderia.core.utils;

public class TagConstant {

    public static final String TAG_ADDITION_EVENT = "addition_event";
    public static final String TAG_PURCHASE = "purchase";
    public static final String TAG_LOGIN = "login";
    public static final String TAG_UPDATE = "update";
    public static final String TAG_UTILS = "utils";
    public static final String TAG_ATTRIBUTE = "attribute";
    public static final String TAG_UNITY = "unity";
    public static final String TAG_UI = "ui";
}
