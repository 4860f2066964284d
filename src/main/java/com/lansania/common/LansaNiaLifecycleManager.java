/*
 * Keeps one process-wide instance that holds a weak reference to the host Activity and a set of
 * lifecycle listeners. Each lifecycle callback it receives is passed on to every registered
 * listener. A listener added while the Activity is still reachable is first given onCreate and
 * onStart, so a late registrant still sees the opening sequence. Every callback loops over a copy
 * of the set, so listeners may register others while being called.
 */
package com.lansania.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.annotation.NonNull;

/**
 * Hands the host Activity's lifecycle to every registered listener (the custom events that need it).
 */
public class LansaNiaLifecycleManager implements LifecycleListener {
    private static LansaNiaLifecycleManager sInstance;
    /**
     * A HashSet, so registering the same listener twice is ignored, and listeners are called in no
     * set order.
     */
    private final Set<LifecycleListener> mLifecycleListeners = new HashSet<>();
    /**
     * Held weakly so the singleton does not keep a finished Activity alive; get() may return null
     * once it has been collected.
     */
    private WeakReference<Activity> mMainActivity;

    private LansaNiaLifecycleManager(Activity mainActivity) {
        mMainActivity = new WeakReference<>(mainActivity);
    }

    @NonNull
    public static synchronized LansaNiaLifecycleManager getInstance(Activity mainActivity) {
        // The first call fixes the instance. Later non-null arguments only replace the Activity
        // reference, and a null argument keeps the current one.
        if (sInstance == null) {
            sInstance = new LansaNiaLifecycleManager(mainActivity);
        } else if (mainActivity != null) {
            sInstance.mMainActivity = new WeakReference<>(mainActivity);
        }
        return sInstance;
    }

    public Activity getMainActivity() {
        return mMainActivity.get();
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // add returns false for a duplicate, so only a newly added listener gets the catch-up
        // onCreate and onStart calls.
        if (listener != null && mLifecycleListeners.add(listener)) {
            Activity activity = mMainActivity.get();
            if (activity != null) {
                listener.onCreate(activity);
                listener.onStart(activity);
            }
        }
    }

    private List<LifecycleListener> listeners() {
        // A snapshot, so a listener that adds others while being called does not disturb the loop
        // over the set.
        return new ArrayList<>(mLifecycleListeners);
    }

    @Override
    public void onCreate(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onCreate(activity);
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onStart(activity);
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onPause(activity);
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onResume(activity);
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onRestart(activity);
    }

    @Override
    public void onStop(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onStop(activity);
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onDestroy(activity);
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
        for (LifecycleListener l : listeners()) l.onBackPressed(activity);
    }
}
