/*
 * Runs payments from the Unity plug-in against a local GameServerStandIn in three rounds: signed
 * out, signed in and cancelled from the pay-method list, and by WeChat Pay QR left unpaid. Each
 * round's outcome is read from the Unity messages, which are cleared after the first round, and
 * each screen is built by hand from the intent the SDK started.
 */
package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.branelin.sdk.task.MainLooperWait;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.ui.BaseUIProvider;
import com.valderia.ui.R;
import com.valderia.ui.chn.WechatBarcodePayActivity;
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
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        // The static init flag is reset so no earlier start in this JVM counts as this test's.
        CmdSdkinit.hadinitSucceed = false;
    }

    @After
    public void tearDown() {
        server.stop();
        // The static activity reference is cleared so it does not carry into a later test.
        LifeCycleBridge.mActivity = null;
    }

    @Test
    public void startPaymentFailsWithoutLoginAndOffersTheServersPayMethods() throws Exception {
        PluginStartTest.startUnityGame();
        MopubUnityPlugin.init("1.0.0");
        PluginStartTest.unityMessage("sdkInitSuccess");

        MopubUnityPlugin.startPayment("gem_pack_small", "order-0", "r1", "Hero", "s1", "Server One");
        // Signed out, the plug-in's payment is expected to fail with 10049 in the message.
        assertTrue(PluginStartTest.unityMessage("paymentFailed").contains("10049"));
        // unityMessage returns the first match, so the old paymentFailed is removed under the
        // list's lock before the next round looks for one.
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }

        // Signed in, the server offers its pay methods: the list opens, and back on it cancels.
        Robolectric.setupContentProvider(BaseUIProvider.class, "com.galmenix.battle.hw.uicore.provider");
        MopubUnityPlugin.loginWithDevice();
        PluginStartTest.unityMessage("sdkLoginDeviceSuccess");
        MopubUnityPlugin.startPayment("gem_pack_small", "order-1", "r1", "Hero", "s1", "Server One");
        // Back on the list cancels; the failure must carry 10069 and the order id, which ties it
        // to order-1 rather than order-0.
        Robolectric.buildActivity(PayMethodListUIV3.class, awaitScreen(PayMethodListUIV3.class)).setup().get().onBackPressed();
        String failed = PluginStartTest.unityMessage("paymentFailed");
        assertTrue(failed, failed.contains("10069") && failed.contains("order-1"));

        // WeChat QR: the server answers the order with a code; the QR screen polls, the server
        // refuses (never paid), and back leaves the payment processing.
        List<String> polls = new CopyOnWriteArrayList<>();
        // The default route is kept and wrapped, so each poll is recorded while the server's own
        // answer is still returned.
        GameServerStandIn.Route validate = server.getRoute("pay/validateWechatPayResult");
        server.route("pay/validateWechatPayResult", request -> {
            polls.add(request.path);
            return validate.answer(request);
        });
        MopubUnityPlugin.startPayment("gem_pack_small", "order-2", "r1", "Hero", "s1", "Server One");
        Activity list = Robolectric.buildActivity(PayMethodListUIV3.class, awaitScreen(PayMethodListUIV3.class)).setup().get();
        ViewGroup rows = list.findViewById(R.id.ui2_payment_list_info_ll0);
        // Picks the row labelled WeChat Pay QR by its text; paymentinfo_ll0 then confirms that
        // choice.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("WeChat Pay QR".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.ui2_payment_list_item_tv0)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        list.findViewById(R.id.paymentinfo_ll0).performClick();
        // This screen is only set up; the QR screen it starts is the one awaited next.
        Robolectric.buildActivity(WeChatPayActivity.class, awaitScreen(WeChatPayActivity.class)).setup();
        Activity qr = Robolectric.buildActivity(WechatBarcodePayActivity.class, awaitScreen(WechatBarcodePayActivity.class)).setup().get();
        // The product name and price shown on the QR screen come from the server's catalog entry
        // for gem_pack_small.
        assertEquals("60 Gems", ((TextView) qr.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("$0.99", ((TextView) qr.findViewById(R.id.tv_formatted_price)).getText().toString());
        assertTrue(((TextView) qr.findViewById(R.id.tv_barcode_no_enable_time)).getText().toString().contains("1分5"));
        // the poll starts two seconds after the code is drawn
        MainLooperWait.until(() -> ((ImageView) qr.findViewById(R.id.img_barcode)).getDrawable() != null, 15000);
        // Advances the looper clock by 2 s so the delayed first poll is posted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainLooperWait.until(() -> !polls.isEmpty(), 15000);
        assertFalse("never polled", polls.isEmpty());
        // The refusal from the server must leave the QR screen open.
        assertFalse("closed as paid", qr.isFinishing());
        qr.onBackPressed();
        // Leaving the unpaid QR screen reports processing, not failure, for order-2.
        assertTrue(PluginStartTest.unityMessage("paymentProcessing").contains("order-2"));
    }

    /**
     * Unlike the helper in PaymentJobsTest, this one does not stop early when a result arrives,
     * and it waits up to 30 s.
     */
    private static Intent awaitScreen(Class<? extends Activity> screen) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        MainLooperWait.until(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                started.set(next);
            }
            return started.get() != null;
        }, 30000);
        assertNotNull("no " + screen.getSimpleName(), started.get());
        return started.get();
    }
}
