// Stand-in for the VasDolly channel reader (not served by Maven Central): no channel is packed into this APK.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
