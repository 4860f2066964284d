/*
 * Turns raw foreground and background notifications into debounced app start and end callbacks.
 * Going to background records the time and schedules the end callback on the main thread after 600
 * ms. Coming back cancels that pending end, and if the return came within those 600 ms it also
 * suppresses the start, so a brief switch away produces neither callback. The default callback
 * logs game_start and game_end events and resumes or pauses the shared heartbeat.
 */
package com.valderia.core.func.analysis.lifecycle;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

public class AppLifecycleMonitor {

    interface Callback2 {
        void onStart();

        void onEnd();
    }

    Callback2 callback;

    private final int delayMillis = 600;
    private Runnable pendingStopTask = null;
    private long lastStopTime = 0;


    public AppLifecycleMonitor() {
        callback = new Callback2() {
            @Override
            public void onStart() {
                LogUtil.d(JMData.TAG, "onAppStart");
                JMData.onEvent("game_start", null);
                HeartbeatHandler.getInstance().restart();
            }

            @Override
            public void onEnd() {
                LogUtil.d(JMData.TAG, "onAppEnd");
                JMData.onEvent("game_end", null);
                HeartbeatHandler.getInstance().stop();
            }
        };
    }


    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void onAppForeground() {
        // 取消待执行的后台任务
        if (pendingStopTask != null) {
            ThreadUtil.removeCallbackOnMain(pendingStopTask);
        }

        // 如果短时间内有返回，则不触发启动
        long now = System.currentTimeMillis();
        // lastStopTime starts at 0, so the first foreground call always passes this check and
        // fires onStart.
        if (now - lastStopTime < delayMillis) {
            return;
        }

        if (callback != null) {
            callback.onStart();
        }
    }

    public void onAppBackground() {
        lastStopTime = System.currentTimeMillis();
        // 延迟一段时间再触发 onAppEnd
        pendingStopTask = new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onEnd();
                }
            }
        };
        ThreadUtil.runOnMainThread(pendingStopTask, delayMillis);
    }

}
