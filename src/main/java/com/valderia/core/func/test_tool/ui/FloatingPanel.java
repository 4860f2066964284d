/*
 * Shows a small draggable overlay button above other apps, first sending the user to the
 * overlay-permission screen when it is missing. Tapping the button calls stopCollectNow on
 * JDTestHelperDelegate, removes the button and covers the top activity with a dimmed loading mask,
 * which removeLoadingMask later takes away. State lives in static fields shared by these methods:
 * panelAttached blocks a second button, panelShowRequested turns later show calls into a log line,
 * and permissionRequested allows one settings redirect per process. DragTouchListener moves the
 * window by finger deltas and consumes the gesture only when it moved, so a still tap reaches the
 * click listener.
 */
package com.valderia.core.func.test_tool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.safedk.android.utils.Logger;

/**
 * The static fields hold Views and a WindowManager taken from the passed context, hence the lint
 * suppression.
 */
@SuppressLint("StaticFieldLeak")
public class FloatingPanel {
    private static WindowManager windowManager;
    private static View panelView;
    /**
     * Set at the first settings redirect; later calls without permission show a toast instead of
     * reopening settings.
     */
    private static boolean permissionRequested;
    private static FrameLayout maskView;
    private static FrameLayout contentView;
    /**
     * True between addView and removeView; panelShowRequested is set in addPanel and never
     * cleared.
     */
    private static volatile boolean panelAttached;
    private static volatile boolean panelShowRequested;

    @SuppressLint("ClickableViewAccessibility")
    public static void show(Context context) {
        // Once addPanel has run, every later show only logs, even after removePanel.
        if (!panelShowRequested){
            showOrRequestPermission(context);
        }else {
            LogUtil.i("launchPanel---isShowedPanel");
        }
    }

    private static void showOrRequestPermission(Context context){
        // Below API 23 the overlay permission is granted at install, so the panel is added
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                if (permissionRequested) {
                    ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_no_window_permission_tip), context);
                } else {
                    permissionRequested = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets a non-activity context start the settings screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithLog(context, intent);
                }
            } else {
                addPanel(context);
            }
        } else {
            addPanel(context);
        }
    }

    /**
     * Public and without its own canDrawOverlays check, so callers must hold the overlay
     * permission first.
     */
    public static void addPanel(Context context) {
        if (panelAttached){
            return;
        }
        panelShowRequested = true;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // A 50 dp square; x and y are starting pixel offsets that the drag listener then changes.
        lp.width = DensityUtil.dip2px(context , 50);
        lp.height = DensityUtil.dip2px(context , 50);
        lp.x = 300;
        lp.y = 500;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL send key input and touches outside the square to the
        // app underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // API 26+ needs TYPE_APPLICATION_OVERLAY for windows over other apps; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        lp.format = PixelFormat.RGBA_8888;
        panelView = new FrameLayout(context);
        panelView.setBackgroundResource(R.drawable.bg_handle_panel);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The listener keeps this same lp object and mutates its x and y, so dragging needs no new
        // params.
        panelView.setOnTouchListener(new DragTouchListener(windowManager,lp));
        // The button is removed first; the mask is posted to the main thread and appears after
        // this click returns.
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDTestHelperDelegate.getInstance().stopCollectNow();
                removePanel();
                showLoadingMask();
            }
        });

        windowManager.addView(panelView, lp);
        panelAttached = true;
    }

    /**
     * windowManager is set only in addPanel, so before any addPanel this does nothing.
     */
    public static void removePanel() {
        if (windowManager != null) {
            windowManager.removeView(panelView);
            panelView = null;
            panelAttached = false;
        }
    }

    /**
     * Posted to the main thread; with no mask showing, contentView is null and nothing happens.
     */
    public static void removeLoadingMask(){
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (contentView != null){
                    contentView.removeView(maskView);
                    maskView = null;
                    contentView = null;
                }
            }
        });
    }

    /**
     * Builds views, so it runs on the main thread; it fills android.R.id.content of the top
     * activity with a translucent black layer (alpha 0x99), a centered 50 dp spinner and a white
     * 20 sp loading text.
     */
    public static void showLoadingMask(){
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity mainActivity = JDTestHelperDelegate.getTopActivity();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                contentView = mainActivity.findViewById(android.R.id.content);
                maskView = new FrameLayout(mainActivity);
                maskView.setBackgroundColor(Color.parseColor("#99000000"));
                ProgressBar progressBar = new ProgressBar(mainActivity);
                FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(mainActivity,50), DensityUtil.dip2px(mainActivity,50));
                loadingLayoutParams.gravity = Gravity.CENTER;
                maskView.addView(progressBar,loadingLayoutParams);
                TextView textView = new TextView(mainActivity);
                textView.setText(R.string.mobile_log_handle_loading_tip);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER;
                // With CENTER gravity the top margin pushes the text 60 dp below center, under the
                // spinner whose lower edge sits 25 dp below center.
                textLayoutParams.topMargin = DensityUtil.dip2px(mainActivity,60);
                maskView.addView(textView,textLayoutParams);
                contentView.addView(maskView,layoutParams);
            }
        });
    }

    /**
     * Tracks the last raw screen position and moves the overlay window by each finger delta.
     */
    private static class DragTouchListener implements View.OnTouchListener {
        private float lastRawX;
        private float lastRawY;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams layoutParams;
        private boolean dragged;

        public DragTouchListener(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
            this.windowManager = windowManager;
            this.layoutParams = layoutParams;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on DOWN lets the view keep tracking the press so a tap still
                    // clicks.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragged = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float currentRawX = event.getRawX();
                    float currentRawY = event.getRawY();
                    float dx = currentRawX - lastRawX;
                    float dy = currentRawY - lastRawY;

                    // Compound assignment narrows the float sum to int, e.g. x 300 plus dx 2.7
                    // gives 302.
                    layoutParams.x += dx;
                    layoutParams.y += dy;

                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    // 更新窗口位置
                    windowManager.updateViewLayout(v, layoutParams);
                    // 设置拖动标志
                    dragged = Math.abs(dx) > 0 || Math.abs(dy) > 0;
                    // Any non-zero move marks a drag, and returning true consumes the event.
                    return dragged;
                case MotionEvent.ACTION_UP:
                    // Returns the flag from the last MOVE: true swallows the release so no click
                    // fires after a drag, false lets the view treat it as a click.
                    return dragged;
                default:
                    return false;
            }
        }
    }

    /**
     * Logs a fixed marker line through Logger before starting; a null intent is dropped after that
     * log line.
     */
    public static void startActivityWithLog(Context context,Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null){
            return;
        }
        context.startActivity(intent);
    }
}
