// Stand-in for the VasDolly channel reader (an outside SDK, not served): this APK carries no
// VasDolly channel block, so there is no channel to answer.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
