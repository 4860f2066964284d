package com.valderia.core.utils.ui;

import android.content.Context;

public class ViewUtils {

    public static int dip2px(Context context, int dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
