/*
 * Shows a full-screen stop-service notice over the current activity when ServeStateTaskLooper
 * reports through its listener. One process-wide manager owns the looper, created with 60, and
 * keeps a weak reference to the latest Activity passed to getInstance. The listener uses that
 * reference to inflate the notice, wire its link and exit buttons, and attach it to the content
 * root. startLoop only starts the looper when an account is logged in and the static open flag has
 * been set through setOpenServeState.
 */
package com.branelin.sdk.serveState;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.base.ServeStateTaskLooper;
import com.branelin.sdk.login.CommonLoginManager;

import java.lang.ref.WeakReference;

public class ServeStateManager implements IPublic {

    private final ServeStateTaskLooper looper;
    private static ServeStateManager manager;
    /**
     * Volatile because getInstance can swap it while the listener reads it; weak so the long-lived
     * manager does not keep a destroyed activity alive.
     */
    private volatile WeakReference<Context> contextRef;
    //是否开启了弹窗
    private static boolean isOpenServeState;

    private ServeStateManager(Context context) {
        contextRef = new WeakReference<>(context);
        looper = new ServeStateTaskLooper(60);
        looper.setListener(new ServeStateTaskLooper.ServeStateListener() {
            @Override
            public void serverStop(ServeStateTaskLooper.ServeInfo info) {
                Context ctx = contextRef.get();
                // A non-Activity context has no content view to attach to, and a finishing
                // activity would show the notice only briefly, so both cases skip it.
                if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
                    return;
                }
                FrameLayout rootView = ((Activity) ctx).findViewById(android.R.id.content);

                View vStopServe = View.inflate(ctx, R.layout.view_stop_serve, null);
                // mutate gives this background its own drawable state, so alpha 175 of 255 (about
                // 69% opaque) does not leak to other views sharing the same drawable.
                vStopServe.findViewById(R.id.ll_main).getBackground().mutate().setAlpha(175);
                TextView tvHint = vStopServe.findViewById(R.id.tv_hint);
                TextView tvContent = vStopServe.findViewById(R.id.serve_content);
                TextView tvUrl = vStopServe.findViewById(R.id.serve_url);
                Button button = vStopServe.findViewById(R.id.btn_confirm);
                tvHint.setText(info.getTitle());
                tvContent.setText(info.getContent());
                tvUrl.setText(info.getUrl());
                // The link is only clickable when a URL is set; it opens with ACTION_VIEW in a new
                // task, and a failure to start it is printed and ignored.
                if (!StringUtil.isBlank(info.getUrl())) {
                    tvUrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(info.getUrl()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                            try {
                                contextRef.get().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Confirm exits the app entirely: every app task is finished and removed, then the
                // process kills itself.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManager am = (ActivityManager) contextRef.get()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.AppTask task : am.getAppTasks()) {
                            task.finishAndRemoveTask();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                // Only attaching the view and logging the event are posted to the main thread; the
                // views above are built in the listener call itself.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.addView(vStopServe);
                        BranelinSDKEvents.logCustomEvent("show_close_serve", null);
                    }
                });
            }
        });
    }

    /**
     * Double-checked creation: the context only seeds the reference on the first call. Later calls
     * replace it only when an Activity is passed, so a non-Activity context never displaces a
     * tracked activity.
     */
    public static ServeStateManager getInstance(Context context) {
        if (manager == null) {
            synchronized (ServeStateManager.class) {
                if (manager == null) {
                    manager = new ServeStateManager(context);
                }
            }
        }
        if (context instanceof Activity) {
            manager.contextRef = new WeakReference<>(context);
        }
        return manager;
    }

    public void startLoop() {
        // Both conditions are required, otherwise this does nothing; each successful start also
        // logs an event.
        if (CommonLoginManager.getInstance().getCurrentAccount() != null && isOpenServeState) {
            LogUtil.d("ServeStateManager---start loop");
            looper.startLoop();
            BranelinSDKEvents.logCustomEvent("announcement_open", null);
        }
    }

    /**
     * Unlike startLoop this has no guard, so it is passed to the looper even when looping never
     * started.
     */
    public void stopLoop() {
        LogUtil.d("ServeStateManager---stopLoop");
        looper.stopLoop();
    }

    public static boolean isOpenServeState() {
        return isOpenServeState;
    }

    public static void setOpenServeState(boolean isOpenServeState) {
        ServeStateManager.isOpenServeState = isOpenServeState;
    }
}
