/*
 * Drives the SDK's ad calls the way a Unity game does, through BraneLinSDK static methods, and
 * checks what reaches UnityPlayer.MESSAGES, game listeners, the window manager and started
 * activities. setUp makes one GameServerStandIn and one Activity for the whole class and
 * initialises ads once against them. Before every test it waits until the "level_end" rewarded
 * video and the "pause" interstitial are ready, then clears the Unity message list so each test
 * reads only its own messages. idleUntil advances both the main looper and real time, because
 * loading moves between the looper and other threads. messages, methods, find and adWindow turn
 * the recorded messages and added windows into values the tests compare.
 */
package com.branelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.branelin.interact.BraneLinImageInteractAdListener;
import com.branelin.interact.BraneLinInteractAdListener;
import com.branelin.interact.BraneLinVideoInteractListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.galvono.JDAdMasterManager;
import com.galvono.JDLoadedAdMessage;
import com.lansania.common.LansaNiaLifecycleManager;
import com.lansania.common.LifecycleListener;
import com.lansania.interact.JDInteractWebView;
import com.lansania.interact.LansaNiaVideoInteract;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.mobileads.LansaNiaView;
import com.lansania.network.AdResponse;
import com.lansania.splashads.SplashActivity;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.device.Puid;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.GameServerStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The ad jobs as Unity calls them: BraneLinSDK statics, answers through UnityPlayer. The ad config
 * comes from the game-server stand-in (data/ad_config.json); the AppLovin MAX stand-in fills every
 * line item that names a placement.
 */
