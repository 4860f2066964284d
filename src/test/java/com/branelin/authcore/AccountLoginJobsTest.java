/*
 * Runs the account SDK's login, link, session check and logout jobs against a GameServerStandIn
 * that starts before each test and stops after it. Each test gets the game Activity from
 * AccountTestSupport.startSdk, passes an AccountTestSupport.Outcome as the callback, and reads
 * value() or error() from it. For sign-ins that open another screen, startedForResult waits until
 * the SDK has started it for a result, Robolectric builds that screen from the intent, and its
 * result goes back through the shadow activity or through LifeCycleBridge.onActivityResult. Each
 * of those screens ends in client code 100001.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.valderia.core.plugin.LifeCycleBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.server.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginJobsTest {
    /**
     * An instance field, so every test gets a new server and no session carries over from one test
     * to the next.
     */
    private GameServerStandIn server;
    /**
     * Set by each test from startSdk; the helpers below read it, so they must run after that call.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Device login is the first step for the link, session-check and logout tests; the token comes
     * from the login result.
     */
    private BranelinSDKAccessToken loginWithDevice() {
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), login);
        return login.value().getAccessToken();
    }

    @Test
    public void deviceLoginGivesTheCurrentToken() {
        activity = AccountTestSupport.startSdk();
        BranelinSDKAccessToken token = loginWithDevice();
        assertNotNull(token.getSessionToken());
        // The token the login returns is also the SDK's current token.
        assertEquals(token.getSessionToken(), BranelinSDKAccessToken.currentAccessToken().getSessionToken());
        assertSame(BranelinSDKAccountType.Device, BranelinSDKLoginManager.getInstance().lastLoginType(activity));
    }

    @Test
    public void visitorLoginGivesAVisitorAccount() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithVisitor(activity, new LoginWithVisitorRequest(), login);
        BranelinSDKAccessToken token = login.value().getAccessToken();
        assertNotNull(token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Visitor));
    }

    @Test
    public void emailLoginWithACodeLinksTheEmail() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<String> code = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode("player@example.com", code);
        // The fetch's outcome is read before the email login starts, so the code request always
        // comes first.
        code.value();

        LoginWithEmailRequest request = new LoginWithEmailRequest("player@example.com", null);
        request.setCode("123456");
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(activity, request, login);
        BranelinSDKThirdPartyAccount email = login.value().getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Email);
        assertEquals("player@example.com", email.getId());
    }

    @Test
    public void accountLoginWithABlankPasswordIsRefused() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, new LoginWithAccountRequest("player1", "", false), login);
        // A blank password is refused with client code 100002, and no current token is left set.
        assertEquals(100002, login.error().getClientCode());
        assertNull(BranelinSDKAccessToken.currentAccessToken());
    }

    /** The screen the SDK started for a result. */
    private ShadowActivity.IntentForResult startedForResult() {
        // Idles up to 200 rounds until the SDK has started a screen for a result; the
        // assertNotNull fails if it never does.
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            AccountTestSupport.idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        return started;
    }

    /** Builds the started screen as Android does and hands its result back to the SDK's launcher. */
    private void finishScreen(Class<? extends Activity> screenClass) {
        ShadowActivity.IntentForResult started = startedForResult();
        // Robolectric does not run the started screen on its own; building and setting it up runs
        // its create path, after which its shadow holds the result code and intent.
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // Delivers the screen's result to the game activity as Android would, with the request
        // code the SDK started it with.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void googleLoginEndsCancelledByTheSignInScreen() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest(), login);
        finishScreen(SignInActivity.class);
        // The Google sign-in screen ends with client code 100001.
        assertEquals(100001, login.error().getClientCode());
    }

    @Test
    public void huaweiLoginFallsBackToTheSignInScreenAndEndsCancelled() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithHms(activity, new LoginWithHmsRequest(), login);
        // The HMS request ends on this SignInActivity, and its result gives the same 100001 as the
        // Google case.
        finishScreen(com.huawei.hms.support.account.SignInActivity.class);
        assertEquals(100001, login.error().getClientCode());
    }

    @Test
    public void facebookLinkEndsCancelledThroughTheGamesActivityResult() {
        activity = AccountTestSupport.startSdk();
        // Linking needs a signed-in account, so a device login comes first.
        loginWithDevice();
        AccountTestSupport.Outcome<LinkResult> link = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().linkFacebook(activity, link);
        ShadowActivity.IntentForResult started = startedForResult();
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // The login screen answers the game's Activity, which hands its result to the SDK.
        LifeCycleBridge.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The Facebook screen's result reaches the link callback through LifeCycleBridge and ends
        // with code 100001.
        assertEquals(100001, link.error().getClientCode());
    }

    @Test
    public void twitterLoginEndsInTheSignInFailure() {
        // the Twitter key comes with the online params
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithTwitter(activity, new LoginWithTwitterRequest(), login);
        // The Twitter sign-in fails with client code 103000.
        assertEquals(103000, login.error().getClientCode());
    }

    @Test
    public void weChatLoginEndsWithWeChatNotInstalled() {
        // the online params turn WeChat login on
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithWeChat(activity, new LoginWithWeChatRequest(), login);
        // The WeChat login ends with client code 10054.
        assertEquals(10054, login.error().getClientCode());
    }

    @Test
    public void autoLoginFallsBackToTheDevice() {
        activity = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(activity, login);
        // With no earlier account, auto login ends with a Device account and records Device as the
        // last login type.
        assertNotNull(login.value().getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
        assertSame(BranelinSDKAccountType.Device, BranelinSDKLoginManager.getInstance().lastLoginType(activity));
    }

    @Test
    public void verifySessionTokenAcceptsTheSessionAndRefusesAnUnknownOne() {
        activity = AccountTestSupport.startSdk();
        BranelinSDKAccessToken token = loginWithDevice();
        AccountTestSupport.Outcome<String> good = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().verifySessionToken(activity, token.getSessionToken(), good);
        // A valid session token is accepted with an empty string as the value.
        assertEquals("", good.value());
        AccountTestSupport.Outcome<String> bad = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().verifySessionToken(activity, "unknown-token", bad);
        // An unknown token fails with the server's CODE_NO_SESSION as the domain code.
        assertEquals(GameServerStandIn.CODE_NO_SESSION, bad.error().getDomainCode());
    }

    @Test
    public void logoutEndsTheServerSession() {
        activity = AccountTestSupport.startSdk();
        BranelinSDKAccessToken token = loginWithDevice();
        AccountTestSupport.Outcome<String> logout = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().logout(activity, logout);
        // The logout's outcome is read before the check, so the session has already ended on the
        // server when the token is verified.
        logout.value();
        AccountTestSupport.Outcome<String> verify = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().verifySessionToken(activity, token.getSessionToken(), verify);
        assertEquals(GameServerStandIn.CODE_NO_SESSION, verify.error().getDomainCode());
    }
}
