package com.ralradex.eventbus.android;

import android.os.Looper;

import com.ralradex.eventbus.EventBus;
import com.ralradex.eventbus.HandlerPoster;
import com.ralradex.eventbus.MainThreadSupport;
import com.ralradex.eventbus.Poster;

/** MainThreadSupport的默认实现 */
public class DefaultAndroidMainThreadSupport implements MainThreadSupport {

    @Override
    public Poster createPoster(EventBus eventBus) {
        // 创建使用主线程的HandlerPoster
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // 当前线程是主线程
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