@RunWith(RobolectricTestRunner.class)
public class BraneLinSDKAdsTest {
    /**
     * Static so the server and activity outlive one test instance: JUnit 4 builds a new instance
     * for every test method, so instance fields would start them again for each test.
     */
    private static GameServerStandIn server;
    /**
     * The single game Activity that ads are initialised against; adWindow looks up its window
     * manager and the lifecycle test passes it to the SDK.
     */
    private static Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started only on the first test and kept until stopServer runs after the class, so later
        // setUp calls skip it.
        if (server == null) {
            // The project is found from the user.dir property, the working directory of the test
            // run.
            server = GameServerStandIn.forProject(new File(System.getProperty("user.dir")));
            server.start();
        }
        // Set before every test rather than once, so the holder always points at the application
        // of the test now running.
        ApplicationContextHolder.set(RuntimeEnvironment.getApplication());
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The plugin type is set before initAds, so the SDK is already marked as running under
            // Unity when ads start.
            LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.UNITY;
            BraneLinSDK.initAds(activity, "game_test", Puid.getPuid(activity), null);
        }
        // Every test first waits for these two entries; the rewarded unit reloads after a show, so
        // a test after a rewarded show may wait here for that reload.
        idleUntil(() -> BraneLinSDK.hasRewardedVideo("level_end") && BraneLinSDK.hasInterstitial("pause"));
        // Locks the list the same way messages() does, so the clear never runs in the middle of a
        // copy.
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
    }

    @AfterClass
    public static void stopServer() {
        // the port is the project's one, which other test classes start the stand-in on too
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Checks the condition before each round, so a condition that already holds returns at once.
     * Otherwise it runs up to 500 rounds, each moving the looper clock 20 ms and sleeping 20 ms of
     * real time, so about 10 s of wall clock at most; then the assert fails with "condition not
     * reached".
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Moving the looper clock runs posted and delayed main-thread tasks, and the sleep
            // gives work on other threads, such as requests to the server, time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Returns a copy made under the lock, so callers can iterate while callbacks keep adding
     * messages.
     */
    private static List<String> messages() {
        synchronized (UnityPlayer.MESSAGES) {
            return new ArrayList<>(UnityPlayer.MESSAGES);
        }
    }

    /**
     * Each message has the form "Class.method(args)": for
     * "MopubManager.rewardedVideoDidFailToPlay(bonus)" the text between the first '.' and the
     * first '(' is "rewardedVideoDidFailToPlay".
     */
    private static List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (String m : messages()) {
            methods.add(m.substring(m.indexOf('.') + 1, m.indexOf('(')));
        }
        return methods;
    }

    @Test
    public void adInitLoadsTheUnitsAndAFailingLineItemFallsThroughToTheNext() {
        // The loaded-ad entry for unit rv_main records the line item that filled it: placement
        // max-rv-1 at price 3.5, compared with a tolerance because the price is a double.
        JDLoadedAdMessage reward = JDAdMasterManager.getLoadedAdMap().get("rv_main");
        assertEquals(3.5, reward.getPrice(), 0.0001);
        assertEquals("max-rv-1", reward.getmServerExtras().get("placement_id"));
        assertTrue(JDAdMasterManager.getLoadedAdMap().containsKey("int_main"));
    }

    @Test
    public void showVideoAdPlaysAndUnityHearsAppearFinishDisappear() throws Exception {
        // none for a unit the manager does not know
        assertTrue(LansaNiaRewardedVideos.getAvailableRewards("no_such_unit").isEmpty());
        // The call names the game entry "level_end", not the unit; the appear message below shows
        // that the entry was served by unit rv_main.
        BraneLinSDK.showVideoAd("level_end");
        idleUntil(() -> methods().contains("rewardedVideoDidDisappear"));
        // the unit now offers the reward its network reported
        assertEquals("[coins:1]", LansaNiaRewardedVideos.getAvailableRewards("rv_main").toString());
        List<String> methods = methods();
        // Only the first three methods are compared, because the reload after the close can add
        // more messages.
        assertEquals(List.of("rewardedVideoDidAppear", "rewardedVideoDidFinishPlay", "rewardedVideoDidDisappear"),
                methods.subList(0, 3));
        // The regex drops everything up to the first '(' and the final ')', leaving the JSON
        // argument; the greedy (.*) keeps any parentheses inside the JSON.
        JSONObject appear = new JSONObject(messages().get(0).replaceAll("^[^(]*\\((.*)\\)$", "$1"));
        assertEquals("level_end", appear.getString("gameEntry"));
        // adInfo ties the reported entry to the unit that actually played.
        assertEquals("rv_main", appear.getJSONObject("adInfo").getString("adUnitId"));
        // the unit is loaded again after the close
        idleUntil(() -> BraneLinSDK.hasRewardedVideo("level_end"));
    }

    @Test
    public void gameListenerHearsTheSameRewardedEvents() throws Exception {
        final List<String> heard = new ArrayList<>();
        // A game listener hears the same rewarded events. The finally block calls
        // setUnityAdsCallBack so this listener is not left in place for later tests, even when an
        // assertion fails.
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String e, BranelinAdInfo i) {}
            public void onRewardedVideoLoadFailure(String e, int c, String m) {}
            public void onRewardedVideoStarted(String e, BranelinAdInfo i) { heard.add("started:" + e); }
            public void onRewardedVideoPlaybackError(String e, int c, String m) { heard.add("error:" + e); }
            public void onRewardedVideoClicked(String e, BranelinAdInfo i) {}
            public void onRewardedVideoClosed(String e, BranelinAdInfo i) { heard.add("closed:" + e); }
            public void onRewardedVideoCompleted(String e, BranelinAdInfo i) { heard.add("completed:" + e); }
        });
        try {
            BraneLinSDK.showVideoAd("level_end");
            idleUntil(() -> heard.contains("closed:level_end"));
            // An exact list, so no playback error was reported and the order was started,
            // completed, closed.
            assertEquals(List.of("started:level_end", "completed:level_end", "closed:level_end"), heard);
        } finally {
            BraneLinSDK.setUnityAdsCallBack();
        }
    }

    @Test
    public void showVideoAdWithoutALoadedUnitFailsToPlay() throws Exception {
        // Nothing is loaded for entry "bonus", so showing it can only fail.
        assertFalse(BraneLinSDK.hasRewardedVideo("bonus"));
        BraneLinSDK.showVideoAd("bonus");
        idleUntil(() -> methods().contains("rewardedVideoDidFailToPlay"));
        // Unlike the appear message, the failure message carries just the entry name and no JSON.
        assertEquals("MopubManager.rewardedVideoDidFailToPlay(bonus)", messages().get(0));
    }

    @Test
    public void showInterstitialAdAppearsThenDisappears() throws Exception {
        BraneLinSDK.showInterstitialAd("pause");
        idleUntil(() -> methods().contains("interstitialDidDisappear"));
        // The whole list is compared, so no message other than appear and disappear was sent.
        assertEquals(List.of("interstitialDidAppear", "interstitialDidDisappear"), methods());
        assertTrue(messages().get(0).contains("\"gameEntry\":\"pause\""));
    }

    /**
     * Depth-first search that checks the root first and returns the first match in child order, or
     * null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window the ad manager added to the game activity, told by what it holds. */
    private static View adWindow(boolean banner) {
        // Walks the views Robolectric's window manager shadow records as added. A banner window is
        // one holding a LansaNiaView and a native window one holding a MaxNativeAdView; null means
        // no such window is attached.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if ((banner ? find(view, LansaNiaView.class) : find(view, MaxNativeAdView.class)) != null) {
                return view;
            }
        }
        return null;
    }

    private static int verticalGravity(View window) {
        // Keeps only the vertical bits of the window's gravity: BOTTOM | CENTER_HORIZONTAL, 0x51,
        // masked with 0x70 gives BOTTOM, 0x50.
        return ((WindowManager.LayoutParams) window.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    private static Intent nextStartedActivity() {
        // Each call takes the next queued intent off the application's shadow, so a test reads the
        // screens it started in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void bannerShowsAtBottomAndTopWithAndWithoutABannerBidAndDismissRemovesIt() throws Exception {
        // This is the manager's live map, so entries put here change what the next show does; the
        // finally block removes both keys so other tests see no bidding group.
        Map<String, Map<String, JSONArray>> biddings = JDAdMasterManager.getBiddingsMap();
        try {
            // a bidding group for another ad type only: the banner loads its own line items
            biddings.put("reward", new HashMap<>(Map.of("reward", new JSONArray())));
            // Argument 0 places the banner at the bottom and 1 at the top, as the gravity asserts
            // check.
            BraneLinSDK.showBanner(0);
            idleUntil(() -> adWindow(true) != null);
            assertEquals(Gravity.BOTTOM, verticalGravity(adWindow(true)));
            // With only a reward group present, the banner filled from its own line item,
            // placement max-banner-1.
            assertEquals("max-banner-1", JDAdMasterManager.getLoadedAdMap().get("banner_main").getmServerExtras().get("placement_id"));
            BraneLinSDK.dismissBanner();
            idleUntil(() -> adWindow(true) == null);

            // a banner bidding group: the auction's bid is tried first, and dismiss takes it out again
            biddings.put("banner", new HashMap<>(Map.of("banner", new JSONArray(
                    "[{\"network\":\"max\",\"networkData\":{\"placement_id\":\"max-banner-bid\"}}]"))));
            // With a banner group present, the bid's placement max-banner-bid is the one that
            // loads.
            BraneLinSDK.showBanner(1);
            idleUntil(() -> adWindow(true) != null);
            assertEquals(Gravity.TOP, verticalGravity(adWindow(true)));
            assertEquals("max-banner-bid", JDAdMasterManager.getLoadedAdMap().get("banner_main").getmServerExtras().get("placement_id"));
            BraneLinSDK.dismissBanner();
            idleUntil(() -> adWindow(true) == null);
            // After the dismiss, banner_main holds exactly one ordered line item, so the bid entry
            // is not left in its list.
            assertEquals(1, JDAdMasterManager.getAdunitSetting().get("banner_main").getOrderlineItems().size());
        } finally {
            biddings.remove("reward");
            biddings.remove("banner");
        }
    }

    @Test
    public void bannerWithABiddingConfigOfNoGroupStillShowsItsLineItem() throws Exception {
        Map<String, Map<String, JSONArray>> biddings = JDAdMasterManager.getBiddingsMap();
        try {
            // a banner bidding config with no group: no auction request goes out, the banner loads its line items
            biddings.put("banner", new HashMap<>());
            BraneLinSDK.showBanner(0);
            idleUntil(() -> adWindow(true) != null);
            assertEquals("max-banner-1", JDAdMasterManager.getLoadedAdMap().get("banner_main").getmServerExtras().get("placement_id"));
            BraneLinSDK.dismissBanner();
            idleUntil(() -> adWindow(true) == null);
        } finally {
            biddings.remove("banner");
        }
    }

    @Test
    public void nativeFixedOverlayTellsUnityOfTheClickAndCloseAndAStyleGoesToTheCustomListener() throws Exception {
        // The native entry is not part of setUp's wait, so this test waits for it separately.
        idleUntil(() -> BraneLinSDK.hasNativeAd("native_spot"));
        BraneLinSDK.showNativeAdFixed("native_spot", 1, 1);
        idleUntil(() -> adWindow(false) != null);
        // With these arguments the native overlay's window sits at the top of the screen.
        assertEquals(Gravity.TOP, verticalGravity(adWindow(false)));
        // Clicks the first Button found in the native window. The exact message list that follows
        // shows that the fixed show itself sent no appear message to Unity.
        find(adWindow(false), Button.class).performClick();
        BraneLinSDK.closeNativeAd("native_spot");
        idleUntil(() -> adWindow(false) == null);
        assertEquals(List.of("MopubManager.onNativeAdClicked(native_spot)", "MopubManager.onNativeAdDismissed(native_spot)"), messages());

        final List<String> heard = new ArrayList<>();
        // A one-slot array so the anonymous listener can hand the view back out; locals it
        // captures must be effectively final.
        final View[] handed = new View[1];
        BraneLinSDK.setNativeCustomListener(new BranelinSDKNativeCustomAdListener() {
            public void onNativeAdLoadSuccess(String e, View v, String style) { heard.add("loaded:" + e + ":" + style); handed[0] = v; }
            public void onNativeAdLoadFail(String e, String m, int c) { heard.add("failed:" + e); }
            public void onNativeAdDidShown(String e, String style) { heard.add("shown:" + e + ":" + style); }
            public void onNativeAdClicked(String e, String style) { heard.add("clicked:" + e + ":" + style); }
            public void onNativeAdDismissed(String e, View v, String style) { heard.add("dismissed:" + e + ":" + style); }
        });
        // This overload takes a style, a width and an activity, and hands the view to the custom
        // listener rather than adding a window.
        BraneLinSDK.showNativeAdFixed("card_spot", "card", 300f, activity);
        idleUntil(() -> heard.contains("shown:card_spot:card"));
        assertEquals("loaded:card_spot:card", heard.get(0));
        // A click on the MaxNativeAdView inside the handed view is reported with the same entry
        // and style.
        find(handed[0], MaxNativeAdView.class).performClick();
        assertEquals("clicked:card_spot:card", heard.get(heard.size() - 1));
    }

    @Test
    public void splashFromTheConfigLoadsThenShowsInSplashActivityUntilSkipped() throws Exception {
        final List<String> heard = new ArrayList<>();
        BraneLinSDK.setSplashListener(new BraneLinSplashAdListener() {
            public void onSplashLoaded() { heard.add("loaded"); }
            public void onSplashFailed(int status, String s) { heard.add("failed"); }
            public void onSplashDismissed() { heard.add("dismissed"); }
            public void onSplashShow() { heard.add("show"); }
            public void onSplashClicked() { heard.add("clicked"); }
        });
        Context app = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(app);
        // The container is never attached to any window.
        BraneLinSDK.initSplash(app, container);
        idleUntil(BraneLinSDK::hasSplash);
        // Showing starts SplashActivity rather than drawing into the container; Robolectric does
        // not run that activity on its own, so the test builds it from the intent.
        BraneLinSDK.showSplash(app, container);
        Intent intent = nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        idleUntil(() -> heard.contains("show"));
        // Once shown, the splash no longer counts as ready.
        assertFalse(BraneLinSDK.hasSplash());
        // The Button in the splash window finishes the activity, and the listener ends on
        // dismissed with no clicked event.
        find(splash.get().getWindow().getDecorView(), Button.class).performClick();
        assertTrue(splash.get().isFinishing());
        assertEquals(List.of("loaded", "show", "dismissed"), heard);
    }

    @Test
    public void webInteractOpensThePageForTheEntryAndTellsTheListener() throws Exception {
        final List<String> heard = new ArrayList<>();
        BraneLinSDK.setInteractAdListener(new BraneLinInteractAdListener() {
            public void interactAdStartLoading(String e, BranelinAdInfo i) { heard.add("startLoading:" + e); }
            public void interactAdDidAppear(String e, BranelinAdInfo i) { heard.add("appear:" + e); }
            public void interactAdDidFailToShow(String e, BranelinAdInfo i) { heard.add("fail:" + e); }
            public void interactAdReload(String e, BranelinAdInfo i) { heard.add("reload:" + e); }
            public void interactAdDidShow(String e, BranelinAdInfo i) { heard.add("show:" + e); }
            public void interactAdDidClose(String e, BranelinAdInfo i) { heard.add("close:" + e); }
        });
        assertTrue(BraneLinSDK.hasInteractAd("gift"));
        BraneLinSDK.showInteractAd("gift");
        Intent intent = nextStartedActivity();
        assertEquals(JDInteractWebView.class.getName(), intent.getComponent().getClassName());
        // The page is carried as a serialized AdResponse extra; its URL ends with the creative
        // path served for entry "gift".
        assertTrue(((AdResponse) intent.getSerializableExtra("adResponse")).getUrl().endsWith("/ads/creative/interact.html"));
        ActivityController<JDInteractWebView> web = Robolectric.buildActivity(JDInteractWebView.class, intent).setup();
        // Taking the web screen through pause, stop and destroy is what produces the close event;
        // the exact list shows no show or fail event was sent.
        web.pause().stop().destroy();
        assertEquals(List.of("startLoading:gift", "appear:gift", "close:gift"), heard);

        // a page the game names itself opens for its entry
        BraneLinSDK.showWebInteractAd("gift", "http://127.0.0.1/page.html", false, "interact", "web-2");
        // The page the game passed in keeps its URL unchanged, and the entry travels as the
        // "entrance" extra.
        intent = nextStartedActivity();
        assertEquals("gift", intent.getStringExtra("entrance"));
        assertEquals("http://127.0.0.1/page.html", ((AdResponse) intent.getSerializableExtra("adResponse")).getUrl());
    }

    @Test
    public void videoInteractPlaysToTheEndThenOpensItsPage() throws Exception {
        final List<String> heard = new ArrayList<>();
        BraneLinSDK.setVideoInteractListener(new BraneLinVideoInteractListener() {
            public void videoInteractAdDidStartPlayingVideo(String e, BranelinAdInfo i) { heard.add("start:" + e); }
            public void videoInteractAdDidEndPlayingVideo(String e, BranelinAdInfo i) { heard.add("end:" + e); }
            public void videoInteractDidTap(String e, BranelinAdInfo i) { heard.add("tap:" + e); }
            public void videoInteractDidPlayError(String e, BranelinAdInfo i) { heard.add("error:" + e); }
        });
        assertTrue(BraneLinSDK.hasVideoInteract("gift"));
        BraneLinSDK.showVideoInteract("gift");
        Intent intent = nextStartedActivity();
        assertEquals(LansaNiaVideoInteract.class.getName(), intent.getComponent().getClassName());
        // Playing the video to its end finishes this activity and starts JDInteractWebView, which
        // the last assert takes from the queue.
        ActivityController<LansaNiaVideoInteract> video = Robolectric.buildActivity(LansaNiaVideoInteract.class, intent).setup();
        idleUntil(() -> heard.contains("end:gift"));
        assertEquals(List.of("start:gift", "end:gift"), heard);
        assertTrue(video.get().isFinishing());
        assertEquals(JDInteractWebView.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageInteractFetchesItsImageFromTheServerAndATapOpensThePage() throws Exception {
        final List<String> heard = new ArrayList<>();
        final View[] preview = new View[1];
        BraneLinSDK.setImageInteractListener(new BraneLinImageInteractAdListener() {
            public void imageInteractDidLoad(View v, Size s, String e, BranelinAdInfo i) { heard.add("load:" + e + ":" + s); preview[0] = v; }
            public void imageInteractDidTap(View v, Size s, String e, BranelinAdInfo i) { heard.add("tap:" + e); }
            public void imageInteractDidLoadFailedForEntry(String e, Size s, int c, String m) { heard.add("failed:" + e + ":" + c); }
        });
        // The 64x16 size is ready for "gift" while 320x50 is not; Size prints as "64x16", which
        // the load event shows.
        Size size = new Size(64, 16);
        assertTrue(BraneLinSDK.hasImageInteract("gift", size));
        assertFalse(BraneLinSDK.hasImageInteract("gift", new Size(320, 50)));
        BraneLinSDK.showImageInteract("gift", size);
        idleUntil(() -> !heard.isEmpty());
        assertEquals("load:gift:64x16", heard.get(0));
        // A click on the previewed view reports a tap and starts the page activity.
        preview[0].performClick();
        assertEquals("tap:gift", heard.get(1));
        assertEquals(JDInteractWebView.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smartAdShowsTheHighestPricedReadyType() throws Exception {
        // setUp left both the rewarded and the interstitial unit ready; the rewarded unit rv_main
        // plays and no interstitial appears.
        assertTrue(BraneLinSDK.hasSmartAd("smart_spot"));
        BraneLinSDK.showSmartAd("smart_spot");
        idleUntil(() -> methods().contains("rewardedVideoDidDisappear"));
        assertFalse(methods().contains("interstitialDidAppear"));
        assertTrue(messages().get(0).contains("\"adUnitId\":\"rv_main\""));
    }

    @Test
    public void inGameOnlineParamsReachUnity() throws Exception {
        // Messages are read right after the call with no idling, so the answer is already recorded
        // when getInGameOnlineParams returns.
        BraneLinSDK.getInGameOnlineParams();
        JSONObject params = new JSONObject(messages().get(0).replaceAll("^[^(]*\\((.*)\\)$", "$1"));
        assertEquals("inGameOnlineParams", methods().get(0));
        assertEquals("2", params.getString("coin_bonus"));
        assertEquals("5", params.getString("daily_cap"));
    }

    @Test
    public void lifecycleCallsReachTheLifecycleListeners() {
        final List<String> heard = new ArrayList<>();
        // The listener is registered on the manager for this activity; heard.clear() then drops
        // anything it heard while being added.
        LansaNiaLifecycleManager.getInstance(activity).addLifecycleListener(new LifecycleListener() {
            public void onCreate(Activity a) { }
            public void onStart(Activity a) { heard.add("start"); }
            public void onPause(Activity a) { heard.add("pause"); }
            public void onResume(Activity a) { heard.add("resume"); }
            public void onRestart(Activity a) { }
            public void onStop(Activity a) { heard.add("stop"); }
            public void onDestroy(Activity a) { heard.add("destroy"); }
            public void onBackPressed(Activity a) { }
        });
        heard.clear();
        // Each BraneLinSDK lifecycle call reaches the listener exactly once and in call order; the
        // exact list shows it.
        BraneLinSDK.onStart(activity);
        BraneLinSDK.onResume(activity);
        BraneLinSDK.onPause(activity);
        BraneLinSDK.onStop(activity);
        BraneLinSDK.onDestroy(activity);
        assertEquals(List.of("start", "resume", "pause", "stop", "destroy"), heard);
    }
}
