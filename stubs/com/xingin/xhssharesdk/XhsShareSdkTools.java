// Stand-in for the Xiaohongshu share SDK (not rebuilt): the Xiaohongshu app is never installed on
// this device (check code -1).
package com.xingin.xhssharesdk;

import android.content.Context;

public class XhsShareSdkTools {
    /** The answer of a support check: 0 supported, -1 app not installed, -2 app too old. */
    public static class SupportResult {
        public final int checkResultCode;

        SupportResult(int checkResultCode) {
            this.checkResultCode = checkResultCode;
        }
    }

    public static SupportResult isSupportShareNote(Context context) {
        return new SupportResult(-1);
    }
}
