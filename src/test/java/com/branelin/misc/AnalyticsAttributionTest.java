/*
 * Drives game events, ThinkingData calls and attribution through the SDK under Robolectric, then
 * checks what each analytics sink recorded. Each test gets a new GameServerStandIn and Activity in
 * setUp. SDK init runs once per run through MiscTestSupport, and the server is stopped in
 * tearDown. The name helpers read the recording lists kept by AppsFlyerLib, AppEventsLogger and
 * FirebaseAnalytics, while collected scans the events the server received. Config values are
 * written with MiscTestSupport.config before the events whose routing they should affect.
 */
package com.branelin.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valderia.core.func.attribute.WebActivity;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

/** Game events through the analytics pipeline and the marketing SDKs, ThinkingData, attribution. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAttributionTest {
    /**
     * A new instance per test, so a route replaced with server.route in one test does not carry
     * into the next.
     */
    private GameServerStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // startServer retries binding every 500 ms, up to 601 tries in all, while the fixed port
        // is still held.
        server = MiscTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On the run's first test this waits for SDKInit's callback; on later tests it only
        // reopens the event store on this test's new Application.
        MiscTestSupport.sdkInit(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Names of the events recorded so far, in order. The checks below use contains, so earlier
     * entries in the list do not matter.
     */
    private static List<String> afNames() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Logged logged : AppsFlyerLib.getInstance().getLogged()) {
            names.add(logged.name);
        }
        return names;
    }

    private static List<String> fbNames() {
        List<String> names = new ArrayList<>();
        for (AppEventsLogger.Logged logged : AppEventsLogger.getLogged()) {
            names.add(logged.name);
        }
        return names;
    }

    private static List<String> firebaseNames() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Logged logged : FirebaseAnalytics.getLogged()) {
            names.add(logged.name);
        }
        return names;
    }

    /**
     * True when any event received by the server has this name in its "ev" field; events without
     * that field never match a non-empty name.
     */
    private boolean collected(String name) {
        for (JSONObject event : server.collectedEvents) {
            if (name.equals(event.optString("ev"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void customAndLevelEventsReachTheCollectorAndEachSinkGetsItsOwn() throws Exception {
        // All three sink keys and the Firebase switch are set before any event is logged.
        MiscTestSupport.config(activity, "appsflyer_dev_key", "af-key");
        MiscTestSupport.config(activity, "facebook_appid", "fb-app");
        MiscTestSupport.config(activity, "enable_firebase", true);

        BranelinSDKEvents.logStartLevel("1-1");
        BranelinSDKEvents.logFinishLevel("1-1");
        Map<String, Object> level = new HashMap<>();
        level.put("level", 5);
        // a batch that could not be sent goes out again with a later one
        for (int i = 0; i < 20 && !(collected("ingame_startLevel") && collected("ingame_finishLevel") && collected("roleLevel")); i++) {
            // Each pass logs roleLevel again and waits up to about 10 s (500 polls of 20 ms), so a
            // batch that failed earlier gets another send; at most 20 passes are made.
            BranelinSDKEvents.logCustomEvent("roleLevel", level);
            MiscTestSupport.waitFor(() -> collected("ingame_startLevel") && collected("ingame_finishLevel") && collected("roleLevel"));
        }
        assertTrue(collected("ingame_startLevel"));
        assertTrue(collected("ingame_finishLevel"));
        // The sinks are expected to get roleLevel with its level appended, level 5 giving
        // roleLevel5, while the collector gets plain roleLevel.
        assertTrue(afNames().contains("roleLevel5"));
        assertTrue(fbNames().contains("roleLevel5"));
        assertTrue(firebaseNames().contains("roleLevel5"));
        // level events of the game's own are not for the marketing SDKs
        assertFalse(afNames().contains("ingame_finishLevel"));

        // first_open is expected under a different name per sink: af_first_opened for AppsFlyer,
        // both its own name and fb_mobile_first_app_launch for Facebook, and nothing for Firebase.
        BranelinSDKEvents.logCustomEvent("first_open", null);
        assertTrue(afNames().contains("af_first_opened"));
        assertTrue(fbNames().contains("first_open"));
        assertTrue(fbNames().contains("fb_mobile_first_app_launch"));
        assertFalse(firebaseNames().contains("first_open"));

        // quickfight reaches Facebook only as an achievement event and is never passed to
        // AppsFlyer under its own name.
        BranelinSDKEvents.logCustomEvent("quickfight", null);
        assertTrue(fbNames().contains("fb_mobile_achievement_unlocked"));
        assertFalse(afNames().contains("quickfight"));

        // price, value and currency are all supplied, and each sink must receive purchase under
        // its own purchase name.
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("price", 4.99);
        purchase.put("value", 4.99);
        purchase.put("currency", "USD");
        BranelinSDKEvents.logCustomEvent("purchase", purchase);
        assertTrue(afNames().contains("af_purchase"));
        assertTrue(firebaseNames().contains("purchase"));
        assertTrue(fbNames().contains("fb_mobile_purchase"));

        // Firebase switched off: nothing more reaches it
        MiscTestSupport.config(activity, "enable_firebase", false);
        // Counted after the switch-off, so equal sizes show that tutorialComplete added nothing to
        // Firebase while AppsFlyer still got it.
        int firebaseBefore = FirebaseAnalytics.getLogged().size();
        BranelinSDKEvents.logCustomEvent("tutorialComplete", null);
        assertEquals(firebaseBefore, FirebaseAnalytics.getLogged().size());
        assertTrue(afNames().contains("af_tutorial_completion"));
    }

    @Test
    public void thinkingDataGetsUserPropertiesAndSuperPropertiesOnEachEvent() throws Exception {
        // Sent before thinking_appid is set and before initSDK; the loop at the end of the test
        // checks it never reached TDAnalytics.
        ThinkingManager.sendNormalCustomEvent("not_configured", null);
        MiscTestSupport.config(activity, "thinking_appid", "td-app");
        MiscTestSupport.config(activity, "thinking_serverUrl", "http://127.0.0.1:" + server.getPort());
        ThinkingManager.initSDK(activity);
        Map<String, Object> global = new HashMap<>();
        global.put("cgi", "10001");
        // Global properties, login id and user properties are all set before battle_end is sent,
        // so the event should carry them.
        ThinkingManager.setStaticGlobalProperties(global);
        ThinkingManager.setLoginAccountId("100042");
        Map<String, Object> user = new HashMap<>();
        user.put("vip", 3);
        ThinkingManager.userSet(user);
        Map<String, Object> props = new HashMap<>();
        props.put("win", true);
        ThinkingManager.sendNormalCustomEvent("battle_end", props);

        assertEquals(3, TDAnalytics.getUserProperties().getInt("vip"));
        assertEquals("10001", ThinkingManager.getStaticGlobalProperties().get("cgi"));
        // The last tracked entry, which is battle_end because that event was sent last.
        TDAnalytics.Tracked tracked = TDAnalytics.getTracked().get(TDAnalytics.getTracked().size() - 1);
        assertEquals("battle_end", tracked.name);
        assertEquals("10001", tracked.properties.getString("cgi"));
        // The id given to setLoginAccountId shows up on the event as saveId.
        assertEquals("100042", tracked.properties.getString("saveId"));
        assertTrue(tracked.properties.getBoolean("win"));
        for (TDAnalytics.Tracked t : TDAnalytics.getTracked()) {
            assertFalse("not_configured".equals(t.name));
        }
    }

    /**
     * Starts attribution and returns once its callback fires, holding either the success string or
     * the BranelinSDKError. The first wait ends on whichever comes first: a started Activity or
     * the callback. A started Activity must be WebActivity; it is built from that Intent, and only
     * then is the callback awaited. If neither happens within the waits, the reference stays null.
     */
    private AtomicReference<Object> startAttribute() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        BranelinSDKCore.getInstance().startAttribute(activity, false, new BranelinSDKCallback<String>() {
            @Override
            public void success(String data) {
                result.set(data);
            }

            @Override
            public void failure(BranelinSDKError error) {
                result.set(error);
            }
        });
        AtomicReference<Intent> web = new AtomicReference<>();
        MiscTestSupport.waitFor(() -> {
            // getNextStartedActivity consumes the recorded Intent, so it is kept in web rather
            // than read again later.
            web.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return web.get() != null || result.get() != null;
        });
        if (web.get() != null) {
            assertEquals(WebActivity.class.getName(), web.get().getComponent().getClassName());
            Robolectric.buildActivity(WebActivity.class, web.get()).setup();
        }
        MiscTestSupport.waitFor(() -> result.get() != null);
        return result;
    }

    @Test
    public void attributionEndsWithTheDecryptedAnswerOrTheServersError() throws Exception {
        // With the default route the answer must be JSON with channel organic, and the attribution
        // SDK must return the same string from getResponseStr.
        AtomicReference<Object> result = startAttribute();
        JSONObject answer = new JSONObject((String) result.get());
        assertEquals("organic", answer.getString("channel"));
        assertEquals(answer.toString(), com.valderia.core.func.attribute.SEAttributeSDK.getInstance().getResponseStr(activity));

        // Replaces the attribute route so the second run fails; the server's code must come
        // through as the error's domain code.
        server.route("attribute", request -> new GameServerStandIn.Reply(GameServerStandIn.CODE_INVALID, "attribution refused", null));
        Object error = startAttribute().get();
        assertEquals(GameServerStandIn.CODE_INVALID, ((BranelinSDKError) error).getDomainCode());
    }
}
