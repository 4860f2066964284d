// Stand-in for the Cocos Creator service wrapper (part of the engine, not in this code): it only
// keeps the Activity it was initialised with.
package com.cocos.service;

import android.app.Activity;

public class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();
    private Activity activity;

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
