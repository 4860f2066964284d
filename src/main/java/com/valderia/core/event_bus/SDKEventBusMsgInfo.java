package com.valderia.core.event_bus;

import com.IPublic;

/**
 * EventBus message: a type from SDKEventBusMsgType (or its SDK subclass) and its payload.
 */
public class SDKEventBusMsgInfo implements IPublic {
    private final int msgType;
    private final Object object;

    public SDKEventBusMsgInfo(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
