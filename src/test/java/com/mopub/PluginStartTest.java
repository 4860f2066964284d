/*
 * Starts the SDK the way the engine plug-ins do, against a local GameServerStandIn, and checks the
 * messages that reach the game. Unity replies are read from UnityPlayer.MESSAGES and Cocos replies
 * from Cocos2dxJavascriptJavaBridge.SCRIPTS. Both lists and the static init flag are reset before
 * each test. Most tests must first register a game activity with startUnityGame and reach
 * sdkInitSuccess before other plug-in calls, and some then sign in with a device login.
 */
package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.branelin.BranelinUnityPlugin;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.task.MainLooperWait;
import com.ralradex.push.core.JodoPushClient;
import com.ralradex.push.core.init.PushManager;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.lifecycle.HeartbeatHandler;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

/**
 * The start as the engines make it: the plug-ins' init through BranelinSDKCore to the game-server
 * stand-in, and the calls that reach the game as engine messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = GameServerStandIn.forProject(new File("."));
        server.start();
        // The message lists are static and cleared under their own locks, since unityMessage
        // returns the first match and a message left over from an earlier test would satisfy it.
        CmdSdkinit.hadinitSucceed = false;
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
        synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
            Cocos2dxJavascriptJavaBridge.SCRIPTS.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
        LifeCycleBridge.mActivity = null;
    }

    /**
     * Registers a plain activity with LifeCycleBridge as the game's; an init without this is
     * expected to fail, as the 10022 test shows.
     */
    static Activity startUnityGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCycleBridge.onActivityCreate(activity, null);
        return activity;
    }

    /**
     * For "MopubManager.sdkInitSuccess(success)" this returns "success", the text between the
     * first parenthesis and the last character. Messages are not removed, so a second call for the
     * same method finds the same message again.
     */
    static String unityMessage(String method) throws InterruptedException {
        AtomicReference<String> found = new AtomicReference<>();
        MainLooperWait.until(() -> {
            synchronized (UnityPlayer.MESSAGES) {
                for (String m : UnityPlayer.MESSAGES) {
                    if (m.startsWith("MopubManager." + method + "(")) {
                        found.set(m.substring(m.indexOf('(') + 1, m.length() - 1));
                        return true;
                    }
                }
            }
            return false;
        }, 30000);
        assertNotNull("Unity never heard " + method + ": " + UnityPlayer.MESSAGES, found.get());
        return found.get();
    }

    @Test
    public void unityInitReachesSdkInitSuccessWithTheOnlineParams() throws Exception {
        Activity activity = startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        // The init result must reach Unity as success, and the core must then report itself
        // initialised.
        assertEquals("success", unityMessage("sdkInitSuccess"));
        assertTrue(BranelinSDKCore.getInstance().isHasInit());
        MopubUnityPlugin.getAFInstallConversionData();
        JSONObject conversion = new JSONObject(unityMessage("aFInstallConversionData"));
        assertEquals("Organic", conversion.getString("af_status"));
        assertEquals("true", conversion.getString("is_first_launch"));
        // The region is checked both on its own and inside the device info JSON.
        assertEquals("US", MopubUnityPlugin.getRegion());
        JSONObject device = new JSONObject(MopubUnityPlugin.getDeviceInfo());
        assertEquals("US", device.getString("region"));
        assertEquals("127.0.0.1", device.getString("ip"));
        assertEquals(Puid.getPuid(activity), MopubUnityPlugin.getPuid());
        assertTrue(Long.parseLong(MopubUnityPlugin.getTimeStamp()) > 0);
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, MopubUnityPlugin.getVersion());
        android.content.pm.SigningInfo signing = org.robolectric.shadow.api.Shadow.newInstanceOf(android.content.pm.SigningInfo.class);
        Shadows.shadowOf(signing).setSignatures(new android.content.pm.Signature[]{new android.content.pm.Signature("0102")});
        // The package gets a single signature before the sign digests are read; the expected
        // strings are fixed values for that signature.
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        assertEquals("0C:B9:88:D0:42:A7:F2:8D:D5:FE:2B:55:B3:F5:AC:7A", MopubUnityPlugin.getAppSignMD5());
        assertEquals("0C:A6:23:E2:85:5F:2C:75:C8:42:AD:30:2F:E8:20:E4:1B:4D:19:7D", MopubUnityPlugin.getAppSignSHA1());
        assertTrue(MopubUnityPlugin.getAppSignSHA256().startsWith("A1:28:71:FE"));
    }

    @Test
    public void initWithoutAGameActivityFailsAndAServerErrorFallsBackToTheLastParams() throws Exception {
        MopubUnityPlugin.init("1.0.0");
        // With no game activity registered yet, init is expected to fail with 10022.
        assertTrue(unityMessage("sdkInitFailed").contains("10022"));

        startUnityGame();
        // With onlineParam answering 5001, init through the other plug-in class is still expected
        // to reach sdkInitSuccess.
        server.route("config/onlineParam", request -> new GameServerStandIn.Reply(5001, "server busy", null));
        // BranelinUnityPlugin is used here, yet its reply is still looked up under MopubManager.
        BranelinUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");
    }

    @Test
    public void onlineParamsWithANonNumericPlayTimeLimitStillFinishInit() throws Exception {
        startUnityGame();
        // time_minute "abc" is not a number; init must still succeed and apply the other fields
        // from the same reply.
        server.route("config/onlineParam", request -> new GameServerStandIn.Reply(0, "ok", new JSONObject(
                "{\"region\":\"JP\",\"sdk_params\":{\"switching\":{\"addiction\":[{\"enable\":\"true\","
                        + "\"onlineTimeLimit\":[{\"time_minute\":\"abc\",\"rule\":\"rest\"}]}]}}}")));
        MopubUnityPlugin.init("1.0.0");
        assertEquals("success", unityMessage("sdkInitSuccess"));
        // the params after the bad limit are still applied
        assertEquals("JP", MopubUnityPlugin.getRegion());
    }

    @Test
    public void eachPlayTimeReminderOfADayIsPosted() throws Exception {
        startUnityGame();
        server.route("config/onlineParam", request -> new GameServerStandIn.Reply(0, "ok", new JSONObject(
                "{\"sdk_params\":{\"switching\":{\"addiction\":[{\"enable\":\"true\",\"onlineTimeLimit\":["
                        + "{\"time_minute\":\"0.1\",\"rule\":\"continue\"},{\"time_minute\":\"1\",\"rule\":\"continue\"}]}]}}}")));
        MopubUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");
        MopubUnityPlugin.loginWithDevice();
        unityMessage("sdkLoginDeviceSuccess");
        ResumeWatcher watcher = new ResumeWatcher();
        EventBus.getDefault().register(watcher);
        try {
            JMData.onlineLimit();
            // From here the main looper's clock drives the heartbeat, so the loop below controls
            // how much play time passes.
            HeartbeatHandler.getInstance().restart();
            // two minutes of play pass both the 6 s and the one-minute limit
            for (int i = 0; i < 120; i++) {
                // Advancing one second at a time, 120 steps, lets each tick run at its own time
                // instead of the clock jumping once.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            // Exactly two ONLINE_TIME events: one for each limit, none repeated.
            assertEquals(2, java.util.Collections.frequency(watcher.types, SDKEventBusMsgType.ONLINE_TIME));
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void cocosInitAndMobileCodeLoginReplyThroughTheCocosBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // A Cocos2dxActivity is registered as the game activity, so replies come back as scripts
        // rather than Unity messages.
        LifeCycleBridge.onActivityCreate(activity, null);
        MopubCocosPlugin.init("1.0.0");
        // Waits for any text naming sdkInitSuccess, then checks the full form of the callback
        // call.
        MainLooperWait.until(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("sdkInitSuccess"), 30000);
        assertTrue(Cocos2dxJavascriptJavaBridge.SCRIPTS.toString(),
                Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("window.get_mopub_callback().sdkInitSuccess("));
        MopubCocosPlugin.loginWithMobile("13800138000", "123456", "", true);
        // The waits match only the name's prefix; the assertions that follow require the Success
        // variant.
        MainLooperWait.until(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("sdkLoginMobile"), 30000);
        assertTrue(Cocos2dxJavascriptJavaBridge.SCRIPTS.toString(),
                Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("sdkLoginMobileSuccess("));
        MopubCocosPlugin.linkMobile(true, "13900139000", "123456", false, "");
        MainLooperWait.until(() -> Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("sdkLinkMobile"), 30000);
        assertTrue(Cocos2dxJavascriptJavaBridge.SCRIPTS.toString(),
                Cocos2dxJavascriptJavaBridge.SCRIPTS.toString().contains("sdkLinkMobileSuccess("));
    }

    @Test
    public void serverBackedCallsReachUnity() throws Exception {
        startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");

        MopubUnityPlugin.fetchIPv4Info();
        // The fetched IP info must reach Unity and include the local address.
        assertTrue(unityMessage("fetchIPv4InfoSuccess").contains("127.0.0.1"));
        MopubUnityPlugin.isShowAd("banner");
        assertEquals("true", unityMessage("isShowAdSuccess"));
        MopubUnityPlugin.onRoleLoaded("s1", "Server One", "r1", "Hero", "10", "ch1", 100, 5);
        // The role is set asynchronously after onRoleLoaded, so the test waits for the current
        // role id.
        MainLooperWait.until(() -> "r1".equals(GameConfigManager.getInstance().getCurrentRoleId()), 10000);
        assertEquals("r1", GameConfigManager.getInstance().getCurrentRoleId());

        AtomicReference<CmdLoggedConfig.LoggedConfigBean> bean = new AtomicReference<>();
        // The failure branch records nothing, so a failed fetch shows up as a timeout and a null
        // bean.
        BranelinSDKCore.getInstance().getLoggedConfig("r1", "s1", 10, new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean result) {
                bean.set(result);
            }

            @Override
            public void failure(BranelinCoreError error) {
            }
        });
        MainLooperWait.until(() -> bean.get() != null, 20000);
        assertNotNull(bean.get());
        // The fetched bean must equal the one the core keeps.
        assertEquals(bean.get(), BranelinSDKCore.getInstance().getMloggedConfigBean());
    }

    @Test
    public void accountAndRealNameCallsReachUnityAsTheirMessages() throws Exception {
        startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");

        MopubUnityPlugin.loginWithEmail("nobody@example.com", "secret", "000000");
        // A login the server is expected to reject, which must reach Unity as sdkLoginEmailFailed.
        unityMessage("sdkLoginEmailFailed");
        // the push core registers once per process (an earlier test's login in this JVM did it):
        // this test starts it unregistered, as JodoPushClientTest does
        java.lang.reflect.Field initialized = PushManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // The dispatcher class is read by name, and its registered platform is cleared together
        // with the initialized flag.
        java.lang.reflect.Field platform = Class.forName("com.ralradex.push.core.init.PushReceiverDispatcher")
                .getDeclaredField("registeredPlatform");
        platform.setAccessible(true);
        platform.set(null, null);
        MopubUnityPlugin.loginWithDevice();
        JSONObject login = new JSONObject(unityMessage("sdkLoginDeviceSuccess"));
        // The session token must be non-empty, and the current access token must name the same
        // account as the login reply.
        assertFalse(login.getString("sessionToken").isEmpty());
        assertEquals(login.getString("accountID"), new JSONObject(MopubUnityPlugin.currentAccessToken()).getString("accountID"));
        // the login registers the device with the push API that push_host names, the account as its alias
        MainLooperWait.until(() -> server.pushDevices.containsKey(String.valueOf(JodoPushClient.getDeviceId()))
                && server.pushDevices.get(JodoPushClient.getDeviceId()).alias != null, 20000);
        assertNotNull("no push device", server.pushDevices.get(String.valueOf(JodoPushClient.getDeviceId())));
        // The registered device's alias must be the logged-in account id.
        assertEquals(login.getString("accountID"), server.pushDevices.get(JodoPushClient.getDeviceId()).alias);

        MopubUnityPlugin.createInviteCode();
        assertFalse(unityMessage("createInviteCodeSuccess").isEmpty());
        MopubUnityPlugin.fetchPaidAmountMonthly(6000);
        // The queried amount is expected back unchanged as queryAmount.
        assertEquals(6000, new JSONObject(unityMessage("fetchPaidAmountMonthlySuccess")).getInt("queryAmount"));
        MopubUnityPlugin.queryRealnameInfo();
        // Only the arrival of some queryRealnameInfo message is checked, success or failure.
        MainLooperWait.until(() -> UnityPlayer.MESSAGES.toString().contains("MopubManager.queryRealnameInfo"), 20000);
        assertTrue(UnityPlayer.MESSAGES.toString().contains("MopubManager.queryRealnameInfo"));
    }

    @Test
    public void mobileCodeLoginAndLinkGoByTheNumberAndCode() throws Exception {
        startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");
        MopubUnityPlugin.loginWithMobile("13800138000", "123456", "", true);
        // The login reply must carry the phone number as the account id.
        assertTrue(unityMessage("sdkLoginMobileSuccess").contains("\"id\":\"13800138000\""));
        MopubUnityPlugin.linkMobile(true, "13900139000", "123456", false, "");
        assertEquals("success", unityMessage("sdkLinkMobileSuccess"));
    }

    @Test
    public void playerInfoIsStoredUnderItsOwnNames() throws Exception {
        Activity activity = startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        unityMessage("sdkInitSuccess");
        MopubUnityPlugin.loginWithDevice();
        unityMessage("sdkLoginDeviceSuccess");
        MopubUnityPlugin.logPlayerInfo("r1", "Hero", 12, "s1", "Server One");
        // A new CharacterStartInfo built on the activity reads back what logPlayerInfo stored.
        CharacterStartInfo stored = new CharacterStartInfo(activity);
        assertEquals("r1", stored.getCharacterId());
        assertEquals("Hero", stored.getCharacterName());
        assertEquals("s1", stored.getServerId());
        assertEquals("Server One", stored.getServerName());
    }

    /**
     * Records every event bus message type. Posting on MAIN keeps the adds on the thread that
     * reads the list, so a plain ArrayList is used.
     */
    public static class ResumeWatcher {
        final java.util.List<Integer> types = new java.util.ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SDKEventBusMsgInfo info) {
            types.add(info.getMsgType());
        }
    }

    @Test
    public void lifecycleLanguageAndSystemCallsReachTheirTasks() throws Exception {
        Activity activity = startUnityGame();
        ResumeWatcher watcher = new ResumeWatcher();
        EventBus.getDefault().register(watcher);
        try {
            // The resume must lead to an UPDATE_ON_RESUME event; the watcher is unregistered in
            // finally so it does not outlive the test.
            LifeCycleBridge.onActivityResume(activity);
            MainLooperWait.until(() -> watcher.types.contains(SubSDKEventBusMsgType.UPDATE_ON_RESUME), 10000);
            assertTrue(watcher.types.contains(SubSDKEventBusMsgType.UPDATE_ON_RESUME));
        } finally {
            EventBus.getDefault().unregister(watcher);
        }

        MopubUnityPlugin.setLanguage("ja");
        // setLanguage stores ja-JP under refresh_language; attachBaseContext is expected to give a
        // context whose first locale is ja.
        MainLooperWait.until(() -> "ja-JP".equals(PreferencesUtil.getString(activity, "refresh_language")), 10000);
        Context localized = BranelinSDKCore.getInstance().attachBaseContext(activity);
        assertEquals("ja", localized.getResources().getConfiguration().getLocales().get(0).getLanguage());

        assertTrue(MopubUnityPlugin.isUserNotificationEnable());
        // The permission is granted beforehand, so the request is expected to finish with success.
        Shadows.shadowOf(activity).grantPermissions(android.Manifest.permission.CAMERA);
        MopubUnityPlugin.requestPermission(new com.valderia.core.func.permission.PermissionPurposeBean[]{
                new com.valderia.core.func.permission.PermissionPurposeBean("scanning codes", android.Manifest.permission.CAMERA)});
        assertEquals("success", unityMessage("requestPermissionFinish"));
        MopubUnityPlugin.exitGame();
        // exitGame is expected to finish the game activity.
        MainLooperWait.until(activity::isFinishing, 10000);
        assertTrue(activity.isFinishing());
    }
}
