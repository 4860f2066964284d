/*
 * Drives the CN login, real-name, guide, account-center and APK-update screens in Robolectric,
 * with a local server from GameServerStandIn answering the SDK's HTTP calls. The server is built
 * and started once for the whole class and kept in a static field. Three of its routes are wrapped
 * to log each request into hits, and the login route is wrapped to relabel one number's link type.
 * Each test gets a fresh Activity, the CN flag and SDK init, and a new adapter whose listener
 * events are collected in heard. Tests click the real views, then pump the main looper until the
 * awaited screen, toast or event shows up.
 */
package com.valderia.ui.chn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.apkupdate.inner.ApkUpdateInfo;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.base.BaseConfigManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseUIProvider;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import standin.server.GameServerStandIn;

import java.io.File;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The CN screens, as BranelinSDKUIManager gives them to a game whose config says is_cn_game
 * (chn.BaseViewAdapter), against the game-server stand-in; and the APK-update dialogs through
 * BaseUIProvider's events.
 */
@RunWith(RobolectricTestRunner.class)
public class ChnScreensTest {
    /**
     * The ordinary test number; the account-center test expects it masked as 138****5678, keeping
     * the first three and last four digits.
     */
    private static final String PHONE = "13812345678";
    /** A number the server links as a one-key sign-in (MOBILE_ONE_KEY), as a one-key login would. */
    private static final String ONE_KEY_PHONE = "13912340000";
    /**
     * Static so that one server serves every test and its port is bound only once; stopServer
     * releases it after the last test.
     */
    private static GameServerStandIn server;
    /**
     * Each request to the three wrapped routes, in arrival order, as "path body". setUp clears it,
     * so in a test it starts empty.
     */
    private static final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    private Activity activity;
    private BaseViewAdapter view;
    /**
     * Only the type names passed to the UIListener; the message argument is dropped.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // True only on the first test of the run, because server is static and setUp reassigns it
        // only after a successful start.
        if (server == null) {
            GameServerStandIn standIn = GameServerStandIn.forProject(new File(System.getProperty("user.dir")));
            // For each of the three paths, the original route is fetched before route(...)
            // replaces it, so the wrapper can log the request and then hand it to the original.
            for (String path : new String[]{"account/mobile/authCode", "addictionPrevent/idCardIdentify", "addictionPrevent/heartBeat"}) {
                final GameServerStandIn.Route route = standIn.getRoute(path);
                standIn.route(path, request -> {
                    hits.add(path + " " + request.body);
                    return route.answer(request);
                });
            }
            // Captured before the replacement below, for the same reason as the three logged
            // routes. Login requests are not logged in hits.
            final GameServerStandIn.Route login = standIn.getRoute("account/login");
            standIn.route("account/login", request -> {
                JSONObject link = request.body.optJSONObject("link_account");
                // Only a MOBILE link whose raw request text contains ONE_KEY_PHONE is relabelled.
                // accountCenterShowsAPhoneLinkedOnlyByOneKey relies on this to get an account
                // linked as MOBILE_ONE_KEY.
                if (link != null && "MOBILE".equals(link.optString("type")) && request.text.contains(ONE_KEY_PHONE)) {
                    link.put("type", "MOBILE_ONE_KEY");
                }
                return login.answer(request);
            });
            // the port is the one sdkinfo.res names: wait while another run holds it
            for (int i = 0; ; i++) {
                try {
                    standIn.start();
                    break;
                } catch (BindException e) {
                    // Attempts run for i = 0..300, so the start is tried 301 times with a
                    // one-second sleep between attempts. That is about five minutes of waiting
                    // before the last BindException is rethrown.
                    if (i == 300) {
                        throw e;
                    }
                    Thread.sleep(1000);
                }
            }
            server = standIn;
        }
        // Clearing hits here lets tests treat hits.get(0) as the first logged request they cause.
        hits.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationContextHolder.set(activity.getApplicationContext());
        // the shipped config, as the SDK reads it, marks a CN game
        Method config = BaseConfigManager.class.getDeclaredMethod("getPropertyContent", Context.class);
        config.setAccessible(true);
        ((JSONObject) config.invoke(SDKConfigManager.getInstance(), activity)).put("is_cn_game", true);
        // the game's Activity forwards its start to the SDK (app init)
        BranelinSDKCore.getInstance().onActivityCreate(activity, null);
        // The cast succeeds only because is_cn_game was set above.
        view = (BaseViewAdapter) BranelinSDKUIManager.getInstance().getBaseView(activity);
        view.setUIListener((type, message) -> heard.add(type.name()));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @After
    public void tearDown() {
        // Undoes the external config object that the guide tests set, so that show_agree_page does
        // not carry over to later tests.
        SDKConfigManager.setExternalObject(null);
    }

    /**
     * Each round drains the main looper, then sleeps 20 ms so server replies can arrive. There are
     * at most 1500 rounds, roughly 30 s plus idling time. The condition is checked once more at
     * the end, so a timeout fails the test with "condition not reached" instead of hanging.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches whatever screen is currently attached to the adapter's root view. It gives null
     * once that screen is closed, which tests use as their "closed" check.
     */
    private <T extends View> T shown(int id) {
        return view.getRootView().findViewById(id);
    }

