// Stand-in for the Kuaishou channel reader (an outside SDK, not served): this APK carries no
// Kuaishou channel block, so there is no channel to answer.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
