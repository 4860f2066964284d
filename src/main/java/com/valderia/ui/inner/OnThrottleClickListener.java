package com.valderia.ui.inner;

import android.view.View;

import com.valderia.core.utils.LogUtil;

/**
 * Click listener that drops a click coming within 500 ms of the last accepted one.
 */
public abstract class OnThrottleClickListener implements View.OnClickListener {
    private long mLastClickTime;
    private static final int SKIP_DURATION = 500;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - mLastClickTime > SKIP_DURATION) {
            onThrottleClick(v);
            mLastClickTime = System.currentTimeMillis();
        } else {
            LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
        }
    }

    protected abstract void onThrottleClick(View view);
}
