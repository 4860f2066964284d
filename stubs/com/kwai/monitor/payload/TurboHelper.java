// Stand-in for the Kwai channel reader SDK (not served by Maven Central): no channel is packed into this APK.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
