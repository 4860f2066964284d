/*
 * Ties EventBus main-thread handling to Android's main Looper by detecting that thread and
 * building a HandlerPoster that queues work onto it.
 */
package org.greenrobot.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

/** MainThreadSupport的默认实现 */
public class DefaultAndroidMainThreadSupport implements MainThreadSupport {

    @Override
    public Poster createPoster(EventBus eventBus) {
        // 创建使用主线程的HandlerPoster
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    /**
     * Looper.myLooper() returns null on threads without a prepared Looper, so those threads report
     * false.
     */
    @Override
    public boolean isMainThread() {
        // 当前线程是主线程
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
