/*
 * Decides whether to show a guide after a finished payment and, when it may, shows it and counts
 * the showing per day, week and month in preferences. The PaymentGuideInfo comes in through
 * setGuideInfo. showPaymentFinishGuidePopup turns each configured frequency entry into a strategy
 * and stops at the first one that does not pass. On success it posts an EventBus message whose
 * dismiss callback opens PaymentFinishGuidePopup, then raises today's counters and removes keys of
 * periods that have just ended. The single instance and one shared static Calendar are reached
 * through getInstance and getCalendar.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付完成引导管理器
 */
public class PaymentGuideManager {

    /**
     * One Calendar for the whole process. showPaymentFinishGuidePopup resets and shifts it, so
     * anyone reading it through getCalendar afterwards sees one day before the last showing.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private PaymentGuideInfo guideInfo;

    /**
     * setGuideInfo must have run first; with no config this only logs and returns. Counters are
     * written right after the event is posted, without waiting for any UI to appear or close.
     */
    public void showPaymentFinishGuidePopup(final Activity activity) {

        if (guideInfo == null) {
            LogUtil.d("purchase", "payment guide popup is not configured");
            return;
        }

        // Every entry must pass and the loop breaks at the first failure. An empty list leaves
        // canPass false, so having no frequency entries means no popup.
        List<PaymentGuideInfo.Frequencies> frequenciesList = guideInfo.getFrequenciesList();
        boolean canPass = false;
        //逐条判断频率是否匹配,不匹配直接返回
        for (int i = 0; i < frequenciesList.size(); i++) {
            PaymentGuideInfo.Frequencies frequencies = frequenciesList.get(i);
            IFrequenciesStrategy strategy = null;
            // Only P1D, P1W and P30D build a strategy. Any other period leaves strategy null and
            // canPass keeps its previous value: an unknown first entry blocks the popup, while an
            // unknown later entry is skipped.
            switch (frequencies.getPeriod()) {
                case "P1D":
                    strategy = new P1DFrequencies(frequencies.getCount());
                    break;
                case "P1W":
                    strategy = new P1WFrequencies(frequencies.getCount());
                    break;
                case "P30D":
                    strategy = new P30DFrequencies(frequencies.getCount());
                    break;
            }
            if (strategy != null) {
                canPass = checkFrequencies(strategy);
            }
            if (!canPass) {
                break;
            }
        }

        //non-pass rules
        if (!canPass) {
            LogUtil.d("purchase", "no pass guide rules");
            return;
        }

        // The message carries the activity, the config and a dismiss listener. Whoever handles
        // SHOW_PAY_FINISH_GUID_UI decides when that listener fires, and only then does the
        // finish-guide popup open.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI,
                new ShowPaymentGuidUIInfo(activity, guideInfo, new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String dismissResultInfo) {
                        new PaymentFinishGuidePopup(activity, guideInfo, new PaymentFinishGuidePopup.OnGuideListener() {
                            @Override
                            public void onGuide(String url, String jumpTarget) {
                                // A jumpTarget of "1" opens the link in the SDK's WebViewActivity;
                                // any other value, null included, hands it to an external app
                                // through ACTION_VIEW.
                                if ("1".equals(jumpTarget)) {
                                    WebViewActivity.startActivity(activity, url);
                                } else {
                                    // 用外部应用打开链接
                                    try {
                                        // If no app can handle the URL, startActivity throws; the
                                        // exception is printed and the tap does nothing.
                                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                                        playIntent.setData(Uri.parse(url));
                                        activity.startActivity(playIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {
                                BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap<String,  String>() {{
                                    put("from", "recharge");
                                }});
                            }
                        }).show();
                        // Logged right after show(), once for each dismissal of the first UI.
                        BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap<String,  String>() {{
                            put("from", "recharge");
                        }});
                    }
                })));

        //update count------------
        Calendar calendar = getCalendar();
        // The local name shadows the field but refers to the same shared instance, which is reset
        // to the current time before the date parts are read.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. Keys join year, month and day, or year and week number,
        // with no separator between them.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        // A missing key reads as 0, so the first showing in a new period stores 1.
        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_" + year + month + day, 0);
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_" + year + month, 0);
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + year + weekNumber, 0);

        Map<String, Integer> updateMap = new HashMap<>();
        updateMap.put("day_count_of_guide_popup_" + year + month + day, ++dayCount);
        updateMap.put("month_count_of_guide_popup_" + year + month, ++monthCount);
        updateMap.put("week_count_of_guide_popup_" + year + weekNumber, ++weekCount);

        // All three incremented counters are written in one call.
        PreferencesUtil.putInts(ApplicationContextHolder.get(), updateMap);

        LogUtil.d("purchase", "update guide count for year:" + year + "---month:" + month + "---day:" + day + "---weekNumber:" + weekNumber);
        LogUtil.d("purchase", "update guide---dayCount:" + dayCount + "---weekCount:" + weekCount + "---monthCount:" + monthCount);

        //delete record-----------
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        LogUtil.d("purchase", "last date---year:" + lastYear + "---month:" + lastMonth + "---weekNumber:" + lastWeekNumber + "---day:" + lastDay);

        List<String> removeKeys = new ArrayList<>();
        // After subtracting a day the date always differs, so yesterday's day key is queued for
        // removal on every showing.
        if (!(lastYear == year && lastMonth == month && lastDay == day)) {
            removeKeys.add("day_count_of_guide_popup_" + lastYear + lastMonth + lastDay);
        }

        // The month key is queued only when yesterday was in another month, which is the case when
        // today is the first day of a month.
        if (!(lastYear == year && lastMonth == month)) {
            removeKeys.add("month_count_of_guide_popup_" + lastYear + lastMonth);
        }

        // Same rule for the week; the year is compared too, so the same week number in a different
        // year counts as a different week.
        if (!(lastYear == year && lastWeekNumber == weekNumber)) {
            removeKeys.add("week_count_of_guide_popup_" + lastYear + lastWeekNumber);
        }

        PreferencesUtil.removeKeys(ApplicationContextHolder.get(), removeKeys);
    }

    private PaymentGuideManager() {
    }

    private boolean checkFrequencies(IFrequenciesStrategy strategy) {
        // The result is the strategy's own verdict, unchanged.
        return strategy.canPass();
    }

    static public Calendar getCalendar() {
        return calendar;
    }

    /**
     * The JVM initializes Holder on the first getInstance call, so the instance is created once
     * and lazily.
     */
    private static class Holder {
        public static PaymentGuideManager instance = new PaymentGuideManager();
    }

    public static PaymentGuideManager getInstance() {
        return Holder.instance;
    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }

    /**
     * Package-private. Setting null turns the popup off, because showPaymentFinishGuidePopup
     * returns early.
     */
    void setGuideInfo(PaymentGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    /**
     * A false result from canPass blocks the popup.
     */
    interface IFrequenciesStrategy {
        boolean canPass();
    }
}
