/*
 * Caps top-ups by the current user's age, read from preferences keyed by user id. checkLimitRule
 * computes the age from a stored birth timestamp, and 18 or older passes at once. Otherwise it
 * picks a cap and hands off to checkAmountsByDay, which tests the stored running total for the
 * current calendar month against that cap. If the stored start timestamp falls in another month,
 * the start moves to now, the total is set to zero, and the check passes.
 */
package com.branelin.sdk.purchase.func;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.authcore.BranelinSDKAccessToken;

import java.util.Calendar;

public class JPRechargeLimitRule implements IRechargeLimitRule {


    /**
     * Reuses and overwrites the caller's Calendar. Example: cap 5000 with a stored total of 4000
     * in the same month gives 4000 + 1000 = 5000, which is not below 5000, so a top-up of 1000 is
     * refused while 999 passes.
     */
    private boolean checkAmountsByDay(long newAmount, int limitAmount, String uid, Calendar calendar, String lKeyRechargeLimitAmounts) {
        String lKeyRechargeLimitStartDate = uid + "_jp_rechargeLimitStartDate";
        long oldRechargeLimitStartDate = PreferencesUtil.getLong(ApplicationContextHolder.get(), lKeyRechargeLimitStartDate);
        calendar.setTimeInMillis(oldRechargeLimitStartDate);
        int startPayYear = calendar.get(Calendar.YEAR);
        int startPayMonth = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int nowDateYear = calendar.get(Calendar.YEAR);
        int nowDateMonth = calendar.get(Calendar.MONTH);
        LogUtil.i("popup", "JPRechargeLimitRule---limitAmount:"+limitAmount+"---startPayYear:"+startPayYear+"---startPayMonth:"+startPayMonth);

        if (startPayYear == nowDateYear && startPayMonth == nowDateMonth) {
            long total = PreferencesUtil.getLong(ApplicationContextHolder.get(), lKeyRechargeLimitAmounts);
            long count = total + newAmount;
            return count < limitAmount;
        } else {
            // On a month change the window is only reset; the new amount is not added to the
            // stored total here.
            PreferencesUtil.putLong(ApplicationContextHolder.get(), lKeyRechargeLimitStartDate, System.currentTimeMillis());
            PreferencesUtil.putLong(ApplicationContextHolder.get(), lKeyRechargeLimitAmounts, 0L);
        }
        return true;
    }

    @Override
    public boolean checkLimitRule(long newAmount) {
        // Needs a current access token. The uid prefixes every preferences key, so each user has a
        // separate birth date, window start and total.
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();// 用户ID
        long oldAge =  PreferencesUtil.getLong(ApplicationContextHolder.get(), uid + "_jp_rechargeLimitAge");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int nowDateYear = calendar.get(Calendar.YEAR);
        int nowDateMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based; both months get the same +1, so the comparison below is
        // unchanged.
        nowDateMonth += 1;
        int nowDateDay = calendar.get(Calendar.DAY_OF_MONTH);

        // stored birth date
        calendar.setTimeInMillis(oldAge);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month += 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Starts one year short and adds the year back once this year's birthday has been reached.
        // Example: a year difference of 16, today's month equal to the birth month and today's day
        // at or past the birth day gives 15 + 1 = 16; one day earlier leaves 15.
        int age = (nowDateYear - year) - 1;
        if (nowDateMonth > month) {
            age += 1;
        } else if (nowDateMonth == month) {
            if (nowDateDay >= day) {
                age += 1;
            }
        }

        int limitAmount;
        String lKeyRechargeLimitAmounts;
        LogUtil.i("popup", "JPRechargeLimitRule---age:"+age);
        if (age >= 18) {// 成人
            LogUtil.i("popup", "JPRechargeLimitRule---no limit");
            return true;
        } else if (age >= 16 ) {
            limitAmount = 20000;
        } else {
            limitAmount = 5000;
        }

        String lKeyUidLimitAmounts = uid + "_jp_rechargeLimitAmounts";
        return checkAmountsByDay(newAmount, limitAmount, uid, calendar, lKeyUidLimitAmounts);
    }
}
