/*
 * Overlays an inflated layout on an activity's content frame and removes it again, with subclasses
 * choosing the layout and wiring its views. Each constructor stores its extra data and listener
 * before calling init, so initView can already read extraText, extraObj and listener. show,
 * dismiss and dismissNoFallback post their work to the main thread and treat attachment to a
 * window as the showing flag. Repeated show calls therefore add the view once, and repeated
 * dismiss calls notify the listener once.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.core.utils.app.ThreadUtil;

import java.util.Map;

import androidx.core.view.ViewCompat;

public abstract class BasePopup {
    private View childView;
    private ViewGroup container;

    protected Map<String, String> extraText;
    protected Object extraObj;
    protected OnDismissListener listener;

    public BasePopup(Activity activity, OnDismissListener listener) {
        this(activity, (Object) null, listener);
    }

    private void init(Activity activity) {
        container = activity.findViewById(android.R.id.content);

        // Inflating against the content frame with attachToRoot false gives the view that frame's
        // layout params without adding it; show adds it later.
        childView = LayoutInflater.from(activity).inflate(getPopupLayoutId(activity), container, false);
        // Swallow touches so they don't reach the views underneath the popup
        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initView(childView);
    }

    public BasePopup(Activity activity, Object extraObj, OnDismissListener listener) {
        this.extraObj = extraObj;
        this.listener = listener;
        init(activity);
    }

    public BasePopup(Activity activity, Map<String, String> extraText, OnDismissListener listener) {
        this.extraText = extraText;
        this.listener = listener;
        init(activity);
    }

    public abstract int getPopupLayoutId(Activity activity);

    public abstract void initView(View childView);

    public void dismiss() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checking attachment first means a dismiss before show, or a second dismiss, does
                // nothing and does not fire the listener.
                if (isShown()) {
                    container.removeView(childView);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });
    }

    public void dismissNoFallback() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    container.removeView(childView);
                }
            }
        });
    }

    public View getView() {
        return childView;
    }

    public boolean isShown() {
        return ViewCompat.isAttachedToWindow(childView);
    }

    public void show() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isShown()) {
                    // A view still held by another parent is detached first, because addView
                    // rejects a view that already has a parent.
                    if (childView.getParent() != null)
                        ((ViewGroup) childView.getParent()).removeView(childView);

                    container.addView(childView);
                }
            }
        });
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
