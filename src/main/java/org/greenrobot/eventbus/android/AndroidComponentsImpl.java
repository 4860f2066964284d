/*
 * Supplies Android defaults by passing an AndroidLogger built with "EventBus" and
 * DefaultAndroidMainThreadSupport to AndroidComponents.
 */
package org.greenrobot.eventbus.android;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new AndroidLogger("EventBus"), new DefaultAndroidMainThreadSupport());
    }
}
