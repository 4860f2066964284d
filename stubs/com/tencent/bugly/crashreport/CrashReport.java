// Stand-in for the Bugly crash-report SDK (not rebuilt): logs its app id and user id.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("BuglyStub", "initCrashReport " + appId);
    }

    public static void setUserId(Context context, String userId) {
        Log.i("BuglyStub", "setUserId " + userId);
    }
}
