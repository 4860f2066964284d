package com.branelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvono.JDAdMasterManager;
import com.galvono.JDLoadedAdMessage;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.device.Puid;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServerStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ad jobs as Unity calls them: BraneLinSDK statics, answers through UnityPlayer. The ad config
 * comes from the game-server stand-in (data/ad_config.json); the AppLovin MAX stand-in fills every
 * line item that names a placement.
 */
@RunWith(RobolectricTestRunner.class)
public class BraneLinSDKAdsTest {
    private static GameServerStandIn server;
    private static Activity activity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = GameServerStandIn.forProject(new File(System.getProperty("user.dir")));
            server.start();
        }
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            ApplicationContextHolder.set(activity.getApplicationContext());
            LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.UNITY;
            BraneLinSDK.initAds(activity, "game_test", Puid.getPuid(activity), null);
        }
        idleUntil(() -> BraneLinSDK.hasRewardedVideo("level_end") && BraneLinSDK.hasInterstitial("pause"));
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static List<String> messages() {
        synchronized (UnityPlayer.MESSAGES) {
            return new ArrayList<>(UnityPlayer.MESSAGES);
        }
    }

    private static List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (String m : messages()) {
            methods.add(m.substring(m.indexOf('.') + 1, m.indexOf('(')));
        }
        return methods;
    }

    @Test
    public void adInitLoadsTheUnitsAndAFailingLineItemFallsThroughToTheNext() {
        JDLoadedAdMessage reward = JDAdMasterManager.getLoadedAdMap().get("rv_main");
        assertEquals(3.5, reward.getPrice(), 0.0001);
        assertEquals("max-rv-1", reward.getmServerExtras().get("placement_id"));
        assertTrue(JDAdMasterManager.getLoadedAdMap().containsKey("int_main"));
    }

    @Test
    public void showVideoAdPlaysAndUnityHearsAppearFinishDisappear() throws Exception {
        BraneLinSDK.showVideoAd("level_end");
        idleUntil(() -> methods().contains("rewardedVideoDidDisappear"));
        List<String> methods = methods();
        assertEquals(List.of("rewardedVideoDidAppear", "rewardedVideoDidFinishPlay", "rewardedVideoDidDisappear"),
                methods.subList(0, 3));
        JSONObject appear = new JSONObject(messages().get(0).replaceAll("^[^(]*\\((.*)\\)$", "$1"));
        assertEquals("level_end", appear.getString("gameEntry"));
        assertEquals("rv_main", appear.getJSONObject("adInfo").getString("adUnitId"));
        // the unit is loaded again after the close
        idleUntil(() -> BraneLinSDK.hasRewardedVideo("level_end"));
    }

    @Test
    public void gameListenerHearsTheSameRewardedEvents() throws Exception {
        final List<String> heard = new ArrayList<>();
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
            assertEquals(List.of("started:level_end", "completed:level_end", "closed:level_end"), heard);
        } finally {
            BraneLinSDK.setUnityAdsCallBack();
        }
    }

    @Test
    public void showVideoAdWithoutALoadedUnitFailsToPlay() throws Exception {
        assertFalse(BraneLinSDK.hasRewardedVideo("bonus"));
        BraneLinSDK.showVideoAd("bonus");
        idleUntil(() -> methods().contains("rewardedVideoDidFailToPlay"));
        assertEquals("MopubManager.rewardedVideoDidFailToPlay(bonus)", messages().get(0));
    }

    @Test
    public void showInterstitialAdAppearsThenDisappears() throws Exception {
        BraneLinSDK.showInterstitialAd("pause");
        idleUntil(() -> methods().contains("interstitialDidDisappear"));
        assertEquals(List.of("interstitialDidAppear", "interstitialDidDisappear"), methods());
        assertTrue(messages().get(0).contains("\"gameEntry\":\"pause\""));
    }
}
