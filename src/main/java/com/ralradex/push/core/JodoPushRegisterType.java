/*
 * Two constants, whose lowercase spellings are the strings name() returns and valueOf() accepts.
 */
package com.ralradex.push.core;

/**
 * 注册类型：通知栏或透传
 */
public enum JodoPushRegisterType {
    notification,
    passThrough
}
