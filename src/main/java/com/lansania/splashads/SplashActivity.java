/*
 * Full-screen activity that shows an ad view prepared elsewhere. launch stores the view in a
 * static weak reference and starts the activity, and onCreate moves that view into a new
 * FrameLayout. The activity keeps itself in a second weak reference so that destroySplash can
 * finish it from outside. Weak references keep these statics from holding the activity or view
 * alive.
 */
package com.lansania.splashads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SplashActivity extends Activity {

    /**
     * Set in onCreate and cleared by destroySplash after finish is called.
     */
    private static WeakReference<SplashActivity> activityRef = null;

    /**
     * Filled by launch before the activity starts; if the view has already been collected,
     * onCreate shows an empty container.
     */
    private static WeakReference<View> viewRef = null;

    //公有接口
    public static void destroySplash() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
            activityRef = null;
        }
        if (viewRef != null) {
            viewRef = null;
        }
    }

    public static void launch(@NonNull Context context, View splashView) {
        viewRef = new WeakReference<>(splashView);
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when starting an activity from a context
        // that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity(context, intent);

    }


    /**
     * Back is swallowed. The screen closes only through destroySplash().
     */
    @Override
    public void onBackPressed() {
        //防止返回键关闭
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        FrameLayout mSplashContaine = new FrameLayout(this);

        if (viewRef != null && viewRef.get() != null) {
            View splashView = viewRef.get();
            // An Android view can have only one parent, and addView throws IllegalStateException
            // if it still has one, so the view is detached first.
            if (splashView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            mSplashContaine.addView(splashView);
        }

        // The container fills the whole window.
        setContentView(mSplashContaine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Logs the call through Logger, then starts the activity; a null intent is silently ignored.
     */
    public static void safedk_Context_startActivity(Context cxt, Intent it) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (it == null)
            return;
        cxt.startActivity(it);
    }

}
