/*
 * Walks the login and account-centre screens the way the game opens them, through UnityPlugin
 * calls, with each test starting from a fresh UiJobs. Progress is read in two ways: views found by
 * UiJobs.shown, and messages collected in UnityPlayer.MESSAGES. UiJobs.until pumps the main looper
 * while server requests complete. The tests cover guest login, the account centre's bind-email,
 * reset-password and switch-account flows, binding a phone with a chosen country code, and
 * deleting an email from the saved login history.
 */
package com.valderia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.plugin.UnityPlugin;
import com.valderia.ui.utils.HistoryAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The login and account screens, driven as the game drives them through the Unity entry, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountJobsTest {
    private UiJobs ui;

    @Before
    public void setUp() throws Exception {
        ui = new UiJobs();
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    @Test
    public void loginScreenGuestLoginReachesUnity() throws Exception {
        // loginAsGuest returns once Unity has LoginSuccess; the token check shows the SDK holds a
        // session, and the null check shows the login screen has closed.
        ui.loginAsGuest();
        assertTrue(ui.unityGot("MopubManager.UIListener(LoginSuccess)"));
        assertNotNull(BranelinSDKAccessToken.currentAccessToken());
        assertNull(ui.shown(R.id.ada_login_email_iv5));
    }

    @Test
    public void accountCenterBindsEmailResetsPasswordAndSwitches() throws Exception {
        ui.loginAsGuest();
        // The uid is read before the centre opens so the header text can be checked against it.
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        UnityPlugin.showAccountCenter();
        UiJobs.until(() -> ui.shown(R.id.ada_account_center_tv0) != null);
        assertTrue(((TextView) ui.shown(R.id.ada_account_center_tv0)).getText().toString().contains(uid));

        // the back key, as Android sends it, reaches the focused account centre and closes it alone
        ui.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ui.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Waiting for the header to vanish and then checking isFinishing shows the key closed the
        // overlay without finishing the game Activity.
        UiJobs.until(() -> ui.shown(R.id.ada_account_center_tv0) == null);
        assertNull(ui.shown(R.id.ada_account_center_tv0));
        assertFalse(ui.activity.isFinishing());
        // The centre is opened again because the back key closed it.
        UnityPlugin.showAccountCenter();
        UiJobs.until(() -> ui.shown(R.id.ada_account_center_tv5) != null);

        // bind email: an empty address is refused before any request
        ui.tap(R.id.ada_account_center_tv5);
        // Tapping send with no address answers at once with the uicore_email_regex toast, so no
        // wait is needed.
        ui.tap(R.id.ada_link_email_tv0);
        assertEquals(ui.activity.getString(R.string.uicore_email_regex), UiJobs.lastToast());
        ((EditText) ui.shown(R.id.ada_link_email_et0)).setText("player@example.com");
        ui.tap(R.id.ada_link_email_btn0);
        // Confirming with an address but no code is refused on the spot with the blank-code toast.
        assertEquals(ui.activity.getString(R.string.uicore_authcode_isblank), UiJobs.lastToast());
        ui.tap(R.id.ada_link_email_tv0);
        // The code request goes to the server, so the success toast is awaited rather than
        // asserted straight away.
        UiJobs.until(() -> ui.activity.getString(R.string.uicore_authcode_send_succ).equals(UiJobs.lastToast()));
        ((EditText) ui.shown(R.id.ada_link_email_et1)).setText("123456");
        ui.tap(R.id.ada_link_email_btn0);
        UiJobs.until(() -> ui.unityGot("MopubManager.UIListener(LinkSuccessful)"));
        assertTrue(ui.unityGot("MopubManager.UIListener(LinkSuccessful)"));

        // reset password from the account center, now that an email is bound
        UnityPlugin.showAccountCenter();
        // The wait is on tv9, the reset-password entry; by now the tv5 row reads uicore_Bound in
        // the uicore_text colour.
        UiJobs.until(() -> ui.shown(R.id.ada_account_center_tv9) != null);
        TextView bound = (TextView) ui.shown(R.id.ada_account_center_tv5);
        assertEquals(ui.activity.getString(R.string.uicore_Bound), bound.getText().toString());
        assertEquals(ui.activity.getColor(R.color.uicore_text), bound.getCurrentTextColor());
        ui.tap(R.id.ada_account_center_tv9);
        UiJobs.until(() -> ui.shown(R.id.ada_reset_email_tv0) != null);
        ((EditText) ui.shown(R.id.ada_link_email_et1)).setText("123456");
        ((EditText) ui.shown(R.id.ada_link_email_et0)).setText("abc12345");
        ui.tap(R.id.ada_link_email_btn0);
        // Reset success is reported only by a toast, so its text is the condition waited on.
        UiJobs.until(() -> ui.activity.getString(R.string.uicore_Reset_password_successfully_please_log_in_again).equals(UiJobs.lastToast()));
        assertEquals(ui.activity.getString(R.string.uicore_Reset_password_successfully_please_log_in_again), UiJobs.lastToast());

        // switch account: confirm ends in Logout
        UnityPlugin.showAccountCenter();
        UiJobs.until(() -> ui.shown(R.id.ada_account_center_btn0) != null);
        // btn0 opens a tips dialog, and its btn1 confirms the switch, after which Unity gets
        // Logout.
        ui.tap(R.id.ada_account_center_btn0);
        ui.tap(R.id.ada_tips_btn1);
        UiJobs.until(() -> ui.unityGot("MopubManager.UIListener(Logout)"));
        assertTrue(ui.unityGot("MopubManager.UIListener(Logout)"));
    }

    @Test
    public void bindMobileWithAChosenCountryCode() throws Exception {
        ui.loginAsGuest();
        // The bind-mobile screen is opened directly through the UI manager rather than from the
        // account centre.
        BranelinSDKUIManager.getInstance().getBaseView(ui.activity).showBindMobileUI();
        UiJobs.until(() -> ui.shown(R.id.ada_link_mobile_rl0) != null);
        ui.tap(R.id.ada_link_mobile_rl0);
        ListView list = ui.shown(R.id.ada_login_email_listview1);
        // The country picker lists eight entries; clicking position 2 sets the displayed code to
        // +853.
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("+853", ((TextView) ui.shown(R.id.ada_listview_itme_tv0)).getText().toString());

        ui.tap(R.id.ada_link_email_tv0);
        // Asking for a code with no number is refused at once with a toast.
        assertEquals(ui.activity.getString(R.string.please_enter_a_mobile_phone_number), UiJobs.lastToast());
        ((EditText) ui.shown(R.id.ada_link_email_et0)).setText("66123456");
        ui.tap(R.id.ada_link_email_tv0);
        UiJobs.until(() -> ui.activity.getString(R.string.uicore_authcode_send_succ).equals(UiJobs.lastToast()));
        ((EditText) ui.shown(R.id.ada_link_email_et1)).setText("123456");
        ui.tap(R.id.ada_link_email_btn0);
        UiJobs.until(() -> ui.unityGot("MopubManager.UIListener(LinkSuccessful)"));
        assertTrue(ui.unityGot("MopubManager.UIListener(LinkSuccessful)"));
    }

    @Test
    public void deletingAnEmailFromTheLoginHistoryKeepsThePhoneAndTheOtherEmail() throws Exception {
        // saved oldest first, as logins save them; a phone number is kept with a blank password
        HistoryAccount.saveAccount(ui.activity, "player@example.com", "abc12345");
        HistoryAccount.saveAccount(ui.activity, "66123456", "");
        HistoryAccount.saveAccount(ui.activity, "friend@example.com", "xyz98765");
        PreferencesUtil.putBoolean(ui.activity, "main_login_ui_status", true);
        UnityPlugin.setUIListener();
        UnityPlugin.showLoginView();
        UiJobs.until(() -> ui.shown(R.id.ada_login_fb_logo) != null);
        // iv4 leads from the main login screen to the email login screen.
        ui.tap(R.id.ada_login_email_iv4);

        // the email screen lists the emails, newest first; the player deletes the newest
        ui.tap(R.id.ada_login_email_iv6);
        ListView list = ui.shown(R.id.ada_login_email_listview0);
        // Of the three saved accounts only the two emails appear here, so the phone entry is left
        // out of this list.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());

        List<String> left = new ArrayList<>();
        for (Item item : HistoryAccount.getHistoryAccount(ui.activity)) {
            left.add(item.getAccount_name() + "/" + item.getAccount_password());
        }
        // The stored history keeps the phone with its blank password and the older email, listed
        // newest first.
        assertEquals(List.of("66123456/", "player@example.com/abc12345"), left);
    }
}
