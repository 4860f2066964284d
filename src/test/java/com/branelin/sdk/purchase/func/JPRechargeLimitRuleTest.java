/*
 * Makes a device account current, then writes the JP rule's inputs straight into preferences under
 * keys prefixed with that account id, and asks the rule whether a given amount may be paid. Each
 * check sets the age and the month's spending again, so the checks do not depend on one another.
 */
package com.branelin.sdk.purchase.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The JP minors' monthly caps that a purchase in a JP region passes before the pay-method list:
 * under 16 at 5000, 16 and 17 at 20000, none from 18, counted per calendar month.
 */
@RunWith(RobolectricTestRunner.class)
public class JPRechargeLimitRuleTest {
    /**
     * Every preference key below starts with this id, matching the account made current in signIn.
     */
    private static final String UID = "100042";
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ApplicationContextHolder.set(context);
        JSONObject relogin = new JSONObject().put("account_type", "DEVICE").put("account_id", UID)
                .put("token", "t").put("expire_at", 0);
        JSONObject login = new JSONObject().put("game_account_id", UID).put("session_token", "s")
                .put("link_accounts", new JSONArray()).put("relogin", relogin);
        // Makes UID the current account, so the rule reads the UID-prefixed keys written by the
        // helpers.
        CommonAccountManager.getInstance(context).setCurrentAccount(CommonAccount.parseLoginServiceInfo(login.toString()), false);
    }

    /** Born the given number of years ago, a day before today's date. */
    private void bornYearsAgo(int years) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        // Going one more day back puts the birthday just past, so the age is exactly years, with
        // no edge case on a birthday that falls today.
        birth.add(Calendar.DAY_OF_MONTH, -1);
        PreferencesUtil.putLong(context, UID + "_jp_rechargeLimitAge", birth.getTimeInMillis());
    }

    private void spentThisMonth(long amount) {
        // A start date of now marks the stored amount as spent in the current month.
        PreferencesUtil.putLong(context, UID + "_jp_rechargeLimitStartDate", System.currentTimeMillis());
        PreferencesUtil.putLong(context, UID + "_jp_rechargeLimitAmounts", amount);
    }

    @Test
    public void monthlyCapFollowsTheAge() {
        IRechargeLimitRule rule = RechargeLimitManager.getJPRechargeLimitRule();

        bornYearsAgo(15);
        spentThisMonth(4000);
        // Under 16 with 4000 spent: 4000 + 999 = 4999 passes, and 4000 + 1000 = 5000 is refused,
        // so reaching the cap exactly already counts as over.
        assertTrue(rule.checkLimitRule(999));
        assertFalse(rule.checkLimitRule(1000));

        bornYearsAgo(17);
        spentThisMonth(19000);
        // Age 17 with 19000 spent: 19000 + 999 = 19999 passes and 19000 + 1000 = 20000 is refused.
        assertTrue(rule.checkLimitRule(999));
        assertFalse(rule.checkLimitRule(1000));

        bornYearsAgo(18);
        spentThisMonth(1000000);
        // From 18 no cap applies, even with 1000000 already spent.
        assertTrue(rule.checkLimitRule(100000));
    }

    @Test
    public void aNewMonthStartsTheCountAgain() {
        bornYearsAgo(15);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // A start date one month back puts the stored 4999 in a past month.
        PreferencesUtil.putLong(context, UID + "_jp_rechargeLimitStartDate", lastMonth.getTimeInMillis());
        PreferencesUtil.putLong(context, UID + "_jp_rechargeLimitAmounts", 4999);

        // 4999 + 1000 would be over 5000, so passing shows the old month's total was dropped; the
        // stored amount is then 0, so the check itself did not add the 1000.
        assertTrue(RechargeLimitManager.getJPRechargeLimitRule().checkLimitRule(1000));
        assertEquals(0, PreferencesUtil.getLong(context, UID + "_jp_rechargeLimitAmounts"));
    }
}
