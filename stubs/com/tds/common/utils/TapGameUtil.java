// Stand-in for the TapTap SDK's TapGameUtil (not rebuilt): neither TapTap app is installed on
// this device, so no review page can be opened in them.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Context;

public class TapGameUtil {
    public static boolean isTapTapInstalled(Context context) {
        return false;
    }

    public static boolean isTapGlobalInstalled(Context context) {
        return false;
    }

    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return false;
    }

    public static boolean openReviewInTapGlobal(Activity activity, String appId) {
        return false;
    }
}
