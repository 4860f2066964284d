// Stand-in for the Tencent ad-action SDK (not served by Maven Central): the install came from no ad click.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {
    public static String getClickID(Context context) {
        return null;
    }
}
