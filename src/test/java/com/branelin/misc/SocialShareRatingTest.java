/*
 * Calls the SDK's share, social-jump and rating entry points the way the engine plug-ins do, under
 * Robolectric with none of the target apps installed. setUp builds an Activity, registers it with
 * ApplicationContextHolder and writes an app id or key for each share target into the config. Only
 * the online-params test starts GameServerStandIn and runs sdkInit; the others call the SDK
 * without a server. Started Intents are read from the Activity's shadow, and callback results are
 * checked right after each call returns, so they are expected to arrive synchronously.
 */
package com.branelin.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.R;
import com.branelin.sdk.market.rating.RatingManager;
import com.branelin.sdk.market.rating.googleplay.GoogleRating;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.GameServerStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Share (every app not installed), social jumps and rating, as the plug-ins call them. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareRatingTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationContextHolder.set(activity);
        // Every test starts with an app id or key set for each of the four share targets.
        MiscTestSupport.config(activity, "wechat_appid", "wx-app");
        MiscTestSupport.config(activity, "qq_appid", "qq-app");
        MiscTestSupport.config(activity, "wb_appkey", "wb-key");
        MiscTestSupport.config(activity, "xhs_appkey", "xhs-key");
    }

    /**
     * Records only failures and ignores success, so a null reference after a call means no failure
     * was reported.
     */
    private static BranelinSDKCallback<String> sdkInto(AtomicReference<BranelinSDKError> error) {
        return new BranelinSDKCallback<String>() {
            @Override
            public void success(String value) {
            }

            @Override
            public void failure(BranelinSDKError e) {
                error.set(e);
            }
        };
    }

    /**
     * Same as sdkInto for calls that report through the core callback types; the tests read those
     * errors as a domain code, not a client code.
     */
    private static BranelinCoreCallback<String> coreInto(AtomicReference<BranelinCoreError> error) {
        return new BranelinCoreCallback<String>() {
            @Override
            public void success(String value) {
            }

            @Override
            public void failure(BranelinCoreError e) {
                error.set(e);
            }
        };
    }

    @Test
    public void sharesToAppsThatAreNotInstalledFailWithNotInstalled() throws Exception {
        AtomicReference<BranelinSDKError> wechat = new AtomicReference<>();
        // The error is read right after the call returns, so the failure must be delivered before
        // openShareToWeChat returns.
        BranelinSDKCore.getInstance().openShareToWeChat(activity, "main", new BranelinSDKWeChatShareData(
                BranelinSDKInviteShareActivityBean.ActivityType.share, "t", "d", "",
                BranelinSDKBaseShareData.MediaType.Image, null, BranelinSDKBaseShareData.ShareScene.Session), sdkInto(wechat));
        // The same 105001 is expected from every share path here: as a client code for WeChat and
        // QQ, and as a domain code for Weibo and XHS.
        assertEquals(105001, wechat.get().getClientCode());

        AtomicReference<BranelinSDKError> qq = new AtomicReference<>();
        BranelinSDKCore.getInstance().openShareToQQ(activity, "main", new BranelinSDKQQShareData(
                BranelinSDKInviteShareActivityBean.ActivityType.share, "t", "d", "",
                BranelinSDKBaseShareData.MediaType.Image, BranelinSDKBaseShareData.ShareScene.Session,
                Collections.singletonList("/sdcard/a.png")), sdkInto(qq));
        assertEquals(105001, qq.get().getClientCode());

        // Both share configs are parsed with an entry for the main entrance, which is the entrance
        // the message below names.
        AppShareManager.getInstance().parseWeiboShareData(new JSONObject(
                "{\"enable\":true,\"superTopic\":\"game\",\"normalShareList\":[{\"entrance\":\"main\",\"title\":\"T\",\"text\":\"X\"}]}"));
        AppShareManager.getInstance().parseXHSShareData(new JSONObject(
                "{\"enable\":true,\"shareList\":[{\"entrance\":\"main\",\"title\":\"T\",\"text\":\"X\"}]}"));
        ShareMessageObject message = new ShareMessageObject();
        message.setEntrance("main");
        AtomicReference<BranelinCoreError> weibo = new AtomicReference<>();
        BranelinSDKCore.getInstance().openShareWeibo(activity, coreInto(weibo), message);
        assertEquals(105001, weibo.get().getDomainCode());
        AtomicReference<BranelinCoreError> xhs = new AtomicReference<>();
        BranelinSDKCore.getInstance().openShareXHS(activity, message, coreInto(xhs));
        assertEquals(105001, xhs.get().getDomainCode());

        // no share config was parsed: the invite activity is simply absent
        assertNull(BranelinSDKCore.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite));
    }

    @Test
    public void socialJumpsOpenTheConfiguredLinksAndFailWithoutThem() {
        // the Unity plug-in passes no callback
        BranelinSDKCore.getInstance().jumpSocialApp(SocialManager.JumpType.QQ, activity, null);
        // With no chat url set yet, opening the chat returns false and starts nothing.
        assertFalse(BranelinSDKCore.getInstance().openJoinWhatsappChatting(activity));

        // Once a group url is set, the jump succeeds during the call and starts an Intent whose
        // data is exactly that url.
        SocialManager.getInstance().setAddChatGroupUrl("mqqapi://card/show_pslcard?uin=123");
        AtomicReference<String> joined = new AtomicReference<>();
        BranelinSDKCore.getInstance().jumpSocialApp(SocialManager.JumpType.parseInfo("qq_group"), activity, new BranelinCoreCallback<String>() {
            @Override
            public void success(String value) {
                joined.set("ok");
            }

            @Override
            public void failure(BranelinCoreError error) {
                joined.set("failed");
            }
        });
        assertEquals("ok", joined.get());
        // getNextStartedActivity removes the Intent it returns, so each later check reads the next
        // one started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqapi://card/show_pslcard?uin=123", opened.getDataString());

        SocialManager.getInstance().setWhatsAppChatUrl("https://wa.me/123");
        assertTrue(BranelinSDKCore.getInstance().openJoinWhatsappChatting(activity));
        // The chat Intent is aimed at the app's package as well as at the url.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void whatsAppLinkFromTheOnlineParamsCarriesTheWholePreFillText() throws Exception {
        // Only this test needs the server, so it starts the server itself and stops it in finally,
        // which frees the port even when an assert fails.
        GameServerStandIn server = MiscTestSupport.startServer();
        try {
            // Loads the shipped online params and adds a social block whose pre-fill text holds
            // spaces, & and #. It is served from the config/onlineParam route before sdkInit is
            // called.
            JSONObject params = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/standin/server/data/online_params.json")), StandardCharsets.UTF_8));
            params.getJSONObject("open_params").put("social", new JSONObject().put("whatsapp", new JSONObject()
                    .put("contact_person", "8613800138000").put("pre_fill_info", "Hi team & friends #42")));
            server.route("config/onlineParam", request -> new GameServerStandIn.Reply(0, "ok", params));
            MiscTestSupport.sdkInit(activity);

            assertTrue(BranelinSDKCore.getInstance().openJoinWhatsappChatting(activity));
            Uri link = shadowOf(activity).getNextStartedActivity().getData();
            // Uri decodes the query when reading it back, so matching the full text shows that &
            // and # were encoded and not treated as separators.
            assertEquals("8613800138000", link.getQueryParameter("phone"));
            assertEquals("Hi team & friends #42", link.getQueryParameter("text"));
        } finally {
            // SocialManager is a singleton, so the url is cleared to keep it from carrying into
            // later tests.
            SocialManager.getInstance().setWhatsAppChatUrl(null);
            server.stop();
        }
    }

    @Test
    public void openRatingGoesToEachShopOnlyWhenRatingIsEnabled() {
        // isEnableRating is a static field, so this test sets it back to false at its end.
        RatingManager.isEnableRating = false;
        assertFalse(BranelinSDKCore.getInstance().openRating(activity, RatingManager.GOOGLEPLAY));
        // With rating disabled, no Activity is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        RatingManager.isEnableRating = true;
        assertTrue(BranelinSDKCore.getInstance().openRating(activity, RatingManager.GOOGLEPLAY));
        // The expected link is built from this app's package name, and the HUAWEI shop must get
        // the same market link.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(BranelinSDKCore.getInstance().openRating(activity, RatingManager.HUAWEI));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // TapTap has no app id until the shop list names one
        assertFalse(BranelinSDKCore.getInstance().openRating(activity, RatingManager.TAPTAP));
        RatingManager.isEnableRating = false;
    }

    @Test
    public void askToRateDialogSendsFeedbackAndIsNotOfferedAgain() {
        // The first call returns true and starts GoogleRating; that Intent is then used to build
        // the Activity so its buttons can be clicked.
        assertTrue(BranelinSDKCore.getInstance().openRatingView(activity));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleRating.class.getName(), shown.getComponent().getClassName());

        ActivityController<GoogleRating> controller = Robolectric.buildActivity(GoogleRating.class, shown).setup();
        GoogleRating dialog = controller.get();
        ((Button) dialog.findViewById(R.id.branelin_play_bt_ask_rate_feedback)).performClick();
        // The feedback button makes this field visible.
        EditText feedback = dialog.findViewById(R.id.branelin_play_dialog_ask_rate_et_feedback);
        assertEquals(android.view.View.VISIBLE, feedback.getVisibility());

        // an empty feedback keeps the dialog open
        ((Button) dialog.findViewById(R.id.bt_asktorate_feedback_submit)).performClick();
        assertFalse(dialog.isFinishing());

        feedback.setText("Great game, more levels please");
        ((Button) dialog.findViewById(R.id.bt_asktorate_feedback_submit)).performClick();
        // Non-empty text finishes the dialog and stores KEY_SHOULD_SHOW as false. The default of
        // true passed to getBoolean means the assert passes only if that false was actually
        // stored.
        assertTrue(dialog.isFinishing());
        assertFalse(PreferencesUtil.getBoolean(activity, "KEY_SHOULD_SHOW", true));
        // With the flag stored, asking again to show the rating view returns false.
        assertFalse(BranelinSDKCore.getInstance().openRatingView(activity));
        assertNotNull(dialog);
    }
}