    private static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's custom view (R.id.text). Gives null when no toast was
        // shown in this test.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
            // A shown toast that has no custom view, or no R.id.text in it, contributes the text
            // of the latest toast instead.
            texts.add(text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString());
        }
        return texts;
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or when the latest one has been dismissed, so callers can
        // poll on it.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The phone-code screen (where the one-key page's "other ways" leads): number, code, signed in. */
    private void signInWithPhoneCode() throws Exception {
        signInWithPhoneCode(PHONE);
    }

    private void signInWithPhoneCode(String phone) throws Exception {
        // Fills the number, ticks the agreement (xieyi_imageview1) and asks for a code. It waits
        // for the code page (et0), then types four digits. No further click is made: entering the
        // code alone is expected to end in LoginSuccess.
        view.loginAccountUI.showLoginPhoneAuthUI();
        idle();
        ((EditText) shown(R.id.edittext0)).setText(phone);
        shown(R.id.xieyi_imageview1).performClick();
        shown(R.id.button0).performClick();
        idleUntil(() -> shown(R.id.et0) != null);
        ((EditText) shown(R.id.et0)).setText("1234");
        idleUntil(() -> heard.contains("LoginSuccess"));
    }

    @Test
    public void phoneCodeLoginSignsInThroughTheServer() throws Exception {
        signInWithPhoneCode();
        // Index 0 is the code request because setUp cleared hits and the login call itself is not
        // logged.
        assertTrue(hits.get(0).startsWith("account/mobile/authCode"));
        assertTrue(hits.get(0).contains(PHONE));
        assertNull("the code screen is closed", shown(R.id.et0));
        // The signed-in number is expected first in the stored history of accounts.
        assertEquals(PHONE, com.valderia.ui.utils.HistoryAccount.getHistoryAccount(activity).get(0).getAccount_name());
    }

    @Test
    public void phoneCodeScreenRefusesAWrongNumberAndAnUntickedAgreement() throws Exception {
        view.loginAccountUI.showLoginPhoneAuthUI();
        idle();
        ((EditText) shown(R.id.edittext0)).setText("12012345678");
        shown(R.id.button0).performClick();
        idle();
        assertEquals("请输入正确的手机号", lastToast());
        ((EditText) shown(R.id.edittext0)).setText(PHONE);
        // The number is now valid, but the agreement is still unticked. The expected result is the
        // agreement pop-up (btn1) and no authCode request.
        shown(R.id.button0).performClick();
        idle();
        // the agreement pop-up, no code requested
        assertNotNull(shown(R.id.btn1));
        assertTrue(hits.isEmpty());
    }

    @Test
    public void phoneCodeScreenWithNoNumberNeverOpensTheCodePage() throws Exception {
        view.loginAccountUI.showLoginPhoneAuthUI();
        idle();
        View next = shown(R.id.button0);
        // Clicked twice with an empty field, to check that repeating the click still does not open
        // the code page.
        next.performClick();
        idle();
        next.performClick();
        idle();
        assertNull("the code page stays closed", shown(R.id.et0));
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(hits.isEmpty());
    }

    @Test
    public void oneKeyLoginEndsInNotAvailable() throws Exception {
        // The sign-in is cleared and the test waits until the token is gone, so showLoginView
        // starts the one-key path instead of finding a session.
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        idleUntil(() -> BranelinSDKAccessToken.currentAccessToken() == null);
        view.showLoginView();
        // the one-key stand-in finds no SIM card: one attempt, then the phone-code screen
        idleUntil(() -> shown(R.id.edittext0) != null);
        idle();
        // Exactly one toast proves the one-key attempt ran only once before falling back to the
        // phone-code screen.
        assertEquals(List.of("Can not find sim card"), toasts());
        assertFalse(heard.contains("LoginSuccess"));
    }

    @Test
    public void guideAgreeReportsGuidAgreeAndIsRemembered() throws Exception {
        // Channel, show_agree_page and the removed preference together make the guide page appear.
        SDKConfigManager.setJodoChannel("chn_test");
        SDKConfigManager.setExternalObject(new JSONObject().put("show_agree_page", true));
        PreferencesUtil.removeKey(activity, "already_agree_page");
        view.showGuidPageView();
        idle();
        dialogView().findViewById(R.id.tv_agree).performClick();
        idle();
        // Agreeing both reports GuidAgree and stores already_agree_page. On the second call the
        // stored flag makes GuidAgree arrive after a single idle, with no click.
        assertEquals(List.of("GuidAgree"), heard);
        assertTrue(PreferencesUtil.getBoolean(activity, "already_agree_page"));
        // agreed once: the next start answers at once
        heard.clear();
        view.showGuidPageView();
        idle();
        assertEquals(List.of("GuidAgree"), heard);
    }

    @Test
    public void guideDisagreeTwiceClosesTheApp() throws Exception {
        SDKConfigManager.setJodoChannel("chn_test");
        SDKConfigManager.setExternalObject(new JSONObject().put("show_agree_page", true));
        PreferencesUtil.removeKey(activity, "already_agree_page");
        view.showGuidPageView();
        idle();
        // The first disagree opens a confirmation dialog. The second disagree there
        // (tv_disagree_two) finishes the Activity and kills the process, which ShadowProcess
        // records, and no listener event is sent.
        dialogView().findViewById(R.id.tv_disagree).performClick();
        idle();
        View confirm = dialogView();
        assertNotNull(confirm.findViewById(R.id.tv_disagree_two));
        confirm.findViewById(R.id.tv_disagree_two).performClick();
        idle();
        assertTrue(heard.isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void realNameFormChecksTheNameAndSendsTheForm() throws Exception {
        // Real-name submission needs a signed-in account. hits is cleared afterwards so index 0 is
        // the identify request.
        signInWithPhoneCode();
        hits.clear();
        view.showRealNameView();
        idleUntil(() -> dialogView() != null && dialogView().findViewById(R.id.et_name) != null);
        View form = dialogView();
        // Ticks the read-agreement box, so that the empty-name check is the only thing that can
        // stop the first submit.
        form.findViewById(R.id.iv_read).performClick();
        // eleven years old since yesterday
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.DATE, -1);
        born.add(java.util.Calendar.YEAR, -11);
        // 110101, then the eight-digit birth date (year, month, day), then 1234: an 18-character
        // number. Going back one extra day makes the holder 11 years and one day old.
        String idCard = String.format("110101%1$tY%1$tm%1$td1234", born);
        ((EditText) form.findViewById(R.id.et_idnum)).setText(idCard);
        form.findViewById(R.id.btn_confirm_realName).performClick();
        idle();
        // With the name empty, the submit stops at the empty-name toast and sends nothing.
        assertEquals("姓名不能为空", lastToast());
        assertTrue(hits.isEmpty());

        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        // the confirm button drops a second click within 500 ms
        Thread.sleep(600);
        form.findViewById(R.id.btn_confirm_realName).performClick();
        idleUntil(() -> dialogView() != null && dialogView().findViewById(R.id.btn_confirm_lower) != null);
        // Index 0 is the identify request. Its body carries both the number and the name.
        assertTrue(hits.get(0).startsWith("addictionPrevent/idCardIdentify"));
        assertTrue(hits.get(0).contains(idCard));
        assertTrue(hits.get(0).contains("张三"));
        assertEquals(activity.getString(R.string.uicore_realname_compelted),
                ((TextView) dialogView().findViewById(R.id.tv_lower_hint)).getText().toString());

        // confirming queries the record again: a minor, so the heartbeat starts
        dialogView().findViewById(R.id.btn_confirm_lower).performClick();
        idleUntil(() -> dialogView() != null && dialogView().findViewById(R.id.btn_confirm_height) != null);
        assertTrue(hits.get(hits.size() - 1).startsWith("addictionPrevent/heartBeat"));
        assertEquals("the birthday is read", 11, com.branelin.sdk.realname.BranelinSDKRealNameManager.getInstance().getAge());
        dialogView().findViewById(R.id.btn_confirm_height).performClick();
        idle();
        assertTrue(heard.contains("AddictionNormal"));
    }

    @Test
    public void realNameOnTheEighteenthBirthdayEntersAsAnAdult() throws Exception {
        // its own number: a fresh account with no id card yet
        signInWithPhoneCode("13712345678");
        hits.clear();
        view.showRealNameView();
        idleUntil(() -> dialogView() != null && dialogView().findViewById(R.id.et_name) != null);
        View form = dialogView();
        form.findViewById(R.id.iv_read).performClick();
        // eighteen years old today
        java.util.Calendar born = java.util.Calendar.getInstance();
        // Born exactly 18 years ago today: the boundary case, which must count as adult.
        born.add(java.util.Calendar.YEAR, -18);
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_idnum)).setText(String.format("110101%1$tY%1$tm%1$td1234", born));
        form.findViewById(R.id.btn_confirm_realName).performClick();
        idleUntil(() -> dialogView() != null && dialogView().findViewById(R.id.btn_confirm_lower) != null);

        // an adult enters at once: no heartbeat, no minor's dialog to confirm
        dialogView().findViewById(R.id.btn_confirm_lower).performClick();
        // Waits for either outcome, the adult event or the minor's dialog, so the assertions below
        // report which one happened instead of timing out.
        idleUntil(() -> heard.contains("AddictionNormal")
                || dialogView() != null && dialogView().findViewById(R.id.btn_confirm_height) != null);
        assertEquals(18, com.branelin.sdk.realname.BranelinSDKRealNameManager.getInstance().getAge());
        assertTrue(heard.contains("AddictionNormal"));
        // hits.toString() covers every logged request, so this proves no heartbeat was sent at
        // all.
        assertFalse(hits.toString().contains("addictionPrevent/heartBeat"));
    }

    @Test
    public void accountCenterShowsAPhoneLinkedOnlyByOneKey() throws Exception {
        signInWithPhoneCode(ONE_KEY_PHONE);
        view.showAccountCenter();
        idleUntil(() -> shown(R.id.rl2) != null);
        // 13912340000 masked by the same first-three/last-four rule gives 139****0000. The line
        // appears because the login wrapper linked this number as MOBILE_ONE_KEY.
        assertEquals("星河湾账号：139****0000", ((TextView) shown(R.id.textView1)).getText().toString());
    }

    @Test
    public void accountCenterShowsTheMaskedPhoneAndSwitchingLogsOut() throws Exception {
        signInWithPhoneCode();
        heard.clear();
        view.showAccountCenter();
        idleUntil(() -> shown(R.id.rl2) != null);
        assertEquals("星河湾账号：138****5678", ((TextView) shown(R.id.textView1)).getText().toString());
        // rl2 is the switch-account row. Clicking it should report only Logout and close the
        // account center, which makes rl2 unreachable.
        shown(R.id.rl2).performClick();
        idle();
        assertEquals(List.of("Logout"), heard);
        assertNull(shown(R.id.rl2));
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text. The V1
     * update dialog's cancel button is found by its string because the test looks it up by no id.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The update dialogs are found among the views the shadow WindowManager holds, not through
     * ShadowDialog. The list is copied so later changes do not affect a saved snapshot.
     */
    private List<View> windowViews() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return new ArrayList<>(windows.getViews());
    }

    /**
     * Fails unless exactly one view was added since before. Because the V1 window is removed
     * before V2 is posted, the same before snapshot works for both.
     */
    private View newWindow(List<View> before) {
        List<View> now = windowViews();
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.get(0);
    }

    @Test
    public void apkUpdateEventsShowTheirDialogsAndCancelRemovesThem() throws Exception {
        // The provider is set up under <package>.uicore.provider before anything is posted. The
        // test expects it to answer the two update events below.
        Robolectric.setupContentProvider(BaseUIProvider.class, activity.getPackageName() + ".uicore.provider");
        final List<String> actions = new ArrayList<>();
        View.OnClickListener cancel = v -> actions.add("cancel");
        View.OnClickListener update = v -> actions.add("update");
        List<View> before = windowViews();

        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1,
                new ShowUIV1Info(activity, new ApkUpdateInfo(false, "about:blank"), update, cancel, null)));
        idle();
        View v1 = newWindow(before);
        withText(v1, activity.getString(R.string.mobile_apkupdate_cancel)).performClick();
        idle();
        assertEquals(List.of("cancel"), actions);
        assertFalse(windowViews().contains(v1));

        // The Java literal holds a backslash followed by n. The assertion on tv_content expects
        // the dialog to show a real line break there.
        ApkUpdateInfoV2 info = new ApkUpdateInfoV2("IMGTEXT", "update", "FORCE", "新版本", "立即更新",
                null, "1. 修复问题\\n2. 优化体验", null, true, new ApkUpdateInfoV2.UpdateInfo("APK"));
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2,
                new ShowUIV2Info(activity, info, update, cancel, null)));
        idle();
        View v2 = newWindow(before);
        assertEquals("新版本", ((TextView) v2.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1. 修复问题\n2. 优化体验", ((TextView) v2.findViewById(R.id.tv_content)).getText().toString());
        // Update is clicked, then close. With the cancel from V1 this gives cancel, update,
        // cancel. After the close, the V2 window must be gone.
        v2.findViewById(R.id.btn_update_now).performClick();
        v2.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(List.of("cancel", "update", "cancel"), actions);
        assertFalse(windowViews().contains(v2));
    }
}
