/*
 * Measures the time between ticks and posts it through CmdAddictionHeartBeat, but only for users
 * aged 18 or less and only from 21:00 local time. BaseTaskLooper runs each tick on the main
 * thread. The next tick is scheduled from inside loopTask, either after the request finishes or at
 * once when no request is made. Elapsed time from ticks that do not post is not carried forward,
 * so only the interval just before a posting tick is reported.
 */
package com.branelin.sdk.base;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddictionHeatBeatTaskLooper extends BaseTaskLooper {

    /**
     * Starts as zero times with NORMAL status and is replaced by each successful response.
     */
    private BranelinSDKRealnameHeartBeat heartBeatInfo = new BranelinSDKRealnameHeartBeat(0l, 0l, BranelinSDKRealnameHeartBeat.Status.NORMAL);
    /**
     * On success this is set from the static BranelinSDKRealnameHeartBeat.getTotalTime_ms(), not
     * from the response object given to the listener.
     */
    private long totalTime;
    /**
     * Millisecond timestamp of the previous tick. startLoop sets it so the first tick measures
     * from the start; left at 0, the first tick would report the whole current epoch time.
     */
    private long lastAccumulate;

    /**
     * 以秒为单位
     */
    public AddictionHeatBeatTaskLooper(int seconds_interval) {
        super(seconds_interval);
    }

    private boolean overAddictionTime() {

        // Formatting the current time with "HH:mm" and parsing it back drops the date and seconds.
        // Both values then fall on the same reference day and compare only as times of day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            String str = simpleDateFormat.format(new Date());
            Date startTime = simpleDateFormat.parse(str);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);


            Calendar cal2 = Calendar.getInstance();
            Date endTime = simpleDateFormat.parse("20:59");
            cal2.setTime(endTime);

            // The comparison is strict, so 20:59 gives false and 21:00 through 23:59 give true.
            // Early-morning times such as 00:30 fall before 20:59 and give false.
            boolean isEnd = cal.after(cal2);
            LogUtil.d("AddictionPrevention 当前时间--" + cal + "--结束时间--" + cal2);
            return isEnd;


        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure counts as not late, so no heartbeat is sent for that tick.
            return false;
        }

    }

    @Override
    protected void loopTask() {
        long cur = System.currentTimeMillis();
        // With a 60-second interval, this is about 60000 plus the time the previous request took,
        // because the delay only starts after the response.
        long minus = cur - lastAccumulate;
        lastAccumulate = cur;
        LogUtil.d("AddictionPrevention---handle heart beat:" + minus);

        //判断是否大于21点
        boolean overAddictionTime = overAddictionTime();

        int age = BranelinSDKRealNameManager.getInstance().getAge();
        LogUtil.d("AddictionPrevention--age:" + age);
        LogUtil.d("AddictionPrevention--大于21点:" + overAddictionTime);

        // Both conditions must hold. Any age value of 18 or below passes, including 18 itself and
        // 0.
        if (age <= 18 && overAddictionTime) {
            LogUtil.d("AddictionPrevention--请求heatbeat");
            CmdAddictionHeartBeat task = new CmdAddictionHeartBeat();
            task.postOnlineTime(minus, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
                @Override
                public void onSuccess(BranelinSDKRealnameHeartBeat heartBeat) {
                    heartBeatInfo = heartBeat;
                    totalTime = BranelinSDKRealnameHeartBeat.getTotalTime_ms();
                    // Rescheduling happens only from the two listener paths, so the loop waits for
                    // each request; if neither callback runs, the loop stops.
                    innerLoop();
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    innerLoop();
                }
            });
        } else {
            // No request is made, so the next tick is scheduled right away to keep the loop
            // running.
            innerLoop();
            LogUtil.d("AddictionPrevention--不请求heatbeat");
        }

    }

    @Override
    public boolean startLoop() {
        boolean loop = super.startLoop();
        if (loop) {
            // BaseTaskLooper.startLoop always returns true, so the baseline is always reset.
            lastAccumulate = System.currentTimeMillis();
        }
        return loop;
    }

    public BranelinSDKRealnameHeartBeat getHeartBeatInfo() {
        return heartBeatInfo;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
