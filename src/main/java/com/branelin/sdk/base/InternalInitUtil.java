/*
 * Logs one retention event on the 2nd, 3rd and 7th day after activation, and only logs the
 * log-service config it is given. initRetention records the three target dates in preferences on
 * the first run. On later runs it compares each date with today through checkRetention, which sets
 * a per-event finish flag so each event is sent at most once.
 */
package com.branelin.sdk.base;

import android.content.Context;

import com.valderia.core.data.ConstData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * sdk 初始化时的内部逻辑：激活留存、日志服务
 */
public class InternalInitUtil {
    /**
     * All the dates and finish flags live in this one preferences file.
     */
    private static final String PRE_NAME = "init_pre";
    private static final String KEY_FINISH_TWO_RETENTION = "finish_active_two_retention";
    private static final String KEY_FINISH_THREE_RETENTION = "finish_active_three_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_active_seven_retention";

    /**
     * 激活后第 2、3、7 天再次初始化时各记一次留存事件，日期以 yyyyMMdd 比较
     */
    public static void initRetention(Context context) {
        String nextTwo = PreferencesUtil.getString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_TWO_DATE, null);
        String nextThree = PreferencesUtil.getString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_THREE_DATE, null);
        String nextSeven = PreferencesUtil.getString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, null);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date currentDate = new Date(System.currentTimeMillis());
        String currentDateStr = simpleDateFormat.format(currentDate);

        // If any of the three dates is blank, this run counts as activation and all three are
        // written again. Activation day counts as day 1, so day 2 is one day later, day 3 is two
        // days later and day 7 is six days later.
        if (StringUtil.isBlank(nextTwo) || StringUtil.isBlank(nextThree) || StringUtil.isBlank(nextSeven)) {
            PreferencesUtil.putString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_TWO_DATE, simpleDateFormat.format(daysLater(currentDate, 1)));
            PreferencesUtil.putString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_THREE_DATE, simpleDateFormat.format(daysLater(currentDate, 2)));
            PreferencesUtil.putString(context, PRE_NAME, ConstData.KEY_FIRST_LOGIN_NEXT_SEVEN_DATE, simpleDateFormat.format(daysLater(currentDate, 6)));
        } else {
            checkRetention(context, nextTwo, currentDateStr, KEY_FINISH_TWO_RETENTION, "active_retentionDay1");
            checkRetention(context, nextThree, currentDateStr, KEY_FINISH_THREE_RETENTION, "active_retentionDay3");
            checkRetention(context, nextSeven, currentDateStr, KEY_FINISH_SEVEN_RETENTION, "active_retentionDay7");
        }
    }

    /**
     * Calendar is lenient by default, so a day-of-month past the month's end rolls into the next
     * month; the 31st plus one day becomes the 1st of the next month.
     */
    private static Date daysLater(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        return calendar.getTime();
    }

    private static void checkRetention(Context context, String targetDate, String currentDate, String finishKey, String eventName) {
        if (PreferencesUtil.getBoolean(context, PRE_NAME, finishKey, false)) {
            LogUtil.i("initRetention---" + eventName + " had logged");
            return;
        }
        // The yyyyMMdd strings must match exactly, so the event is logged only when init runs on
        // that very day; a later day never matches.
        if (targetDate.equals(currentDate)) {
            // The flag is set before the event is sent, so the event is not sent again even if
            // sending it throws.
            PreferencesUtil.putBoolean(context, PRE_NAME, finishKey, true);
            BranelinSDKEvents.logCustomEvent(eventName, null);
        }
    }

    /**
     * 日志服务：没有接入日志 sdk，只记录下发的配置
     */
    public static void initSLSSdk(Context context, JSONObject sls) {
        LogUtil.i("initSLSSdk---config:" + sls);
    }
}
