/*
 * Base for an update dialog that is a full-screen view added straight to the WindowManager rather
 * than a Dialog. doShowDialog stores the info and listeners, then on the main thread builds the
 * window params, asks the subclass for the view, hooks its detach to the dismiss listener and lets
 * initBaseView wire and add it. singleInstance holds the live dialog so onActivityResume can put
 * it back on screen; remove takes the view down and clears that slot. initProgressView needs the
 * view to exist before setProgress has any effect.
 */
package com.valderia.apkupdate.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * Update dialog shown as a view added to the WindowManager. At most one is live, held in
 * singleInstance. Subclasses give the dialog's view and wire it.
 */
public abstract class BaseApkUpdateUI {
    /**
     * remove sets this back to null; onActivityResume does nothing while it is null.
     */
    protected static BaseApkUpdateUI singleInstance;

    protected ApkUpdateInfoV2 infoV2;
    protected View.OnClickListener confirmAction;
    protected View.OnClickListener cancelAction;
    protected WindowManager wmManager;
    protected WindowManager.LayoutParams wmParams;
    protected View mView;

    private OnDialogDismissListener dismissListener;
    private View progressView;
    private ProgressBar progressBar;
    private TextView progressText;

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    /** the dialog's view */
    public abstract View getDialogLayoutId(Context context);

    /** wires the view and adds it with wmManager / wmParams */
    public abstract void initBaseView(Context context, View view);

    /** called when the dialog is removed */
    public void onRemove() { }

    public void doShowDialog(final Context context, ApkUpdateInfoV2 info, View.OnClickListener confirmAction, View.OnClickListener cancelAction) {
        this.infoV2 = info;
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        // Window work must run on the UI thread, so the fields below are set later. Right after
        // doShowDialog returns, mView and wmManager may still be null.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wmParams = new WindowManager.LayoutParams();
                // An Activity context can use an ordinary application window. Any other context
                // needs an overlay window: TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before
                // it; both need the overlay permission.
                wmParams.type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                        : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
                wmParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so keys and the soft keyboard stay with the window beneath. Not
                // touch modal, so touches outside the view pass through, though at MATCH_PARENT
                // size the view covers the screen.
                wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                wmParams.gravity = Gravity.START | Gravity.TOP;
                mView = getDialogLayoutId(context);
                // Detach fires on any removal: by remove, by the window going away, and also when
                // onActivityResume removes the view before adding it back.
                mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) { }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
                // The subclass must add mView to wmManager with wmParams here; this class only
                // re-adds it later, in onActivityResume.
                initBaseView(context, mView);
            }
        });
    }

    /** shows the dialog again if it is not on screen (e.g. the activity came back) */
    public static void onActivityResume(Context context) {
        BaseApkUpdateUI ui = singleInstance;
        // Skips when there is no live dialog, it was never built, it is already visible, or no
        // context is given. Otherwise the context is not used.
        if (ui == null || ui.mView == null || ui.mView.isShown() || context == null) {
            return;
        }
        try {
            // A view still attached but not shown is removed first, because WindowManager.addView
            // throws for a view that is already added.
            if (ui.mView.getParent() != null) {
                ui.wmManager.removeView(ui.mView);
            }
            ui.wmManager.addView(ui.mView, ui.wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove() {
        // A non-null parent means the view is in a window; removing a view that is not attached
        // would throw.
        if (mView != null && mView.getParent() != null) {
            try {
                wmManager.removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // onRemove runs and the slot is cleared even when the view was never attached.
        onRemove();
        singleInstance = null;
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public Context getViewContext() {
        return mView != null ? mView.getContext() : null;
    }

    /** adds the download progress bar at the bottom of the dialog (first call only) */
    public void initProgressView(Context context) {
        // Runs once, since a second call finds progressView set. A root view that is not a
        // ViewGroup cannot take a child, so no bar appears and setProgress stays a no-op.
        if (progressView != null || !(mView instanceof ViewGroup)) {
            return;
        }
        // The layout and both ids are looked up by resource name at run time.
        progressView = ResourceUtil.getResourceView(context, "mobile_apkupdate_float_landscape", null);
        progressBar = progressView.findViewById(ResourceUtil.getResourceViewID(context, "mobile_unzip_progress_landscape"));
        progressText = progressView.findViewById(ResourceUtil.getResourceViewID(context, "mobile_unzip_below_landscape"));
        ((ViewGroup) mView).addView(progressView);
    }

    public void setProgress(int progress, String info) {
        // Until initProgressView has added the bar, progressBar is null and the call is ignored.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(info);
        }
    }
}
