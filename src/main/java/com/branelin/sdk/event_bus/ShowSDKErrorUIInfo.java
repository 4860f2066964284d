/*
 * Adds the BranelinSDKError to show to the activity and dismiss listener held by
 * SDKEventBusActivity.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.core.info.BranelinSDKError;

/**
 * SDKERRORTOAST 事件内容：要提示的错误
 */
public class ShowSDKErrorUIInfo extends SDKEventBusActivity {
    private BranelinSDKError error;

    /**
     * The error comes last here, after the listener.
     */
    public ShowSDKErrorUIInfo(Activity activity, SDKUIDismissListener listener, BranelinSDKError error) {
        super(activity, listener);
        this.error = error;
    }

    public BranelinSDKError getError() {
        return error;
    }
}
