/*
 * Keeps launch statistics in the preference file launch_pre: total launch count, last launch time,
 * number of distinct launch days, the current streak of consecutive launch days, and first-launch
 * flags. onLauncher is meant to run once per launch; it reads the previous launch time before
 * overwriting it and uses isSameDay and isPreviousDay to decide whether the day count and the
 * streak advance. The getters return defaults that stand for a fresh install.
 */
package com.valderia.core.utils;

import android.content.Context;
import android.util.Log;

import com.valderia.core.utils.io.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class LauncherUtil {

    /**
     * Durations in milliseconds; TIME_ONEDAY is 86,400,000 and is the unit of the day arithmetic
     * below.
     */
    public static final long TIME_ONEMINUTE = 60 * 1000;
    public static final long TIME_ONEHOUSE = 60 * TIME_ONEMINUTE;
    public static final long TIME_ONEDAY = 24 * TIME_ONEHOUSE;
    public static final String PRE_NAME = "launch_pre";
    public static final String KEY_LAST_SHARE_TIME = "last_share_time";
    final static String lastLaunchTimeKey = "last_launch_time";
    final static String launchDayCountKey = "launch_day_count";
    final static String continuLaunchDayCountKey = "continu_launch_day_count";
    /**
     * Also joined with the app versionCode for the per-version flag, e.g. versionCode 12 gives
     * first_launch12.
     */
    final static String firstLaunchKey = "first_launch";


    /**
     * Compares year, month and day of month in the default time zone, so 23:59 and 00:01 the next
     * morning count as different days although only two minutes apart.
     */
    private  static boolean isSameDay( long time1, long time2){
        Date nowdate1 = new Date(time1);
        Date nowdate2 = new Date(time2);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(nowdate1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(nowdate2);

        boolean issameyear = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
        boolean issamemonth = (issameyear) && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
        boolean issameday = (issamemonth) && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));

        return issameday;
    }
    /**
     * True when time1 falls within the 24 hours before midnight of time2's local day; formatting
     * and re-parsing time2 truncates it to that midnight. Example: time1 at 22:00 on day D and
     * time2 at 09:00 on D+1 give an interval of 2 hours, true; time1 at 10:00 on D-1 gives 38
     * hours, false; a time1 after that midnight gives a non-positive interval, false.
     */
    private static boolean isPreviousDay(long time1,long time2){
        Date nowdate1 = new Date(time1);
        Date nowdate2 = new Date(time2);
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
        String nowdate2AMZero =sdf1.format(nowdate2);
        Date previousDate = new Date();
        try {
            previousDate = sdf1.parse(nowdate2AMZero);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long interval = previousDate.getTime()  - nowdate1.getTime();
        if(interval <=0)
            return false;
        else
         return (interval > 0 && interval<= TIME_ONEDAY);
    }

    /**
     * 获得启动次数
     */

    public static int getLauncherCount(Context context) {
        // Same key onLauncher increments; returns 0 when never launched or when the read throws.
        String key = "lc_count";
        try {
            return PreferencesUtil.getInt(context, PRE_NAME, key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Whole 24-hour periods since the stored last launch, rounded down: 50 hours gives 2. With
     * nothing stored the reference is 0, the epoch, so the count is very large; onLauncher
     * overwrites the time, so a call after it in the same launch gives 0.
     */
    public static int getNotLaunchDayCount(Context context) {
        long curTime = System.currentTimeMillis();
        long differTime = curTime -PreferencesUtil.getLong(context,PRE_NAME,lastLaunchTimeKey,0);
        if(differTime <=0)
            return 0;
        else
            return (int)(differTime/TIME_ONEDAY);
    }


    /**
     * Defaults to true for a version never marked; if the package lookup throws, it logs and
     * reports true.
     */
    public static boolean isFirstLaunchCurVersion(Context context) {
        try {
            return PreferencesUtil.getBoolean(context, PRE_NAME, firstLaunchKey +
                    context.getPackageManager().getPackageInfo(context.getPackageName()
                            , 0).versionCode, true);
        } catch (Exception e) {
            StackTraceElement[] traceElements = new Throwable().getStackTrace();
            LogUtil.e(traceElements[0].toString() + " Exception ", e);
            return true;
        }
    }

    /**
     * lastTime must be read before the new time is stored, otherwise the day comparisons below
     * would compare the current launch with itself.
     */
    public static void onLauncher(Context context) {
        try {
            int lc_count = getLauncherCount(context);
            PreferencesUtil.putInt(context, PRE_NAME, "lc_count", lc_count + 1);

            long curTime = System.currentTimeMillis();
            long lastTime = PreferencesUtil.getLong(context,PRE_NAME,lastLaunchTimeKey,0);
            PreferencesUtil.putLong(context,PRE_NAME,lastLaunchTimeKey,curTime);
            // The first launch starts the day count at 1 and clears both first-launch flags; the
            // streak key stays unset and its getter then defaults to 1.
            if(isFirstLaunchApp(context)) {
                PreferencesUtil.putLong(context,PRE_NAME,lastLaunchTimeKey,curTime);
                setLauncherDayCount(context,1);
                setNotFirstLaunchCursion(context);
            }else {
                int dayCount =  getLauncherDayCount(context);
                // Only a launch on a new calendar day changes the counts. Example: launches on D
                // and D+1 give a streak of 2 (default 1 plus 1); a next launch on D+3 resets it to
                // 1.
                if(!isSameDay(lastTime,curTime)){
                    setLauncherDayCount(context,dayCount+1);
                    if(isPreviousDay(lastTime,curTime)){
                        setContinuLauncherDayCount(context,getContinuLauncherDayCount(context)+1);
                    }else{
                        setContinuLauncherDayCount(context,1);
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * Defaults to 1, standing for the first launch day that onLauncher never writes explicitly.
     */
    public static int getContinuLauncherDayCount(Context context){
        return PreferencesUtil.getInt(context,PRE_NAME,continuLaunchDayCountKey,1);
    }

    public static void setContinuLauncherDayCount(Context context,int dayCount){
        Log.d("DialogAskToRate","setContinuLauncherDayCount---------"+dayCount);
        PreferencesUtil.putInt(context,PRE_NAME, continuLaunchDayCountKey,dayCount);
    }

    public static int getLauncherDayCount(Context context){
        return PreferencesUtil.getInt(context,PRE_NAME,launchDayCountKey,0);
    }

    public static long getLastLaunchTime(Context context){
        return PreferencesUtil.getLong(context,PRE_NAME,lastLaunchTimeKey,0);
    }


    public static void setLauncherDayCount(Context context,int dayCount){
        PreferencesUtil.putInt(context,PRE_NAME,launchDayCountKey,dayCount);
    }

    public static boolean isFirstLaunchApp(Context context){
        return PreferencesUtil.getBoolean(context,PRE_NAME,firstLaunchKey,true);
    }
    /**
     * Clears the general flag and the flag for the running versionCode; onLauncher calls this only
     * on the first-ever launch, so a later version's flag keeps its default true unless this is
     * called again.
     */
    public static void setNotFirstLaunchCursion(Context context) {
        PreferencesUtil.putBoolean(context, PRE_NAME, firstLaunchKey, false);
        try {
            PreferencesUtil.putBoolean(context, PRE_NAME, firstLaunchKey +
                    context.getPackageManager().getPackageInfo(context.getPackageName()
                            , 0).versionCode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
