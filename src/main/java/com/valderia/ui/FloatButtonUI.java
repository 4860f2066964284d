/*
 * Shows a draggable floating button on the base view's root: showXFQView adds a custom view at the
 * right edge, centred vertically. A touch listener moves it with the finger, snaps it to the
 * nearer side on release and treats a short, still touch as a click. With autoResize, a delayed
 * runnable dims the image and moves the button past the nearer edge two seconds after showing or
 * after each release. Any touch cancels that and restores full opacity. mCustomView, imageView and
 * runnable are shared by showXFQView, the listener and onDestroyed, which clears the views and
 * cancels the pending runnable.
 */
package com.valderia.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;

public class FloatButtonUI extends BaseViewHolder {
    /**
     * Touch-down state, -1 until the first ACTION_DOWN; ACTION_MOVE is ignored while either
     * coordinate is negative.
     */
    public float mBuoyOriginTouchDownX = -1;
    public float mBuoyOriginTouchDownY = -1;
    public int mBuoyOriginMarginLeft = -1;
    public int mBuoyOriginMarginTop = -1;
    public long mBuoyTouchDownTime;

    View mCustomView;
    ImageView imageView;
    public Runnable runnable;

    public FloatButtonUI(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void onDestroyed() {
        mCustomView = null;
        imageView = null;
        ThreadUtil.removeCallbackOnMain(runnable);
    }

    public void showXFQView(View CV, int imageViewId, boolean autoResize,View.OnClickListener onClick) {
        // Only the first CV is kept; later calls reuse the stored view and ignore their argument
        // until onDestroyed clears it.
        if (mCustomView == null) {
            mCustomView = CV;
        }

        // Runs before the addView at the end, because Android's addView throws if the child still
        // has a parent.
        removeView(mCustomView);

        // 50 dp in pixels sets the initial spot and the tuck-away offset.
        final int dp50 = ViewUtil.dp2px(getActivity(), 50);

        FrameLayout.LayoutParams mBuoyLps = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Root size is read now. Example: height 1080 and width 1920 with dp50 = 150 give
        // topMargin 465 and leftMargin 1770.
        mBuoyLps.topMargin = (baseView.getRootView().getHeight() - dp50) / 2;
        mBuoyLps.leftMargin = baseView.getRootView().getWidth() - dp50;


        if (autoResize) {
            imageView = mCustomView.findViewById(imageViewId);

            // Captures mBuoyLps, so it edits the same layout params the touch listener moves.
            // Example with width 1920 and dp50 150: leftMargin 1770 is past 885, so it becomes
            // 1845; otherwise it becomes -75.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mBuoyLps.leftMargin > (baseView.getRootView().getWidth() - dp50) / 2) {
                        mBuoyLps.leftMargin = (baseView.getRootView().getWidth() - dp50 /2);
                    } else {
                        mBuoyLps.leftMargin = -(dp50 / 2);
                    }
                    imageView.setAlpha(0.5f);
                    mCustomView.setLayoutParams(mBuoyLps);
                }
            };
            ThreadUtil.removeCallbackOnMain(runnable);
            ThreadUtil.runOnMainThread(runnable, 2 * 1000);

        }

        mCustomView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (autoResize) {
                    ThreadUtil.removeCallbackOnMain(runnable);
                    imageView.setAlpha(1f);
                }
                // Multi-finger touches are consumed and ignored.
                if (event.getPointerCount() > 1) {
                    return true;
                }

                ViewParent parentView = v.getParent();
                View parent = null;
                // The parent's size bounds the drag, so a touch on a view without a View parent is
                // consumed and nothing moves.
                if (parentView instanceof View) {
                    parent = (View) parentView;
                } else {
                    return true;
                }

                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();

                final int action = event.getAction();

                float eventX = event.getRawX();
                float eventY = event.getRawY();
                // Raw screen coordinates and the starting margins are stored so each move is an
                // offset from the touch-down. Example: down at x 500 with margin 1770, then a move
                // to x 300 gives margin 1570.
                if (action == MotionEvent.ACTION_DOWN) {
                    mBuoyOriginTouchDownX = eventX;
                    mBuoyOriginTouchDownY = eventY;
                    mBuoyOriginMarginLeft = mBuoyLps.leftMargin;
                    mBuoyOriginMarginTop = mBuoyLps.topMargin;
                    mBuoyTouchDownTime = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (mBuoyOriginTouchDownX < 0 || mBuoyOriginTouchDownY < 0) {
                        return true;
                    }

                    float offsetX = eventX - mBuoyOriginTouchDownX;
                    float offsetY = eventY - mBuoyOriginTouchDownY;
                    int marginLeft = (int) (offsetX + mBuoyOriginMarginLeft);
                    int marginTop = (int) (offsetY + mBuoyOriginMarginTop);

                    // 边界限制
                    if (marginLeft < 0) {
                        marginLeft = 0;
                    }
                    // Keeps the top margin between one view height and the parent height minus two
                    // view heights. Example: parent 1080 and view 150 allow 150 to 780. The left
                    // margin stays between 0 and parentWidth minus the view width.
                    if (marginTop < v.getHeight()) {
                        marginTop = v.getHeight();
                    }
                    if (marginLeft + v.getWidth() > parentWidth) {
                        marginLeft = parentWidth - v.getWidth();
                    }
                    if (marginTop > parentHeight - v.getHeight() * 2) {
                        marginTop = parentHeight - v.getHeight() * 2;
                    }
                    mBuoyLps.leftMargin = marginLeft;
                    mBuoyLps.topMargin = marginTop;
                    v.setLayoutParams(mBuoyLps);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                    // Snaps by comparing the view's centre to the parent's centre. Example:
                    // parentWidth 1920, view 150 and leftMargin 800 give 875, which is not past
                    // 960, so it snaps to 0.
                    if (mBuoyLps.leftMargin + v.getWidth() / 2 > parentWidth / 2) {
                        mBuoyLps.leftMargin = parentWidth - v.getWidth();
                    } else {
                        mBuoyLps.leftMargin = 0;
                    }
                    v.setLayoutParams(mBuoyLps);
                    // A click needs a touch of at most 500 ms that moved at most 1 px on each
                    // axis. The snap has already been applied, and onClick receives null instead
                    // of the view.
                    final long touching = System.currentTimeMillis() - mBuoyTouchDownTime;
                    if (touching <= 500) {
                        if (Math.abs(eventX - mBuoyOriginTouchDownX) <= 1 && Math.abs(eventY - mBuoyOriginTouchDownY) <= 1) {
                            if (onClick != null){
                                onClick.onClick(null);
                            }
                        }
                    }
                    // Re-arms the tuck-away two seconds after each release.
                    if (autoResize) {
                        ThreadUtil.runOnMainThread(runnable, 2 * 1000);
                    }
                }
                return true;
            }
        });
        baseView.getRootView().addView(mCustomView, mBuoyLps);
        // Logs the show event on every call.
        BranelinSDKEvents.logCustomEvent("show_xuanfuqiu",null);
    }

}
