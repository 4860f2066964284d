/*
 * Monthly cap on guide popup showings, counted by calendar month rather than a rolling 30 days.
 * canPass reads the count stored under the year and zero-based month, and passes while that count
 * is below the limit.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

public class P30DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {

    private int count;

    public P30DFrequencies(int count) {
        this.count = count;
    }

    @Override
    public boolean canPass() {
        Calendar calendar = PaymentGuideManager.getCalendar();
        // The supplied Calendar is reset to now before it is read, so no earlier time left in it
        // affects the key.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        LogUtil.d("purchase","current month---year:" + year + "---month:" + month );
        int monthShowCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_guide_popup_"
                + year + month, 0);
        LogUtil.d("purchase","month show count:" + monthShowCount + "---limit count:" + count);
        // A missing key reads as 0, so the first check in a new month passes whenever the limit is
        // positive.
        return monthShowCount < count;
    }
}
