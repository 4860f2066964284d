/*
 * Runs loopTask repeatedly on the main thread through a Handler. startLoop sends an immediate
 * message, and a subclass must call innerLoop after each task to queue the next one after the
 * interval. stopLoop clears the flag and any pending messages, after which innerLoop does nothing.
 */
package com.branelin.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseTaskLooper {
    private boolean isLoop;
    private InnerHandler myHandler;

    /**
     * Package-private, so subclasses must sit in this package. Seconds are stored as milliseconds,
     * so 60 becomes 60000.
     */
    BaseTaskLooper(int intervalTime_seconds) {
        this.intervalTime = intervalTime_seconds * 1000;
        myHandler = new InnerHandler(this);
    }

    private long intervalTime;

    public boolean startLoop() {
        // Clearing first means repeated startLoop calls leave a single pending tick.
        myHandler.removeCallbacksAndMessages(null);
        isLoop = true;
        myHandler.sendEmptyMessage(0);
        return true;
    }

    void innerLoop() {
        if (!isLoop) {
            return;
        }
        // Dropping pending messages keeps at most one tick scheduled, even if innerLoop runs
        // twice.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.sendEmptyMessageDelayed(0, intervalTime);
    }

    protected abstract void loopTask();


    public void stopLoop() {
        isLoop = false;
        myHandler.removeCallbacksAndMessages(null);
    }


    private static class InnerHandler extends Handler {

        private WeakReference<BaseTaskLooper> ref;

        InnerHandler(BaseTaskLooper looper) {
            // Bound to the main looper, so loopTask runs on the UI thread whichever thread started
            // the loop.
            super(Looper.getMainLooper());
            ref = new WeakReference<BaseTaskLooper>(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the looper be collected; messages arriving after that are
            // ignored.
            BaseTaskLooper looper = ref.get();
            if (looper != null) {
                looper.loopTask();
            }
        }
    }
}
