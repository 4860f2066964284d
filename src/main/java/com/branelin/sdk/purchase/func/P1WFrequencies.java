/*
 * Weekly cap on guide popup showings: canPass looks up the count stored under the current year and
 * week of year, and passes while that count is below the limit.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

public class P1WFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
    private int count;

    public P1WFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Reads WEEK_OF_YEAR, whatever the variable name says; week boundaries follow the settings
        // of the Calendar that PaymentGuideManager supplies.
        int week_of_month = calendar.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase","current week---year:" + year + "---weekNumber:" + week_of_month );
        int weekShowCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_guide_popup_" + year + week_of_month, 0);
        LogUtil.d("purchase","week show count:" + weekShowCount + "---limit count:" + count);
        // Example: with a limit of 3, a stored count of 2 passes and 3 fails.
        return weekShowCount < count;
    }
}
