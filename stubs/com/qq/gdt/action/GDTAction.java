// Stand-in for the Tencent ad-attribution SDK (an outside ad SDK, not rebuilt): no ad click was
// recorded on this device, so there is no click id.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {
    public static String getClickID(Context context) {
        return null;
    }
}
