/*
 * Drives the channel agent the way the game's script layer does: it calls Accessor's static entry
 * points and then checks what reached the game, the SDK's screens, the window manager or the
 * server. Before each test, setUp starts the server, resets Accessor's statics and launches a new
 * MainActivity, in that order. The game's replies are read through CocosTestSupport's helpers,
 * which idle the main looper between checks and give up after a bounded number of rounds. Some
 * tests poll directly, with the same bounded idle loop, for views, started activities or collected
 * events.
 */
package com.pellalix;

import static com.pellalix.CocosTestSupport.awaitMessage;
import static com.pellalix.CocosTestSupport.awaitScript;
import static com.pellalix.CocosTestSupport.idle;
import static com.pellalix.CocosTestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.branelin.BraneLinSDK;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.customer.VerticalCSerWebActivity;
import com.lansania.mobileads.LansaNiaView;
import com.pellalix.channelagent.Accessor;
import com.valderia.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.GameServerStandIn;

/** The jobs of the channel com.cocos.game.MainAgent, driven as game JS drives them through Accessor. */
@RunWith(RobolectricTestRunner.class)
public class CocosChannelJobsTest {
    /**
     * Started anew in each setUp and stopped in tearDown; the custom-event test reads the events
     * it collected.
     */
    private GameServerStandIn server;
    /**
     * Text of the SDK init's SDKUserInfo message, kept for the start test to parse.
     */
    private String sdkUserInfo;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the game starts, since the SDK start fetches from it.
        server = CocosTestSupport.startServer();
        // Resets Accessor's statics before the activity is built, so the new game initialises from
        // a clean state.
        CocosTestSupport.freshProcess();
        sdkUserInfo = CocosTestSupport.startGame();
        // The SDK start loads the ads from this test's server: let it finish before the server stops.
        for (int i = 0; i < 1500 && !BraneLinSDK.hasRewardedVideo("level_end"); i++) {
            // Each idle runs the main looper and then sleeps 20 ms, so 1500 rounds bound this wait
            // to about 30 s plus looper work.
            idle();
        }
    }

    @After
    public void tearDown() {
        // Frees the server's port for the next test's startServer, which retries while the port is
        // taken.
        server.stop();
    }

    @Test
    public void startInitialisesTheSdkAndTellsTheGameWhereThePlayerIs() throws Exception {
        JSONObject info = new JSONObject(sdkUserInfo);
        // The ip must match exactly; the region only has to be present.
        assertEquals("127.0.0.1", info.getString("ip"));
        assertTrue(info.has("region"));
    }

    @Test
    public void deviceLoginReachesTheGameAndAfterLogOutLoginShowsTheLoginScreen() throws Exception {
        Accessor.Login();
        String script = awaitScript("NativeAgent.OnLogin(");
        // The argument is a JS string literal that holds the login JSON: the prefix and the
        // closing parenthesis are cut off and Gson undoes the quoting, so
        // NativeAgent.OnLogin("{...}") yields {...}.
        String json = Accessor.gson.fromJson(script.substring("NativeAgent.OnLogin(".length(), script.length() - 1), String.class);
        JSONObject login = new JSONObject(json);
        assertFalse(login.getString("uid").isEmpty());
        // A device login uses the uid as the account id as well.
        assertEquals(login.getString("uid"), login.getString("accountId"));
        assertFalse(login.getString("token").isEmpty());
        assertTrue(awaitMessage("SDKUserInfo2").contains("Puid"));

        Accessor.LogOut();
        // The logout is answered with a status argument of 0.
        assertEquals("NativeAgent.OnLogOut(0)", awaitScript("NativeAgent.OnLogOut("));

        // After a logout the next Login shows the SDK's login screen; its guest button logs in again.
        Accessor.Login();
        View guest = null;
        // The login screen is built asynchronously, so the test polls for its guest button until
        // it exists.
        for (int i = 0; i < 1500 && guest == null; i++) {
            idle();
            guest = MainActivity.Get().findViewById(R.id.ada_login_email_iv5);
        }
        assertTrue(guest.isShown());
        guest.performClick();
        // The first login's OnLogin is still in the script list, so the guest login brings the
        // count to 2.
        int logins = 0;
        for (int i = 0; i < 1500 && logins < 2; i++) {
            // The count restarts at zero on each round because scripts() returns the whole list;
            // its idle also lets the guest login go on.
            logins = 0;
            for (String s : CocosTestSupport.scripts()) {
                logins += s.startsWith("NativeAgent.OnLogin(") ? 1 : 0;
            }
        }
        assertEquals(2, logins);
    }

    @Test
    public void rewardedVideoPaysOutWithTheRequestAndAnEntryWithoutAVideoIsRefusedWithATip() {
        String request = "{\"cfg_ad\":{\"adEnter_type\":\"level_end\",\"seq\":1},\"tip\":\"\",\"auto\":0}";
        Accessor.Advert(request);
        // An entry that has a loaded video is echoed back unchanged as wx_advert-e, and the game
        // is told to switch its audio off.
        assertEquals(request, awaitMessage("wx_advert-e"));
        assertTrue(CocosTestSupport.scripts().contains("NativeAgent.SetAudio(false)"));

        // An empty adEnter_type has no video, so the request comes back as wx_advert-f and a tip
        // gives the reason.
        String none = "{\"cfg_ad\":{\"adEnter_type\":\"\",\"seq\":2}}";
        Accessor.Advert(none);
        assertEquals(none, awaitMessage("wx_advert-f"));
        assertEquals("NoAdType", awaitMessage("tip"));
    }

    @Test
    public void paymentIsRefusedByTheStandInsAndTheGameChecksItsOrderOnReturn() {
        Accessor.SetUserInfo("{\"server_id\":1,\"server_name\":\"S1\",\"role_id\":1001,\"role_name\":\"Hero\",\"level\":5}");
        Accessor.Mai("{\"moneyAmount\":0.99,\"currencyName\":\"USD\",\"productId\":\"gem_pack_small\",\"orderId\":\"order-1\",\"orderIdShort\":\"o1\",\"type\":1,\"param1\":2,\"param2\":5}");
        // About 100 rounds of 20 ms give the Mai call time to finish before the check below.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        // The message list serves as the failure text, so a failing run shows what did arrive.
        assertFalse(messages().toString(), messages().contains("mai_check 3"));
        // Taking the activity through pause, stop, restart and start is the return the game sees;
        // on that return it sends a mai_check with the value 1.
        CocosTestSupport.game.pause().stop().restart().start();
        assertEquals("1", awaitMessage("mai_check"));
    }

    @Test
    public void roleLoginStoresThePlayerForTheAccount() {
        Accessor.Login();
        awaitScript("NativeAgent.OnLogin(");
        Accessor.SetUserInfo("{\"server_id\":3,\"server_name\":\"S3\",\"role_id\":77,\"role_name\":\"Hero\",\"level\":12}");
        Accessor.Behaveious("{\"type\":\"RoleLogin\",\"param\":[]}");
        // CharacterStartInfo reads the stored role from the activity's context, so it sees what
        // RoleLogin saved.
        CharacterStartInfo stored = new CharacterStartInfo(MainActivity.Get());
        assertEquals("77", stored.getCharacterId());
        assertEquals("Hero", stored.getCharacterName());
        assertEquals("3", stored.getServerId());
        assertEquals("S3", stored.getServerName());
        // Ids and names come back as strings, and the level as an int.
        assertEquals(12, stored.getCharacterLevel());

        Accessor.SetUserInfo("{\"server_id\":3,\"server_name\":\"S3\",\"role_id\":77,\"role_name\":\"Hero\",\"level\":13}");
        // LevelUp stores the level from the latest SetUserInfo, which takes it from 12 to 13.
        Accessor.Behaveious("{\"type\":\"LevelUp\",\"param\":[]}");
        assertEquals(13, new CharacterStartInfo(MainActivity.Get()).getCharacterLevel());
    }

    @Test
    public void aCustomGameEventReachesTheCollectorWithTheAdEntryForItsId() {
        // An entry id without a type stands for its ad flag.
        Accessor.Behaveious("{\"type\":\"adEntranceClick\",\"param\":[{\"k\":\"adEntranceID\",\"v\":\"{\\\"adEnter_type\\\":\\\"\\\",\\\"ad_flag\\\":3}\"},{\"k\":\"scene\",\"v\":\"shop\"}]}");
        JSONObject event = null;
        // The event reaches the server over the network, so the test polls the server's collected
        // list; if several events match, the last one wins.
        for (int i = 0; i < 1500 && event == null; i++) {
            idle();
            for (JSONObject collected : server.collectedEvents) {
                if ("adEntranceClick".equals(collected.optString("ev"))) {
                    event = collected;
                }
            }
        }
        // The entry's ad_flag of 3 becomes the adEntranceID value "3", and scene passes through
        // unchanged.
        assertEquals("3", event.optString("adEntranceID"));
        assertEquals("shop", event.optString("scene"));
    }

    @Test
    public void accountKeFuAndBindEmailOpenTheirScreensForTheLoggedInPlayer() {
        Accessor.Login();
        awaitScript("NativeAgent.OnLogin(");
        MainActivity activity = MainActivity.Get();
        Accessor.OnMessage("{\"type\":\"Account\",\"msg\":\"\"}");
        // The account centre is shown asynchronously, so the test polls for its first text view.
        for (int i = 0; i < 1500 && activity.findViewById(R.id.ada_account_center_tv0) == null; i++) {
            idle();
        }
        assertTrue(activity.findViewById(R.id.ada_account_center_tv0).isShown());

        Accessor.OnMessage("{\"type\":\"bindEMail\",\"msg\":\"\"}");
        // A single idle is enough for the email-binding screen to show.
        idle();
        assertTrue(activity.findViewById(R.id.ada_link_email_et0).isShown());

        // The customer system is switched on by the server's params; this game's are off.
        CSerManager.setEnableCustomer(true);
        Accessor.OnMessage("{\"type\":\"KeFu\",\"msg\":\"\"}");
        Intent customer = null;
        for (int i = 0; i < 1500 && customer == null; i++) {
            idle();
            // Each round takes the next started activity, so the customer screen's intent is
            // caught once it has been launched.
            customer = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(VerticalCSerWebActivity.class.getName(), customer.getComponent().getClassName());
    }

    @Test
    public void gameCommandsAreAnsweredAndUnknownOnesIgnored() {
        Accessor.OnMessage("{\"type\":\"gameType\",\"msg\":\"\"}");
        // gameType is answered with the fixed value 10001.
        assertEquals("10001", awaitMessage("gameType"));
        Accessor.OnMessage("{\"type\":\"BannerPositionBottomCenter\",\"msg\":\"\"}");
        for (int i = 0; i < 1500 && bannerWindow() == null; i++) {
            idle();
        }
        // The mask keeps only the vertical gravity bits, so horizontal centring does not affect
        // the BOTTOM check.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) bannerWindow().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        Accessor.OnMessage("{\"type\":\"dismissBanner\",\"msg\":\"\"}");
        // Dismissing removes the banner's window; the test polls until it is gone.
        for (int i = 0; i < 1500 && bannerWindow() != null; i++) {
            idle();
        }
        assertNull(bannerWindow());
        Accessor.OnMessage("{\"type\":\"noSuchCommand\",\"msg\":\"\"}");
        Accessor.OnMessage("{\"type\":\"playInsertScreen\",\"msg\":\"pause\"}");
        // Waiting for the interstitial's reply gives the earlier unknown command time to be
        // handled before the messages are checked.
        awaitMessage("playInterstitial");
        // The banner commands and the unknown command send the game no message at all.
        for (String message : messages()) {
            assertFalse(message, message.startsWith("noSuchCommand") || message.startsWith("Banner") || message.startsWith("dismissBanner"));
        }
    }

    /** The window the ad layer added for a banner, or null. */
    private static View bannerWindow() {
        WindowManager wm = (WindowManager) MainActivity.Get().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow window manager lists the views that were added as windows; the
        // first one whose tree holds the ad view is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (holdsBanner(view)) {
                return view;
            }
        }
        return null;
    }

    /**
     * A depth-first search of the view tree for a LansaNiaView at any depth.
     */
    private static boolean holdsBanner(View view) {
        if (view instanceof LansaNiaView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsBanner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
