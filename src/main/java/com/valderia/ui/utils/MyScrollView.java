/*
 * ScrollView that can stop reacting to touch and tells one listener about every change of scroll
 * position. setScroll(false) makes both intercept and touch handling return false without calling
 * ScrollView, so drags neither scroll it nor are taken from its children. scrollTo is not
 * overridden, so scrolling from code still moves it and still notifies the listener.
 */
package com.valderia.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be turned off, and that reports each scroll.
 */
public class MyScrollView extends ScrollView {
    private boolean scroll = true;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll();
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while disabled, ScrollView never sees the event.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // The offsets are not passed on; the listener gets only the notice.
            onScrollListener.onScroll();
        }
    }
}
