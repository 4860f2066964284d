package com.valderia.core.event_bus;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.listener.SDKUIDismissListener;

/**
 * Payload of a screen event: the Activity to show it on and the listener told when it closes.
 */
public class SDKEventBusActivity implements IPublic {
    private final Activity activity;
    private final SDKUIDismissListener dismissListener;

    public SDKEventBusActivity(Activity activity, SDKUIDismissListener dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKUIDismissListener getDismissListener() {
        return dismissListener;
    }
}
