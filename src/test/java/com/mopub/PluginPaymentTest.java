package com.mopub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.task.MainLooperWait;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.ui.BaseUIProvider;
import com.valderia.ui.oversea.PayMethodListUIV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

/**
 * A payment started from the Unity plug-in, in a JVM of its own: the purchase module keeps the
 * context of the SDK's first start, so it must be this test's.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPaymentTest {
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = GameServerStandIn.forProject(new File("."));
        server.start();
        CmdSdkinit.hadinitSucceed = false;
    }

    @After
    public void tearDown() {
        server.stop();
        LifeCycleBridge.mActivity = null;
    }

    @Test
    public void startPaymentFailsWithoutLoginAndWhenTheStoreRefusesIt() throws Exception {
        PluginStartTest.startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        PluginStartTest.unityMessage("sdkInitSuccess");

        MopubUnityPlugin.startPayment("gem_pack_small", "order-0", "r1", "Hero", "s1", "Server One");
        assertTrue(PluginStartTest.unityMessage("paymentFailed").contains("10049"));
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }

        // Signed in, the server offers two pay methods: the list opens, and back on it cancels.
        Robolectric.setupContentProvider(BaseUIProvider.class, "com.galmenix.battle.hw.uicore.provider");
        MopubUnityPlugin.loginWithDevice();
        PluginStartTest.unityMessage("sdkLoginDeviceSuccess");
        MopubUnityPlugin.startPayment("gem_pack_small", "order-1", "r1", "Hero", "s1", "Server One");
        AtomicReference<Intent> started = new AtomicReference<>();
        MainLooperWait.until(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && PayMethodListUIV3.class.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        }, 30000);
        assertNotNull("no pay method list", started.get());
        Robolectric.buildActivity(PayMethodListUIV3.class, started.get()).setup().get().onBackPressed();
        String failed = PluginStartTest.unityMessage("paymentFailed");
        assertTrue(failed, failed.contains("10069") && failed.contains("order-1"));
    }
}
