/*
 * Counts foreground online time with a main-thread message loop and enforces per-account daily
 * online-time limits. Each heartbeat message adds its interval in seconds to an in-memory total
 * and to a persisted total. It reports them, fires one-time day-one milestone events, and then
 * reschedules itself with a growing interval. The lifecycle monitor pauses the loop with stop and
 * resumes it with restart, carrying the unspent part of the interval across. Limit checks run only
 * after checkOnlineTimeLimits has set started; they keep a per-day, per-account total in
 * preferences and post ONLINE_TIME events on EventBus when a configured limit is reached.
 */
package com.valderia.core.func.analysis.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.comman.EventAnalyzer;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class HeartbeatHandler extends Handler {
    private static final String LOG_TAG = JMData.TAG;
    /**
     * Identifies heartbeat messages, so stop can remove the pending tick without touching other
     * messages.
     */
    private static final int MSG_HEARTBEAT = 19;//心跳标记

    /**
     * Preference key parts for limit tracking: a per-account list of the keys written, the day's
     * total seconds, the stored date, and per-limit continue flags.
     */
    private static final String TimeLimit_Key_prefix = "onlineTimeLimit_key_";
    private static final String OnlineTime_totalTime_prefix = "_onlineTimeLimit_totalTime_";
    private static final String OnlineTime_daystring_key = "onlineTimeLimit_daystring";
    private static final String OnlineTime_continue_prefix = "_onlineTimeLimit_continue_";

    /**
     * Delays grow through these steps and then stay at the last one, so ticks fire 10, 30, 60 and
     * 120 seconds after the first restart and then every 60 seconds.
     */
    private final int[] HEART_INTERVALS_SECONDS = {10, 20, 30, 60};//心跳间隔时间(秒)

    private final int maxPos = HEART_INTERVALS_SECONDS.length - 1;
    private int pos = 0;//心跳间隔索引
    /**
     * Milliseconds until the next tick; it starts at 10000 and stop may shorten it to the unspent
     * remainder.
     */
    private long nextIntervalMillis = HEART_INTERVALS_SECONDS[pos] * 1000;//下次心跳间隔时间
    private long lastTickTime = 0;
    /**
     * Seconds counted by this handler since the process started; unlike native_online_duration it
     * is not persisted.
     */
    private long totalDuration = 0;

    /**
     * Only checkOnlineTimeLimits sets this; until then handleMessage counts time but skips the
     * limit checks.
     */
    private boolean started = false;
    /**
     * Bound to the main looper, so every tick and every preference write in handleMessage runs on
     * the main thread.
     */
    private static final HeartbeatHandler instance = new HeartbeatHandler(Looper.getMainLooper());
    /**
     * Once a return event is posted this stays true and nothing here clears it, so return is
     * posted at most once per handler instance.
     */
    private boolean exitSent;


    HeartbeatHandler(Looper looper) {
        super(looper);
    }


    /**
     * Records the resume time that stop measures against and queues the next tick after whatever
     * remains of the interval.
     */
    public void restart() {
        lastTickTime = System.currentTimeMillis();
        sendEmptyMessageDelayed(MSG_HEARTBEAT, nextIntervalMillis);
        LogUtil.d(LOG_TAG, "onReStartHeartBeat--nextTimeHeartSeconds: " + nextIntervalMillis);
    }

    public void stop() {
        removeMessages(MSG_HEARTBEAT);
        // Example: with a 20000 ms interval and 5000 ms since the last tick or restart, the next
        // restart waits the remaining 15000 ms.
        long usedTime = System.currentTimeMillis() - lastTickTime;
        nextIntervalMillis = nextIntervalMillis - usedTime;
        LogUtil.d(LOG_TAG, "onStopHeartBeat---useHeartSeconds: " + usedTime + "---nextTimeHeartSeconds: " + nextIntervalMillis);
    }


    /**
     * Runs the daily limit evaluation without adding time, so limits the stored day total has
     * already reached are reported right away; it also enables the limit checks in later ticks.
     */
    public void checkOnlineTimeLimits() {
        started = true;
        Context context = ApplicationContextHolder.get();
        List<OnlineParams.OnlineTimeLimit> limits = OnlineParams.getInstance().getOnlineTimeLimits();
        if (limits.size() > 0) {
            // The account id comes from the request headers; when it is blank, nothing is stored
            // or posted.
            String account_id = (String) HeaderManager.getInstance().getHeadersMap().get("game-account-id");
            if (!StringUtil.isBlank(account_id) && started) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
                Calendar calendar = Calendar.getInstance(timeZone);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;//Calendar对象默认一月为0
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Builds the date key in a fixed time zone from the year, the unpadded month and
                // the day joined together, so totals reset at that zone's midnight.
                String curDateStr = (year + String.valueOf(month) + day);
                LogUtil.i("HeartbeatHandler \u5f53\u524d\u65f6\u95f4\uff1a" + curDateStr);
                String accountIdKey = TimeLimit_Key_prefix + account_id;//game-account-id key
                String limitTimeKey = curDateStr + OnlineTime_totalTime_prefix + account_id;//当日累计在线时长 key
                // Comma-separated list of every preference key written for this account, read back
                // into a set so it can be pruned when the date changes.
                String accountIdValue = PreferencesUtil.getString(context, accountIdKey);
                HashSet<String> hashSet = new HashSet<>();
                if (accountIdValue != null)
                    hashSet.addAll(Arrays.asList(accountIdValue.split(",\\s*")));
                //当前系统日期 是否变更
                if (!curDateStr.equals(PreferencesUtil.getString(context, OnlineTime_daystring_key))) {
                    // When the stored date differs from today, every key listed for the account is
                    // deleted, dropping the old day total and continue flags; the shared date key
                    // is listed too and is written again just below.
                    for (String shareValueKey : hashSet) {
                        PreferencesUtil.removeKey(context, shareValueKey);
                    }
                    hashSet.clear();
                }
                PreferencesUtil.putString(context, OnlineTime_daystring_key, curDateStr);
                hashSet.add(OnlineTime_daystring_key);
                long duration = 0;//累计在线时长
                // Adds nothing to the stored day total; it only reads the total back and stores it
                // again with its key tracked.
                long limitDuration = PreferencesUtil.getLong(context, limitTimeKey, 0);
                duration = duration + limitDuration;
                PreferencesUtil.putLong(context, limitTimeKey, duration);
                hashSet.add(limitTimeKey);

                for (OnlineParams.OnlineTimeLimit limit : limits) {
                    LogUtil.i("HeartbeatHandler onlineTimeLimit:" + limit);
                    // The day total is in seconds and the limit in minutes, so a 30-minute limit
                    // is reached at 1800 seconds.
                    if (duration >= limit.getTimeMinute() * 60f) {//在线时长 >= 限制时长
                        if ("return".equals(limit.getRule())) {//到达阀值 退出游戏
                            // The break leaves the loop after the first event is posted, so each
                            // call posts at most one event; an already-sent return is skipped and
                            // later limits are still checked.
                            if (!exitSent) {
                                LogUtil.i("HeartbeatHandler \u8fbe\u5230\u9608\u503c:\u9000\u51fa\u6e38\u620f");
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "return"));
                                exitSent = true;
                                break;
                            }
                        } else if ("continue".equals(limit.getRule())) {//到达阀值 继续游戏
                            // The flag key ends with the rule text and the limit value, so each
                            // "continue" limit is posted once per date and account.
                            if (!PreferencesUtil.getBoolean(context, curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute())) {
                                LogUtil.i("HeartbeatHandler \u8fbe\u5230\u9608\u503c\uff1a\u7ee7\u7eed\u6e38\u620f");
                                PreferencesUtil.putBoolean(context, curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute(), true);
                                hashSet.add(curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "continue"));
                                break;
                            }
                        }
                    }
                }
                // Stores the set as its toString without the brackets, giving entries separated by
                // a comma and a space, which the split pattern above accepts when the list is read
                // back.
                PreferencesUtil.putString(context, accountIdKey, hashSet.toString().substring(1, hashSet.toString().length() - 1));
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Counts the full interval of the step that was scheduled; after a stop and restart, the
        // split waits together add up to that interval.
        totalDuration = totalDuration + HEART_INTERVALS_SECONDS[pos];
        LogUtil.d(LOG_TAG, "HeartbeatHandler---duration: " + totalDuration + "---curPos: " + pos);
        EventAnalyzer.getInstance().trackOnlineTime(totalDuration, HEART_INTERVALS_SECONDS[pos]);
        Context context = ApplicationContextHolder.get();
        // Persistent running total of counted seconds, kept across processes and used for the
        // day-one milestones.
        long native_duration = PreferencesUtil.getLong(context, "native_online_duration", 0);
        native_duration += HEART_INTERVALS_SECONDS[pos];
        PreferencesUtil.putLong(context, "native_online_duration", native_duration);
        Date now = new Date(System.currentTimeMillis());
        long now_milliseconds = now.getTime();
        long firstActive = PreferencesUtil.getLong(context, "24hours_active");
        // Milestones apply only within 24 hours of the time stored under 24hours_active; the
        // thresholds are in seconds, so 300 * 60 means 300 minutes.
        if (now_milliseconds - firstActive <= 24 * 60 * 60 * 1000) {//首日
            // The else-if chain tests only the highest threshold reached, and each stored flag
            // makes its event log once; at 7300 seconds, for example, only the 120-minute
            // milestone is tested.
            if (native_duration >= 300 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_300m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_300m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_300m", true);
                }
            } else if (native_duration >= 240 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_240m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_240m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_240m", true);
                }
            } else if (native_duration >= 180 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_180m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_180m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_180m", true);
                }
            } else if (native_duration >= 150 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_150m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_150m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_150m", true);
                }
            } else if (native_duration >= 120 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_120m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_120m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_120m", true);
                }
            } else if (native_duration >= 90 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_90m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_90m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_90m", true);
                }
            } else if (native_duration >= 60 * 60) {
                if (!PreferencesUtil.getBoolean(context, "day1_online_60m")) {
                    ModuleAnalysis.logCustomEvent("day1_online_60m", null, true);
                    PreferencesUtil.putBoolean(context, "day1_online_60m", true);
                }
            }
        } else {
            // After the first 24 hours, the milestone flags are removed on every tick.
            PreferencesUtil.removeKey(context, "day1_online_300m");
            PreferencesUtil.removeKey(context, "day1_online_240m");
            PreferencesUtil.removeKey(context, "day1_online_180m");
            PreferencesUtil.removeKey(context, "day1_online_150m");
            PreferencesUtil.removeKey(context, "day1_online_120m");
            PreferencesUtil.removeKey(context, "day1_online_90m");
            PreferencesUtil.removeKey(context, "day1_online_60m");
        }
        // Same daily-limit evaluation as checkOnlineTimeLimits, except that this tick's seconds
        // are added to the day total first.
        List<OnlineParams.OnlineTimeLimit> limits = OnlineParams.getInstance().getOnlineTimeLimits();
        if (limits.size() > 0) {
            String account_id = (String) HeaderManager.getInstance().getHeadersMap().get("game-account-id");
            if (!StringUtil.isBlank(account_id) && started) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
                Calendar calendar = Calendar.getInstance(timeZone);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;//Calendar对象默认一月为0
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String curDateStr = (year + String.valueOf(month) + day);
                LogUtil.i("HeartbeatHandler \u5f53\u524d\u65f6\u95f4\uff1a" + curDateStr);
                String accountIdKey = TimeLimit_Key_prefix + account_id;//game-account-id key
                String limitTimeKey = curDateStr + OnlineTime_totalTime_prefix + account_id;//当日累计在线时长 key
                String accountIdValue = PreferencesUtil.getString(context, accountIdKey);
                HashSet<String> hashSet = new HashSet<>();
                if (accountIdValue != null)
                    hashSet.addAll(Arrays.asList(accountIdValue.split(",\\s*")));
                //当前系统日期 是否变更
                if (!curDateStr.equals(PreferencesUtil.getString(context, OnlineTime_daystring_key))) {
                    for (String shareValueKey : hashSet) {
                        PreferencesUtil.removeKey(context, shareValueKey);
                    }
                    hashSet.clear();
                }
                PreferencesUtil.putString(context, OnlineTime_daystring_key, curDateStr);
                hashSet.add(OnlineTime_daystring_key);
                long duration = 0;//累计在线时长
                long limitDuration = PreferencesUtil.getLong(context, limitTimeKey, 0);
                // Example: a stored total of 1790 plus a 10-second step gives 1800, which reaches
                // a 30-minute limit.
                duration = duration + limitDuration + HEART_INTERVALS_SECONDS[pos];
                PreferencesUtil.putLong(context, limitTimeKey, duration);
                hashSet.add(limitTimeKey);

                for (OnlineParams.OnlineTimeLimit limit : limits) {
                    LogUtil.i("HeartbeatHandler onlineTimeLimit:" + limit);
                    if (duration >= limit.getTimeMinute() * 60f) {//在线时长 >= 限制时长
                        if ("return".equals(limit.getRule())) {//到达阀值 退出游戏
                            if (!exitSent) {
                                LogUtil.i("HeartbeatHandler \u8fbe\u5230\u9608\u503c:\u9000\u51fa\u6e38\u620f");
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "return"));
                                exitSent = true;
                                break;
                            }
                        } else if ("continue".equals(limit.getRule())) {//到达阀值 继续游戏
                            if (!PreferencesUtil.getBoolean(context, curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute())) {
                                LogUtil.i("HeartbeatHandler \u8fbe\u5230\u9608\u503c\uff1a\u7ee7\u7eed\u6e38\u620f");
                                PreferencesUtil.putBoolean(context, curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute(), true);
                                hashSet.add(curDateStr + OnlineTime_continue_prefix + account_id + limit.getRule() + limit.getTimeMinute());
                                EventBus.getDefault().post(new SDKEventBusMsgInfo(SDKEventBusMsgType.ONLINE_TIME, "continue"));
                                break;
                            }
                        }
                    }
                }
                PreferencesUtil.putString(context, accountIdKey, hashSet.toString().substring(1, hashSet.toString().length() - 1));
            }
        }

        // Resets the reference point that stop uses to measure the spent part of the next
        // interval.
        lastTickTime = System.currentTimeMillis();
        // pos stops at the last index, so from then on the interval stays at 60 seconds.
        if (pos < maxPos) {
            pos++;
        }
        nextIntervalMillis = HEART_INTERVALS_SECONDS[pos] * 1000;
        // Rescheduling from inside the handler keeps the loop running until stop removes the
        // pending message.
        sendEmptyMessageDelayed(MSG_HEARTBEAT, nextIntervalMillis);
        super.handleMessage(msg);
    }

    public static HeartbeatHandler getInstance() {
        return instance;
    }

    /**
     * Reads the persisted total in seconds that each tick increments.
     */
    public long getNativeOnlineDuration() {
        return PreferencesUtil.getLong(ApplicationContextHolder.get(), "native_online_duration");
    }


}
