/*
 * Daily cap on how often the guide popup may show. canPass reads the count stored for today and
 * allows another showing only while that count is below the configured limit. This class only
 * reads the count and never writes it.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

/**
 * 充值提醒弹出规则：每日限制
 *
 */
public class P1DFrequencies implements PaymentGuideManager.IFrequenciesStrategy {
	private final int count;

	/**
	 * With a limit of 0 and the default stored count of 0, canPass returns false.
	 */
	public P1DFrequencies(int count) {
		this.count = count;
	}

	@Override
	public boolean canPass() {
	    Calendar calendar = PaymentGuideManager.getCalendar();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
		LogUtil.d("purchase","current date---year:" + year + "---month:" + month + "---day:" + day_of_month );
		// The key joins the year, the zero-based month and the day with no separators; a missing
		// key reads as 0.
		int todayShowCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_guide_popup_"
				+ year + month + day_of_month, 0);
		LogUtil.d("purchase","today show count:" + todayShowCount + "---limit count:" + count);
		return todayShowCount < count;
	}

}
