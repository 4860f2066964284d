// Stand-in for the AppLovin MAX SDK (not rebuilt): called members only; ads load at once and show, answering on the main looper.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean verbose;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerboseLoggingEnabled() {
        return verbose;
    }
}
