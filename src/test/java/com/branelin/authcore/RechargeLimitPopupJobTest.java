/*
 * Robolectric test of the JP recharge-limit popup: after a device sign-in, confirming the popup
 * without touching its date picker must store a shown flag and a timestamp that falls on today.
 * Both are stored under preference keys that start with the signed-in uid, and the test waits for
 * the dismiss listener before reading them.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.special_popup.PopupManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class RechargeLimitPopupJobTest {
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmingTheUntouchedDatePickerStoresTodaysDate() {
        Activity game = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(game, new LoginWithDeviceRequest(), login);
        // The uid is the prefix of both preference keys checked below.
        String uid = login.value().getAccessToken().getUid();

        final AtomicReference<String> dismissed = new AtomicReference<>();
        PopupManager.getInstance().showJPRechargeLimitPopup(game, new BasePopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed.set("dismissed");
            }
        });
        // One idle lets queued UI work run before the confirm button is looked up in the game
        // activity.
        AccountTestSupport.idle();
        // Confirms with the picker left at its initial value.
        game.findViewById(R.id.btn_confirm).performClick();
        // The preferences are read only after the popup has dismissed.
        AccountTestSupport.await(dismissed);

        // The flag key only has to exist; its value is not checked.
        assertTrue(PreferencesUtil.containsKey(game, uid + "_isShowJPRechargeLimitPopup"));
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(PreferencesUtil.getLong(game, uid + "_jp_rechargeLimitAge"));
        Calendar today = Calendar.getInstance();
        // Only the date is compared, by year and day of year, not the exact milliseconds.
        assertEquals(today.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
    }
}
