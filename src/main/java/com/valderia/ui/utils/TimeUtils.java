/*
 * Builds a seconds countdown for a TextView that keeps its text colours; the caller must call
 * start() on the timer.
 */
package com.valderia.ui.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeUtils {

    public static CountDownTimer countTimer(Activity activity, TextView view, String endText, int secs) {
        return ViewUtil.countTimer(activity, view, endText, 0, 0, secs);
    }
}
