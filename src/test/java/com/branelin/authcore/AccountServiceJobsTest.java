/*
 * Robolectric tests that drive BranelinSDKLoginManager, the invite-code manager, the real-name
 * manager and the addiction-prevention manager against a GameServerStandIn that is started fresh
 * for each test, then check the results and the server's domain codes. setUp starts the server
 * before the SDK, and tearDown stops it so the next test can bind the same port again. Each SDK
 * call gets an Outcome, or one of the adapter classes at the bottom, and the test blocks on
 * value() or error(), so the calls within a test run strictly one after another. Private helpers
 * sign in by email or by device, link an email and read back one linked entry, and several tests
 * replace a server route to shape the reply.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.GameServerStandIn;

/** Jobs of a signed-in player: links, codes, passwords, invite codes, real name. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceJobsTest {
    /**
     * Reassigned in the middle of the relogin test after stop(), so tearDown always stops
     * whichever instance is running at that point.
     */
    private GameServerStandIn server;
    /**
     * The Robolectric activity returned by startSdk; every manager call that takes an activity is
     * given this one.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
        activity = AccountTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in by email with no password and the code set through setCode, blocks until the
     * callback fires and returns the new access token; a refusal surfaces as an AssertionError
     * from value(). Calling it again with another address switches the current account, which the
     * invite test relies on.
     */
    private BranelinSDKAccessToken login(final String email) {
        LoginWithEmailRequest request = new LoginWithEmailRequest(email, null);
        request.setCode("123456");
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(activity, request, login);
        return login.value().getAccessToken();
    }

    /**
     * Signs in with the device and drops the result; value() is called only to block and to fail
     * the test if the sign-in was refused.
     */
    private void loginWithDevice() {
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), login);
        login.value();
    }

    /**
     * Links an email to whichever account is signed in at that moment, with no password and the
     * code as the third argument, so callers must sign in first.
     */
    private void linkEmail(String email) {
        AccountTestSupport.Outcome<LinkResult> link = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().linkEmail(activity, new LinkWithEmailRequest(email, null, "123456", null), link);
        link.value();
    }

    /**
     * Returns the entry of one type from fetchCurrentLinkedAccount's linked account; the unlink
     * tests expect null when no entry of that type remains.
     */
    private BranelinSDKThirdPartyAccount localLink(BranelinSDKAccountType type) {
        AccountTestSupport.Outcome<FetchLinkedAccountResult> fetch = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().fetchCurrentLinkedAccount(activity, fetch);
        return fetch.value().getLinkedAccount().getAccountWithType(type);
    }

    @Test
    public void linkEmailAddsTheEmailToTheSignedInAccount() {
        loginWithDevice();
        linkEmail("linked@example.com");
        // The id of an Email link is the address itself.
        assertEquals("linked@example.com", localLink(BranelinSDKAccountType.Email).getId());
    }

    @Test
    public void passwordGivenWithTheEmailLinkIsTheOneThatSignsIn() {
        loginWithDevice();
        AccountTestSupport.Outcome<LinkResult> link = new AccountTestSupport.Outcome<>();
        // The second argument sets the password that the two email sign-ins below are checked
        // against.
        BranelinSDKLoginManager.getInstance().linkEmail(activity, new LinkWithEmailRequest("alice@example.com", "Alice-Pass1", "246810", null), link);
        link.value();

        AccountTestSupport.Outcome<BranelinSDKLoginResult> wrong = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(activity, new LoginWithEmailRequest("alice@example.com", "Wrong-Pass9"), wrong);
        // A wrong password fails with the server's CODE_INVALID domain code, not with a transport
        // error.
        assertEquals(GameServerStandIn.CODE_INVALID, wrong.error().getDomainCode());
        AccountTestSupport.Outcome<BranelinSDKLoginResult> right = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(activity, new LoginWithEmailRequest("alice@example.com", "Alice-Pass1"), right);
        right.value();
        // the device sign-in of the same account asks for no password
        loginWithDevice();
    }

    @Test
    public void reloginRestoresTheLastAccountAndAnUnknownTokenIsRefused() throws Exception {
        loginWithDevice();
        // Captured before relogin so that the restored account can be compared by its id.
        String accountId = BranelinSDKAccessToken.currentAccessToken().getAccountID();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> relogin = new AccountTestSupport.Outcome<>();
        // reLoginFlow takes no credentials, so it can only restore the account from what the SDK
        // kept after the device sign-in.
        BranelinSDKLoginManager.getInstance().reLoginFlow(activity, relogin);
        assertEquals(accountId, relogin.value().getAccessToken().getAccountID());

        // a server that never issued the token refuses it
        server.stop();
        // The SDK still holds the token issued by the old instance, and the new instance has never
        // seen it.
        server = AccountTestSupport.startServer();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> refused = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().reLoginFlow(activity, refused);
        assertEquals(GameServerStandIn.CODE_NO_SESSION, refused.error().getDomainCode());
    }

    @Test
    public void linkedAccountsComeFromTheServer() {
        loginWithDevice();
        linkEmail("listed@example.com");
        AccountTestSupport.Outcome<List<BranelinSDKThirdPartyAccount>> list = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().linkAccountInfo(activity, list);
        // Two entries: the Device link created by the sign-in and the Email link just added.
        assertEquals(2, list.value().size());
    }

    @Test
    public void unlinkRemovesTheLink() {
        loginWithDevice();
        linkEmail("gone@example.com");
        AccountTestSupport.Outcome<LogUnlinkInfo> unlink = new AccountTestSupport.Outcome<>();
        // Unlinking Email must remove only that type; the two asserts below check that the Device
        // link survives.
        BranelinSDKLoginManager.getInstance().logUnlink(activity, BranelinSDKAccountType.Email, true, unlink);
        unlink.value();
        assertNull(localLink(BranelinSDKAccountType.Email));
        assertNotNull(localLink(BranelinSDKAccountType.Device));
    }

    @Test
    public void unlinkDropsEveryLinkOfThatType() throws Exception {
        loginWithDevice();
        // the server knows two emails linked to this account, one after the other
        final JSONObject links = new JSONObject().put("link_accounts", new JSONArray()
                .put(new JSONObject().put("type", "DEVICE").put("id", "device-1"))
                .put(new JSONObject().put("type", "EMAIL").put("id", "first@example.com"))
                .put(new JSONObject().put("type", "EMAIL").put("id", "second@example.com")));
        // For the rest of this test, account/linkInfo answers with this crafted list holding two
        // Email entries; the count of 3 below confirms that the override took effect before the
        // unlink.
        server.route("account/linkInfo", request -> new GameServerStandIn.Reply(0, "ok", links));
        AccountTestSupport.Outcome<List<BranelinSDKThirdPartyAccount>> list = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().linkAccountInfo(activity, list);
        assertEquals(3, list.value().size());

        AccountTestSupport.Outcome<LogUnlinkInfo> unlink = new AccountTestSupport.Outcome<>();
        // A single Email unlink, this time with false as the third argument, must clear both Email
        // entries and not just the first one.
        BranelinSDKLoginManager.getInstance().logUnlink(activity, BranelinSDKAccountType.Email, false, unlink);
        unlink.value();
        assertNull(localLink(BranelinSDKAccountType.Email));
        assertNotNull(localLink(BranelinSDKAccountType.Device));
    }

    @Test
    public void guestWithoutLinksIsStillStoredAfterARestart() throws Exception {
        // the game starts with this test's files dir (an earlier test's store points at its own)
        restartGame();
        // a guest sign-in the server answers with no linked accounts
        JSONObject relogin = new JSONObject().put("account_type", "DEVICE").put("account_id", "100777")
                .put("token", "relogin-guest").put("expire_at", System.currentTimeMillis() / 1000 + 3600);
        // The relogin block expires one hour from now in seconds (currentTimeMillis / 1000 +
        // 3600), and link_accounts is an empty array, which is the case under test.
        final JSONObject guest = new JSONObject().put("game_account_id", "100777").put("session_token", "guest-session")
                .put("new_account", true).put("link_accounts", new JSONArray()).put("relogin", relogin);
        // Every account/login request in this test gets this fixed reply, so the device sign-in
        // below becomes account 100777.
        server.route("account/login", request -> new GameServerStandIn.Reply(0, "ok", guest));
        loginWithDevice();
        // Read before the restart so the test can check that the timestamp survives the reload
        // unchanged.
        long loginTime = CommonAccountManager.getInstance(activity).getCurrentAccount().getLastLoginTime();

        // After this call getLastAccount can return only what the new store loads, so a guest with
        // an empty link list must already have been written out.
        restartGame();
        CommonAccount stored = CommonAccountManager.getInstance(activity).getLastAccount();
        assertNotNull(stored);
        assertEquals("100777", stored.getGameAccountId());
        // Rules out both times being 0, which would pass the equality check below without any real
        // timestamp.
        assertTrue(loginTime > 0);
        assertEquals(loginTime, stored.getLastLoginTime());
    }

    @Test
    public void emailAndSmsCodesAreSent() {
        AccountTestSupport.Outcome<String> email = new AccountTestSupport.Outcome<>();
        // Neither call signs anyone in first; the test only requires that both callbacks report
        // success.
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(activity, "codes@example.com", email);
        email.value();
        AccountTestSupport.Outcome<String> sms = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(activity, "13800000000", sms);
        sms.value();
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        LoginWithAccountRequest first = new LoginWithAccountRequest("player2", "old-secret", false);
        // Only this first request sets setCreateAccount(true), which creates player2 with the old
        // password; the later requests leave it unset.
        first.setCreateAccount(true);
        AccountTestSupport.Outcome<BranelinSDKLoginResult> created = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, first, created);
        created.value();

        AccountTestSupport.Outcome<String> change = new AccountTestSupport.Outcome<>();
        // Acts on the signed-in player2 and takes the old password first, then the new one.
        BranelinSDKLoginManager.getInstance().changePassword(activity, new ChangePasswordRequest("old-secret", "new-secret"), change);
        change.value();

        AccountTestSupport.Outcome<BranelinSDKLoginResult> stale = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, new LoginWithAccountRequest("player2", "old-secret", false), stale);
        // After the change, the old password fails with CODE_INVALID.
        assertEquals(GameServerStandIn.CODE_INVALID, stale.error().getDomainCode());
        AccountTestSupport.Outcome<BranelinSDKLoginResult> fresh = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, new LoginWithAccountRequest("player2", "new-secret", false), fresh);
        fresh.value();
    }

    @Test
    public void resetPasswordSignsInAndReachesAKnownEmailOnly() {
        login("reset@example.com");
        AccountTestSupport.Outcome<String> known = new AccountTestSupport.Outcome<>();
        // Arguments are the email, the new password and the code; the email sign-in just below
        // proves that the new password works.
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(activity, "reset@example.com", "new-secret", "123456", known);
        known.value();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> reset = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithEmail(activity, new LoginWithEmailRequest("reset@example.com", "new-secret"), reset);
        reset.value();
        AccountTestSupport.Outcome<String> unknown = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(activity, "nobody@example.com", "new-secret", "123456", unknown);
        // An address with no account fails with CODE_NOT_FOUND instead of succeeding silently.
        assertEquals(GameServerStandIn.CODE_NOT_FOUND, unknown.error().getDomainCode());
    }

    @Test
    public void inviteCodeOfOnePlayerListsTheOtherAsInvitee() {
        // The invitor's token is kept so its account id can be compared after it signs in again.
        final BranelinSDKAccessToken invitor = login("invitor@example.com");
        final InviteOutcome<String> code = new InviteOutcome<>();
        // The code is created for the account signed in now, but it is read only later through
        // code.value(), which still blocks until the callback has fired.
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(code);

        // Switching to a second email account makes that account the one that uploads the
        // invitor's code.
        BranelinSDKAccessToken invitee = login("invitee@example.com");
        InviteOutcome<String> upload = new InviteOutcome<>();
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(code.value(), upload);
        upload.value();

        // Signing back in as the invitor makes fetchInviteeList report that account's invitees.
        login("invitor@example.com");
        InviteOutcome<List<String>> invitees = new InviteOutcome<>();
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(invitees);
        assertEquals(invitor.getAccountID(), BranelinSDKAccessToken.currentAccessToken().getAccountID());
        assertEquals(1, invitees.value().size());
        // Invitees are listed by account id, so the single entry must be the invitee's.
        assertEquals(invitee.getAccountID(), invitees.value().get(0));
    }

    @Test
    public void realNameIsQueriedThenAuthenticated() {
        login("adult@example.com");
        RealNameOutcome query = new RealNameOutcome();
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(query);
        // A freshly created email account starts as NotAuthentication.
        assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, query.value().getStatus());

        RealNameOutcome auth = new RealNameOutcome();
        // Name first, then ID number; the same callback type delivers the updated info, which must
        // now be Verified.
        BranelinSDKRealNameManager.getInstance().realnameAuthentication("Zhang San", "110101199001011234", auth);
        assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, auth.value().getStatus());
    }

    @Test
    public void deprecatedIdCardVerificationSendsTheNumberAsTheNumber() {
        login("idcard@example.com");
        final AccountTestSupport.Outcome<String> verify = new AccountTestSupport.Outcome<>();
        // The deprecated call takes the number first and the name second; the test passes only if
        // the server accepts the request and onSuccess fires.
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard("110101199001011234", "Li Si", new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onSuccess() {
                // onSuccess carries no payload, so an empty string marks success.
                verify.success("");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                verify.failure(error);
            }
        });
        verify.value();
    }

    @Test
    public void paidAmountOfANewPlayerIsNormal() {
        login("payer@example.com");
        final AccountTestSupport.Outcome<BranelinSDKRealnamePaidAmountInfo> paid = new AccountTestSupport.Outcome<>();
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(100, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo infoResult) {
                paid.success(infoResult);
            }

            @Override
            public void onFail(BranelinSDKError errResult) {
                paid.failure(errResult);
            }
        });
        paid.value();
        // getStatus is called on the class, not on infoResult, so the status is read after the
        // callback has been awaited.
        assertEquals(BranelinSDKRealnamePaidAmountInfo.Status.NORMAL, BranelinSDKRealnamePaidAmountInfo.getStatus());
    }

    @Test
    public void heartbeatReportsNormalOnlineTime() {
        login("online@example.com");
        final AccountTestSupport.Outcome<BranelinSDKRealnameHeartBeat> beat = new AccountTestSupport.Outcome<>();
        BranelinSDKRealNameManager.getInstance().heartBeatOnceImmediately(new BranelinSDKRealNameHeartBeatCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat result) {
                beat.success(result);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                beat.failure(error);
            }
        });
        beat.value();
        // As with the paid amount, the heartbeat status is read from the class once the callback
        // has arrived.
        assertEquals(BranelinSDKRealnameHeartBeat.Status.NORMAL, BranelinSDKRealnameHeartBeat.getStatus());
    }

    /** A new start of the game: the account store is made anew and reads its file. */
    private static void restartGame() throws Exception {
        // Sets the static field named instance in CommonAccountManager to null by reflection, so
        // the next getInstance builds a new manager; renaming that field breaks this helper.
        java.lang.reflect.Field store = CommonAccountManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Adapts the invite-code callbacks to an Outcome. */
    private static final class InviteOutcome<T> extends AccountTestSupport.Outcome<T>
            implements BranelinSDKCreateInviteCodeCallback, BranelinSDKUploadInviteCodeCallback, BranelinSDKFetchInviteeListCallback {
        /**
         * The cast is unchecked: create and upload report a String, so T must be String for those
         * outcomes.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String result) {
            success((T) result);
        }

        /**
         * fetchInviteeList reports a List<String>, so T must be List<String> for that outcome; a
         * mismatched T fails only where the caller uses the value.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(List<String> invitees) {
            success((T) invitees);
        }

        /**
         * One onFail serves all three callback interfaces.
         */
        @Override
        public void onFail(BranelinSDKError error) {
            failure(error);
        }
    }

    /** Adapts the real-name callback to an Outcome. */
    private static final class RealNameOutcome extends AccountTestSupport.Outcome<BranelinSDKRealNameInfo> implements BranelinSDKRealNameInfoCallback {
        /**
         * Forwards both query and authentication results, since both use this callback type.
         */
        @Override
        public void onSuccess(BranelinSDKRealNameInfo info) {
            success(info);
        }

        @Override
        public void onFail(BranelinSDKError error) {
            failure(error);
        }
    }
}
