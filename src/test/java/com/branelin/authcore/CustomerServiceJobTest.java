/*
 * Robolectric tests of the customer-service flow against the GameServerStandIn. After a device
 * sign-in, launching the customer page must start VerticalCSerWebActivity with the server's page
 * URL, and that page's customer script interface must send the session and launch data back
 * through a sendSDKInfo call. A second test starts unread-message polling and waits for the
 * empty-result callback. The customer switch is turned on by each test through CSerManager and
 * turned off again in tearDown.
 */
package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.sdk.R;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerJSToAndroid;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.customer.VerticalCSerWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceJobTest {
    private GameServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AccountTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the switch that each test turns on, so no later test starts with it already
        // enabled.
        CSerManager.setEnableCustomer(false);
    }

    @Test
    public void customerPageGetsTheSdkInfoThroughItsScriptInterface() throws Exception {
        // The SDK is started inside each test here, after setUp has started the server.
        Activity game = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(game, new LoginWithDeviceRequest(), login);
        BranelinSDKAccessToken token = login.value().getAccessToken();

        // The online params' customer_system_enable, as CmdSdkinit hands it on.
        CSerManager.setEnableCustomer(true);
        // Arguments are the transit page type, the email, null and the vertical orientation; the
        // type and the email come back in the script's info below.
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(game, "faq", "player@example.com", null,
                BranelinSDKCustomerManager.CUSTOMER_ORIENTATION_VERTICAL);
        Intent page = null;
        // The launch may finish asynchronously, so the test idles up to 500 rounds until the
        // shadow records a started activity.
        for (int i = 0; i < 500 && page == null; i++) {
            AccountTestSupport.idle();
            page = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(VerticalCSerWebActivity.class.getName(), page.getComponent().getClassName());
        // the page of the online params' customer_urls
        assertEquals("http://127.0.0.1:" + server.getPort() + "/pages/customer.html", page.getStringExtra(CSerManager.CUSTOMER_URL));

        // The page activity is built from the recorded intent so that it receives the same extras.
        Activity customer = Robolectric.buildActivity(VerticalCSerWebActivity.class, page).setup().get();
        WebView webView = customer.findViewById(R.id.cus_ser_web_view);
        // The object registered on the WebView under the name customer; calling getSDKInfo
        // directly acts in place of the page's own JavaScript.
        CSerJSToAndroid script = (CSerJSToAndroid) shadowOf(webView).getJavascriptInterface("customer");
        script.getSDKInfo();
        AccountTestSupport.idle();

        // The last script must be a single sendSDKInfo(...) call: cutting off the prefix and the
        // final character leaves the JSON, so sendSDKInfo({...}) becomes {...}.
        String call = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("sendSDKInfo("));
        JSONObject info = new JSONObject(call.substring("sendSDKInfo(".length(), call.length() - 1));
        assertEquals(token.getSessionToken(), info.getString("session_token"));
        assertEquals(token.getAccountID(), info.getString("account_id"));
        assertEquals("player@example.com", info.getString("email"));
        assertEquals("faq", info.getString("transit_page_type"));
    }

    @Test
    public void unreadMessagesArePolledWhileSignedIn() {
        Activity game = AccountTestSupport.startSdk();
        AccountTestSupport.Outcome<BranelinSDKLoginResult> login = new AccountTestSupport.Outcome<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(game, new LoginWithDeviceRequest(), login);
        login.value();

        final AtomicReference<String> heard = new AtomicReference<>();
        // deleteAccountSuccess stays empty; only the two unread outcomes set heard.
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void deleteAccountSuccess() {
            }

            @Override
            public void onUnreadMessageNull() {
                heard.set("none");
            }

            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> messageMap) {
                heard.set(messageMap.toString());
            }
        });
        CSerManager.setEnableCustomer(true);
        // Polling starts only after the callback is registered and the customer switch is on.
        CSerLoopManager.getInstance().starListen();
        // The server reports no unread messages, so onUnreadMessageNull must fire; otherwise await
        // fails after about 30 seconds.
        assertEquals("none", AccountTestSupport.await(heard));
        // Stopped so the polling does not go on after the test ends.
        CSerLoopManager.getInstance().stopListen();
    }
}
