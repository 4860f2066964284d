/*
 * Runs the SDK's server-backed features against GameServerStandIn under Robolectric: cloud save
 * and fetch, ranking, redeem codes, friend push, local notifications and the serve-state loop that
 * shows a stop notice. setUp builds an Activity, registers it with ApplicationContextHolder,
 * starts the server and runs sdkInit; tearDown stops the server. Most tests first sign in a device
 * account through MiscTestSupport.signIn, which also sets the session headers. Callbacks write
 * into AtomicReferences, and MiscTestSupport.waitFor idles the main looper until one of them is
 * set.
 */
package com.branelin.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

/** Cloud save, ranking, redeem, friend push and the service-stop notice, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFeaturesTest {
    private GameServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before sdkInit so the holder points at this test's Activity and not at one left from
        // an earlier test.
        ApplicationContextHolder.set(activity);
        server = MiscTestSupport.startServer();
        MiscTestSupport.sdkInit(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Splits a BranelinSDKCallback into two references, one per outcome, so a test can wait for
     * either and then assert which was set. Nothing is cleared, so a reused error reference keeps
     * any earlier failure.
     */
    private static <T> BranelinSDKCallback<T> into(AtomicReference<T> result, AtomicReference<BranelinSDKError> error) {
        return new BranelinSDKCallback<T>() {
            @Override
            public void success(T value) {
                result.set(value);
            }

            @Override
            public void failure(BranelinSDKError e) {
                error.set(e);
            }
        };
    }

    @Test
    public void cloudFileSavedThenFetchedBackAndRankingAnswered() throws Exception {
        CommonAccount account = MiscTestSupport.signIn(server, "cloud-device");
        AtomicReference<String> saved = new AtomicReference<>();
        AtomicReference<BranelinSDKError> error = new AtomicReference<>();
        // Saves version 3 with a small JSON body; the fetch below must return the same version and
        // the same data string.
        BranelinSDKCore.getInstance().saveCloudFile(account.getGameAccountId(), 3, "{\"level\":12}", into(saved, error));
        // The wait ends on either outcome, and assertNull then shows that it was the success.
        MiscTestSupport.waitFor(() -> saved.get() != null || error.get() != null);
        assertNull(error.get());

        AtomicReference<String> fetched = new AtomicReference<>();
        BranelinSDKCore.getInstance().getCloudFile(account.getGameAccountId(), into(fetched, error));
        MiscTestSupport.waitFor(() -> fetched.get() != null || error.get() != null);
        assertNull(error.get());
        JSONObject file = new JSONObject(fetched.get());
        assertEquals(3, file.getInt("fileVersion"));
        assertEquals("{\"level\":12}", file.getString("fileData"));

        AtomicReference<String> ranking = new AtomicReference<>();
        // The test expects the reply's page field to equal the 2 passed here.
        BranelinSDKCore.getInstance().fetchRanking(account.getGameAccountId(), 2, 20, into(ranking, error));
        MiscTestSupport.waitFor(() -> ranking.get() != null || error.get() != null);
        assertEquals(2, new JSONObject(ranking.get()).getInt("page"));
    }

    @Test
    public void aCloudFileNobodySavedIsAServerFailure() throws Exception {
        // A device id used by no other test, so no file has been saved for this account.
        CommonAccount account = MiscTestSupport.signIn(server, "empty-cloud-device");
        AtomicReference<String> fetched = new AtomicReference<>();
        AtomicReference<BranelinSDKError> error = new AtomicReference<>();
        BranelinSDKCore.getInstance().getCloudFile(account.getGameAccountId(), into(fetched, error));
        MiscTestSupport.waitFor(() -> fetched.get() != null || error.get() != null);
        assertNull(fetched.get());
        // Both the SDK's client code and the server's domain code are checked, so a change to
        // either mapping breaks the test.
        assertEquals(100008, error.get().getClientCode());
        assertEquals(GameServerStandIn.CODE_NOT_FOUND, error.get().getDomainCode());
    }

    @Test
    public void redeemCodeGivesItsDecryptedRewardOnceThenFails() throws Exception {
        MiscTestSupport.signIn(server, "redeem-device");
        AtomicReference<String> reward = new AtomicReference<>();
        AtomicReference<BranelinSDKError> error = new AtomicReference<>();
        RedeemManager.RedeemListener listener = new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String data) {
                reward.set(data);
            }

            @Override
            public void onFailed(BranelinSDKError e) {
                error.set(e);
            }
        };
        // The first redemption succeeds, and the reward JSON must carry amount 100.
        BranelinSDKCore.getInstance().getRedeemData("WELCOME100", listener);
        MiscTestSupport.waitFor(() -> reward.get() != null || error.get() != null);
        assertEquals(100, new JSONObject(reward.get()).getInt("amount"));

        // The same code with the same listener. error was still null until now, so waiting on it
        // alone is enough; the server's CODE_INVALID must arrive as the domain code.
        BranelinSDKCore.getInstance().getRedeemData("WELCOME100", listener);
        MiscTestSupport.waitFor(() -> error.get() != null);
        assertEquals(GameServerStandIn.CODE_INVALID, error.get().getDomainCode());
    }

    @Test
    public void friendPushAnswersThePushId() throws Exception {
        MiscTestSupport.signIn(server, "push-device");
        AtomicReference<String> pushId = new AtomicReference<>();
        AtomicReference<BranelinCoreError> error = new AtomicReference<>();
        // This call reports through BranelinCoreCallback and BranelinCoreError rather than the SDK
        // callback types, so it is written out here instead of going through into.
        BranelinSDKPushManager.getInstance().friendPush(Arrays.asList("100001"), "Hi", "Come back", new BranelinCoreCallback<String>() {
            @Override
            public void success(String value) {
                pushId.set(value);
            }

            @Override
            public void failure(BranelinCoreError e) {
                error.set(e);
            }
        });
        MiscTestSupport.waitFor(() -> pushId.get() != null || error.get() != null);
        assertNull(error.get());
        // Only the push- prefix of the returned id is checked.
        assertTrue(pushId.get().startsWith("push-"));
    }

    @Test
    public void localNotificationNeedsTitleAndTimeAndClampsTheClock() {
        // No server call is made. addLocalNotification checks the message and rewrites it in
        // place, clamping hour 27 to 23 and minute -5 to 00 as two-digit strings instead of
        // rejecting them.
        BranelinSDKLocalMsg msg = new BranelinSDKLocalMsg();
        msg.setTitle("Energy full");
        msg.setDate("2026-12-24");
        msg.setHour("27");
        msg.setMin("-5");
        assertTrue(BranelinSDKPushManager.getInstance().addLocalNotification(activity, msg));
        assertEquals("23", msg.getHour());
        assertEquals("00", msg.getMin());

        // A minute that is not a number is rejected outright, unlike an out-of-range one.
        msg.setMin("ten");
        assertFalse(BranelinSDKPushManager.getInstance().addLocalNotification(activity, msg));
        msg.setMin("10");
        // A blank title is rejected even when the time is valid.
        msg.setTitle(" ");
        assertFalse(BranelinSDKPushManager.getInstance().addLocalNotification(activity, msg));
    }

    @Test
    public void serverSayingStopShowsTheNoticeOverTheGame() throws Exception {
        // The route answers stop true with a title, content and url; the notice's text views must
        // show the title and the content.
        server.route("addictionPrevent/serveState", request -> {
            JSONObject data = new JSONObject();
            data.put("stop", true);
            data.put("title", "Maintenance");
            data.put("content", "Back at 10:00");
            data.put("url", "http://127.0.0.1/notice");
            return new GameServerStandIn.Reply(0, "ok", data);
        });
        // the SDK keeps one manager for the game's one Activity; this test's Activity is a new one
        java.lang.reflect.Field manager = ServeStateManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // Nulling the static field lets getInstance below build a new manager bound to this
        // Activity.
        manager.set(null, null);
        MiscTestSupport.signIn(server, "serve-device");
        // The flag is static, so it is switched on before startLoop and off again at the end of
        // the test to keep later tests from seeing it on.
        ServeStateManager.setOpenServeState(true);
        ServeStateManager.getInstance(activity).startLoop();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The notice is looked up inside the Activity's content view; waitFor idles the main
        // looper so posted UI work gets to run.
        MiscTestSupport.waitFor(() -> content.findViewById(R.id.tv_hint) != null);
        View notice = content.findViewById(R.id.tv_hint);
        assertNotNull(notice);
        assertEquals("Maintenance", ((TextView) notice).getText().toString());
        assertEquals("Back at 10:00", ((TextView) content.findViewById(R.id.serve_content)).getText().toString());
        ServeStateManager.setOpenServeState(false);
    }

    @Test
    public void serveStateLoopStoppedWhileItsRequestIsOutStaysStopped() throws Exception {
        // asked counts requests to the route. The latch holds the first answer on the server
        // thread for up to 10 s, so stopLoop runs while that request is still out.
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch answer = new CountDownLatch(1);
        server.route("addictionPrevent/serveState", request -> {
            asked.incrementAndGet();
            answer.await(10, TimeUnit.SECONDS);
            return new GameServerStandIn.Reply(0, "ok", new JSONObject().put("stop", false));
        });
        java.lang.reflect.Field manager = ServeStateManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        MiscTestSupport.signIn(server, "serve-stop-device");
        ServeStateManager.setOpenServeState(true);
        ServeStateManager.getInstance(activity).startLoop();
        MiscTestSupport.waitFor(() -> asked.get() == 1);
        // stopLoop and the flag reset both come before the latch is released; that order is what
        // this test checks.
        ServeStateManager.getInstance(activity).stopLoop();
        ServeStateManager.setOpenServeState(false);
        answer.countDown();
        // the late answer arrives, then several of the loop's 60 s intervals pass
        for (int i = 0; i < 50 && asked.get() == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertEquals(1, asked.get());
    }
}
