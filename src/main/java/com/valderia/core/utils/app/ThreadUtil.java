package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always posts, so the runnable runs after the caller's current step even on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbackOnMain(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    /**
     * Runs background, then after: on the main thread when afterOnMain, else on the same pool thread.
     */
    public static void runInBackground(final Runnable background, final Runnable after, final boolean afterOnMain) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                if (after == null) {
                    return;
                }
                if (afterOnMain) {
                    MAIN_HANDLER.post(after);
                } else {
                    after.run();
                }
            }
        });
    }
}
