/*
 * Draws a track over the whole view, then a thumb whose size and position follow the attached
 * NestedScrollView. attachScrollView registers a scroll listener that redraws on every scroll.
 * Only the scroll view's first child is measured as the content height.
 */
package com.valderia.apkupdate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A vertical scroll bar beside a NestedScrollView: the track fills the view, the thumb shows
 * which part of the content is visible.
 */
public class MyScrollBar extends View {
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private NestedScrollView scrollView;

    public MyScrollBar(Context context) {
        super(context);
    }

    public MyScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        invalidate();
    }

    public void setTrackDrawable(Drawable trackDrawable) {
        this.trackDrawable = trackDrawable;
        invalidate();
    }

    public void attachScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
        // setOnScrollChangeListener replaces any listener the scroll view already had.
        scrollView.setOnScrollChangeListener((View v, int x, int y, int oldX, int oldY) -> invalidate());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, 0, w, h);
            trackDrawable.draw(canvas);
        }
        // The track can show before a scroll view is attached; the thumb needs a thumb drawable, a
        // scroll view and content.
        if (thumbDrawable == null || scrollView == null || scrollView.getChildCount() == 0) {
            return;
        }
        int content = scrollView.getChildAt(0).getHeight();
        int visible = scrollView.getHeight();
        // When everything fits, the thumb fills the track. This branch also keeps the divisions
        // below from dividing by zero.
        if (content <= visible || content == 0) {
            thumbDrawable.setBounds(0, 0, w, h);
        } else {
            // Thumb length is the visible share of the track, never shorter than the bar is wide.
            // For example, h=400, visible=500 and content=2000 give 100.
            int thumb = Math.max(h * visible / content, w);
            // Top moves over the free track in step with the scroll. At scrollY 750 of a 1500
            // range, top = (400-100)*750/1500 = 150.
            int top = (h - thumb) * scrollView.getScrollY() / (content - visible);
            thumbDrawable.setBounds(0, top, w, top + thumb);
        }
        thumbDrawable.draw(canvas);
    }
}
