/*
 * Drives the UI module's shared services through a fresh UiJobs per test, with setUIListener
 * registered in setUp. An SDK error posted on the EventBus as SDKERRORTOAST becomes a translated
 * toast. For server domain code 5006 it instead becomes a tips dialog whose confirm button sends
 * Logout to Unity and leaves "main_login_ui_status" set. The guide and real-name requests must
 * answer Unity at once, and the privacy page must open with its top bar and finish when its close
 * button is tapped.
 */
package com.valderia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.oversea.PrivacyWebViewActivity;
import com.valderia.ui.plugin.UnityPlugin;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The error toast other modules raise through the event bus, the relogin tip, and the default
 * answers of the guide and real-name views.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewServicesJobsTest {
    private UiJobs ui;

    @Before
    public void setUp() throws Exception {
        ui = new UiJobs();
        UnityPlugin.setUIListener();
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    private void errorToast(BranelinSDKError error) throws InterruptedException {
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SDKERRORTOAST,
                new ShowSDKErrorUIInfo(ui.activity, null, error)));
        // With an always-true condition, until skips its wait loop and idles the main looper once,
        // so whatever the EventBus handler posted exists before the assertions read it.
        UiJobs.until(() -> true);
    }

    @Test
    public void errorToastTranslatesCodesAnd5006AsksToLogInAgain() throws Exception {
        // Server-domain code 2002 maps to uicore_has_link, and the client-domain error with no
        // domain code maps to uicore_net_error.
        errorToast(BranelinSDKError.newBuilder(100008).setErrorDomain("SDKErrorDomainSDKServer").setDomainCode(2002).build());
        assertEquals(ui.activity.getString(R.string.uicore_has_link), UiJobs.lastToast());
        errorToast(BranelinSDKError.newBuilder(100010).setErrorDomain("SDKErrorDomainSDKClient").build());
        assertEquals(ui.activity.getString(R.string.uicore_net_error), UiJobs.lastToast());

        errorToast(BranelinSDKError.newBuilder(100008).setErrorDomain("SDKErrorDomainSDKServer").setDomainCode(5006).build());
        assertEquals(ui.activity.getString(R.string.uicore_Current_login_invalid_Please_relogin),
                ((TextView) ui.shown(R.id.ada_tips_tv0)).getText().toString());
        ui.tap(R.id.ada_tips_btn1);
        // Logout reaches Unity only after the confirm tap is handled, so the test waits for it
        // before asserting.
        UiJobs.until(() -> ui.unityGot("MopubManager.UIListener(Logout)"));
        assertTrue(ui.unityGot("MopubManager.UIListener(Logout)"));
        assertTrue(PreferencesUtil.getBoolean(ui.activity, "main_login_ui_status"));
    }

    @Test
    public void guideAndRealNameAnswerAtOnce() throws Exception {
        UnityPlugin.showGuidPageView();
        UnityPlugin.showRealNameView();
        // The assertions follow the calls with no wait, so both answers must be delivered before
        // each call returns.
        assertTrue(ui.unityGot("MopubManager.UIListener(GuidAgree)"));
        assertTrue(ui.unityGot("MopubManager.UIListener(AddictionNormal)"));
    }

    @Test
    public void privacyPageOpensWithACloseBar() throws Exception {
        PrivacyWebViewActivity.startActivityWithTitle(ui.activity, "https://example.com/privacy", "Privacy", 0, 0);
        // startActivityWithTitle only issues the intent; the page is then built from that intent
        // so its extras, such as "uri", reach the activity.
        Intent started = shadowOf(ui.activity).getNextStartedActivity();
        assertEquals("https://example.com/privacy", started.getStringExtra("uri"));
        PrivacyWebViewActivity page = Robolectric.buildActivity(PrivacyWebViewActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(com.valderia.core.R.id.rl_webview_top).getVisibility());
        page.findViewById(com.valderia.core.R.id.iv_webview_close).performClick();
        assertTrue(page.isFinishing());
    }
}
