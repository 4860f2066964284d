/*
 * Opens screens that other modules request over the EventBus, each posted as an SDKEventBusMsgInfo
 * with a SubSDKEventBusMsgType, plus the logged-config guide opened through the UI manager. Each
 * screen gets dismissed::add as its close callback, so the reasons it reports, such as "back" or
 * "cancel", land in the dismissed list. Overlays are looked up with UiJobs.shown on the game
 * Activity. Screens that are separate activities are caught as started intents and built by
 * Robolectric from those intents.
 */
package com.valderia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.event_bus.SDKEventBusActivity;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.ui.chn.WechatBarcodePayActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens other modules open through the event bus (BaseUIProvider), and the logged-config
 * guide the game opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensJobsTest {
    private UiJobs ui;
    /**
     * Close callbacks append their reason here, and the tests read the first entry.
     */
    private final List<String> dismissed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ui = new UiJobs();
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    /**
     * The type selects the screen, and info carries its data and callbacks.
     */
    private void post(int type, Object info) {
        EventBus.getDefault().post(new SDKEventBusMsgInfo(type, info));
    }

    @Test
    public void payFinishGuideShowsTheGuideAndOpensItsLink() throws Exception {
        PaymentGuideInfo guide = new PaymentGuideInfo(new JSONObject()
                .put("title", "Join the community").put("content", "News and gifts")
                .put("links", new org.json.JSONArray().put(new JSONObject()
                        .put("type", "FACEBOOK").put("link", "https://example.com/community").put("webview", "0"))));
        // The guide has one FACEBOOK link with webview "0"; the test expects the button to show
        // the type and a tap to start an ACTION_VIEW intent for the link.
        post(SubSDKEventBusMsgType.SHOW_PAY_FINISH_GUID_UI, new ShowPaymentGuidUIInfo(ui.activity, guide, dismissed::add));
        UiJobs.until(() -> ui.shown(R.id.purchase_guid_shequ_tv0) != null);
        assertEquals("Join the community", ((TextView) ui.shown(R.id.purchase_guid_shequ_tv0)).getText().toString());
        assertEquals("FACEBOOK", ((TextView) ui.shown(R.id.ada_click_finish_guid_btn0)).getText().toString());

        ui.tap(R.id.ada_click_finish_guid_btn0);
        Intent opened = shadowOf(ui.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/community", opened.getDataString());
        // Tapping the link also closes the guide overlay.
        assertNull(ui.shown(R.id.purchase_guid_shequ_tv0));
    }

    @Test
    public void wechatQrPayShowsTheCodeAndBackReportsBack() throws Exception {
        WechatBarCodePayInfo info = new WechatBarCodePayInfo(ui.activity, "60 Gems", "weixin://wxpay/bizpayurl?pr=test",
                "¥6.00", "pay-1", "gem_pack_small", System.currentTimeMillis() + 120000, "WECHAT_NATIVE", dismissed::add);
        post(SubSDKEventBusMsgType.SHOW_WECHAT_BARCODE_PAY_UI, info);
        // A single looper pass delivers the post, which starts WechatBarcodePayActivity by intent.
        UiJobs.until(() -> true);
        Intent started = shadowOf(ui.activity).getNextStartedActivity();
        assertEquals(WechatBarcodePayActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WechatBarcodePayActivity> screen = Robolectric.buildActivity(WechatBarcodePayActivity.class, started).setup();
        WechatBarcodePayActivity qr = screen.get();
        // The barcode drawable is set after setup, so the test waits for it.
        UiJobs.until(() -> ((ImageView) qr.findViewById(R.id.img_barcode)).getDrawable() != null);
        assertNotNull(((ImageView) qr.findViewById(R.id.img_barcode)).getDrawable());
        assertEquals("60 Gems", ((TextView) qr.findViewById(R.id.tv_product_name)).getText().toString());

        // the copy the system makes anew (a dark-mode switch, say) shows the same order
        WechatBarcodePayActivity again = screen.recreate().get();
        assertEquals("60 Gems", ((TextView) again.findViewById(R.id.tv_product_name)).getText().toString());
        again.findViewById(R.id.img_back).performClick();
        // The back button reports "back" through the callback carried in the pay info.
        assertEquals("back", dismissed.get(0));
    }

    @Test
    public void payBindGuideShowsBindRowsAndCloseReportsCancel() throws Exception {
        ui.loginAsGuest();
        // online params that switch the guide on, with no frequency limit
        JSONObject shipped = OnlineParams.getInstance().getRootJson();
        JSONObject params = new JSONObject(shipped.toString());
        params.getJSONObject("sdk_params").put("pay_link_config",
                new JSONObject().put("enable", "1").put("frequencies", new org.json.JSONArray()));
        OnlineParams.getInstance().parseJsonInfo(params);
        try {
            post(SubSDKEventBusMsgType.SHOW_PAY_BIND_FACEBOOK_EMAIL_UI, new SDKEventBusActivity(ui.activity, dismissed::add));
            UiJobs.until(() -> ui.shown(R.id.bind_your_account_rl1) != null);
            assertEquals(ui.activity.getString(R.string.Bind_your_account),
                    ((TextView) ui.shown(R.id.bind_your_account_tv2)).getText().toString());
            ui.tap(R.id.iv0);
            // Closing with iv0 reports "cancel" and removes the overlay.
            assertEquals("cancel", dismissed.get(0));
            assertNull(ui.shown(R.id.bind_your_account_rl1));
        } finally {
            // OnlineParams is a singleton, so the shipped params are restored even when an
            // assertion fails, keeping later tests in the process unaffected.
            OnlineParams.getInstance().parseJsonInfo(shipped);
        }
    }

    @Test
    public void loggedConfigGuideShowsTheServersOffer() throws Exception {
        ui.loginAsGuest();
        // Holds either the bean or the error; the test waits only for one of them, not for
        // success.
        final Object[] fetched = new Object[1];
        BranelinSDKCore.getInstance().getLoggedConfig("r1", "s1", 1, new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
            @Override
            public void success(CmdLoggedConfig.LoggedConfigBean result) {
                fetched[0] = result;
            }

            @Override
            public void failure(BranelinCoreError error) {
                fetched[0] = error;
            }
        });
        UiJobs.until(() -> fetched[0] != null);
        // The guide is opened after the fetch completes, and the title it shows, "Welcome back",
        // comes from the server's answer.
        BranelinSDKUIManager.getInstance().getBaseView(ui.activity).showLoggedConfigView();
        UiJobs.until(() -> ui.shown(R.id.purchase_guid_shequ_tv0) != null);
        assertEquals("Welcome back", ((TextView) ui.shown(R.id.purchase_guid_shequ_tv0)).getText().toString());
        ui.tap(R.id.ada_click_finish_guid_iv0);
        assertNull(ui.shown(R.id.purchase_guid_shequ_tv0));
    }
}
