/*
 * Sends each tick's elapsed milliseconds through CmdHeartBeat and stores the total that comes
 * back. Unlike the addiction looper, it applies no age or time-of-day check. The next tick is
 * queued only after the request succeeds or fails, so the gap between posts is the interval plus
 * the request time.
 */
package com.branelin.sdk.base;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdHeartBeat;

/**
 * 心跳循环工具
 */

@Deprecated
public class HeartBeatTaskLooper extends BaseTaskLooper {

    private long totalTime;

    /**
     * 以秒为单位
     */
    public HeartBeatTaskLooper(int seconds_interval) {
        super(seconds_interval);
    }

    /**
     * Reset in startLoop; left at 0, the first tick would report the full current epoch time.
     */
    private long lastAccumulate;

    @Override
    protected void loopTask() {
        long cur = System.currentTimeMillis();
        long minus = cur - lastAccumulate;
        lastAccumulate = cur;
        LogUtil.d("AddictionPrevention---handle heart beat:" + minus);
        CmdHeartBeat task = new CmdHeartBeat();
        task.postOnlineTime(minus, new CmdHeartBeat.CmdHeartBeatListener() {
            @Override
            public void onSuccess(long time) {
                // The returned value replaces the total rather than being added to it.
                totalTime = time;
                innerLoop();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                innerLoop();
            }
        });
    }

    @Override
    public boolean startLoop() {
        boolean loop = super.startLoop();
        if (loop) {
            LogUtil.d("AddictionPrevention---start loop");
            lastAccumulate = System.currentTimeMillis();
        }
        return loop;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
