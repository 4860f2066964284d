/*
 * Exercises the payment calls of BranelinSDKPaymentManager against a GameServerStandIn on the
 * project's configured port, with SDKInit finished before every test. Every callback, whatever its
 * type, appends to one results list, and await takes exactly one entry from it, so each call is
 * followed by one await in order. Purchases show their screens only as started intents, which the
 * test finds and builds by hand to click through the pay-method list and the store page. Some
 * tests replace a server route for one request shape and keep the default answer for the rest.
 */
package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.sdk.purchase.web.WebPayActivity;
import com.branelin.sdk.task.MainLooperWait;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.ui.BaseUIProvider;
import com.valderia.ui.R;
import com.valderia.ui.oversea.PayMethodListUIV3;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GameServerStandIn;

/**
 * The payment jobs through BranelinSDKPaymentManager as the engine plug-ins call it, with the SDK
 * started and signed in (device login) against the game server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private GameServerStandIn server;
    private Activity activity;
    /**
     * Shared by all callbacks in this class; await removes each entry as it is read, so it should
     * be empty between calls.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    /**
     * A null success is stored as the string "null", so the list still grows by one and the
     * failure messages that print results show it.
     */
    private final BranelinSDKCallback<Object> record = new BranelinSDKCallback<Object>() {
        @Override
        public void success(Object result) {
            results.add(result == null ? "null" : result);
        }

        @Override
        public void failure(BranelinSDKError error) {
            results.add(error);
        }
    };

    /**
     * The unchecked cast lets the one recording callback serve every result type; callers cast the
     * awaited Object back to what they expect.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> BranelinSDKCallback<T> recorder() {
        return (BranelinSDKCallback) record;
    }

    @Before
    public void startSdk() throws Exception {
        server = GameServerStandIn.forProject(new File("."));
        // The configured port is shared with other test runs on this machine: wait (bounded) for it.
        for (int i = 0; ; i++) {
            try {
                server.start();
                break;
            } catch (java.net.BindException e) {
                // With 200 ms between tries this gives up after 601 attempts, about two minutes,
                // and rethrows the last BindException.
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        Robolectric.setupContentProvider(BaseUIProvider.class, "com.galmenix.battle.hw.uicore.provider");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts from a finished SDKInit; await consumes that result so each test body
        // begins with an empty list.
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1.0"), this.<BranelinSDKInitResult>recorder());
        Object init = await();
        assertTrue("init: " + init, init instanceof BranelinSDKInitResult);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits up to 15 s, then requires exactly one queued result and removes it, so a second
     * callback for the same call fails this size check.
     */
    private Object await() throws InterruptedException {
        MainLooperWait.until(() -> !results.isEmpty(), 15000);
        assertEquals(results.toString(), 1, results.size());
        return results.remove(0);
    }

    /**
     * Device login with account creation turned on; the single result must be a login result or
     * the test stops here.
     */
    private void signIn() throws InterruptedException {
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, this.<BranelinSDKLoginResult>recorder());
        Object login = await();
        assertTrue("login: " + login, login instanceof BranelinSDKLoginResult);
    }

    /**
     * Fails the test with the result in its message when the outcome was not an error, instead of
     * throwing a ClassCastException.
     */
    private static int clientCode(Object result) {
        assertTrue("not an error: " + result, result instanceof BranelinSDKError);
        return ((BranelinSDKError) result).getClientCode();
    }

    @Test
    public void itemDetailsComeFromTheServerCatalog() throws Exception {
        signIn();
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(new String[]{"gem_pack_small", "gem_pack_large"}, this.<List<BranelinSDKPaymentItemDetails>>recorder());
        @SuppressWarnings("unchecked")
        List<BranelinSDKPaymentItemDetails> two = (List<BranelinSDKPaymentItemDetails>) await();
        // Both ids are expected back, in request order, with the large pack's formatted price
        // taken from the server's catalog.
        assertEquals(2, two.size());
        assertEquals("gem_pack_small", two.get(0).getItemID());
        assertEquals("$4.99", two.get(1).getFormattedPrice());

        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(new String[]{"no_such_item"}, this.<List<BranelinSDKPaymentItemDetails>>recorder());
        Object unknown = await();
        // Either outcome passes: an unknown id may come back as an error or as an empty list.
        assertTrue("unknown id: " + unknown, unknown instanceof BranelinSDKError || ((List<?>) unknown).isEmpty());
    }

    @Test
    public void purchasedListsAndConsumeAskTheServer() throws Exception {
        signIn();
        BranelinSDKPaymentManager manager = BranelinSDKPaymentManager.getInstance();
        // Each list call is awaited before the next starts, because the shared list would
        // otherwise mix the three replies.
        manager.fetchUnconsumedPurchasedItems("c1", this.<List<BranelinSDKPurchasedItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());
        manager.fetchAllPurchasedItems("c1", this.<List<BranelinSDKPurchasedItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());
        manager.fetchAllPurchasedSubscriptionItems("c1", this.<List<BranelinSDKSubscriptionItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());

        // The consume goes to the server for an order id it is expected not to know; a success
        // would record a String and the cast at the await would fail.
        manager.consumePurchase("SDK-ORDER-1", new BranelinSDKPaymentManager.OnConsumePurchaseListener() {
            @Override
            public void onSuccess(String purchaseToken) {
                results.add(purchaseToken);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                results.add(error);
            }
        });
        BranelinSDKError consume = (BranelinSDKError) await();
        // The server's not-found code must come through unchanged as the error's domain code.
        assertEquals(GameServerStandIn.CODE_NOT_FOUND, consume.getDomainCode());
    }

    /**
     * Processing is recorded as a string and failure as the error itself, so the awaited entry's
     * type tells which callback fired.
     */
    private final BranelinSDKPaymentCallback paymentCallback = new BranelinSDKPaymentCallback() {
        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
            results.add("processing " + paymentInfo.getItemID());
        }

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
            results.add(error);
        }
    };

    /** As BranelinUnityPlugin.startPayment builds it: no price or currency, the catalog gives them. */
    private static BranelinSDKPaymentInfo paymentInfo(String itemID) {
        return new BranelinSDKPaymentInfo(itemID, "", 0L, null, "Hero", "char-1", "s1", "Server 1", 0);
    }

    /** Picks the first pay method (web pay) in the pay-method list, and runs the store's screen it opens. */
    private Activity runStoreScreen() throws InterruptedException {
        // Started activities are only recorded by Robolectric, so each screen is built from its
        // captured intent; clicking paymentinfo_ll0 confirms the first method, which is selected
        // by default.
        Robolectric.buildActivity(PayMethodListUIV3.class, awaitScreen(PayMethodListUIV3.class)).setup().get()
                .findViewById(R.id.paymentinfo_ll0).performClick();
        return Robolectric.buildActivity(WebPayActivity.class, awaitScreen(WebPayActivity.class)).setup().get();
    }

    private Intent awaitScreen(Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        MainLooperWait.until(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are dropped while polling and cannot be found later.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            // A result arriving also ends the wait, since a failed payment starts no screen;
            // assertNotNull then reports those results.
            return started[0] != null || !results.isEmpty();
        }, 15000);
        assertNotNull("no " + screen.getSimpleName() + "; results " + results, started[0]);
        return started[0];
    }

    @Test
    public void purchaseWhileSignedOutIsRefused() throws Exception {
        BranelinSDKLoginManager.getInstance().logout(activity, this.<String>recorder());
        // The logout result is taken off the list so the next await sees only the payment's
        // outcome.
        await();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, paymentInfo("gem_pack_small"), paymentCallback);
        // Signed out, the payment is expected to be refused with client code 10049, with no screen
        // opened.
        assertEquals(10049, clientCode(await()));
    }

    @Test
    public void purchaseReachesTheUnpaidStoreAndTheMinorsLimitShowsTheChargeTip() throws Exception {
        signIn();
        // Web pay is picked from the list; the stand-in serves no pay page, so the store's page
        // fails to load and the purchase ends in paymentFailed.
        BranelinSDKPaymentManager.getInstance().startPayment(activity, paymentInfo("gem_pack_large"), paymentCallback);
        runStoreScreen();
        // The failed page load is expected to reach paymentFailed with client code 10052.
        assertEquals(10052, clientCode(await()));

        // A CN minor over the single-payment cap: the server refuses the payment parameters.
        GameServerStandIn.Route createPayment = server.getRoute("pay/createPayment");
        // The saved default route still answers any request without gameOrderData; only a request
        // carrying it gets 5206.
        server.route("pay/createPayment", request -> request.body.has("gameOrderData")
                ? new GameServerStandIn.Reply(5206, "single payment over the limit", null)
                : createPayment.answer(request));
        BranelinSDKPaymentManager.getInstance().startPayment(activity, paymentInfo("gem_pack_small"), paymentCallback);
        Activity store = runStoreScreen();
        TextView[] tip = new TextView[1];
        // The tip view is looked up by resource name on every poll because it appears only after
        // the refusal reaches the store screen; a result arriving first ends the wait and fails
        // the assertion.
        MainLooperWait.until(() -> {
            int id = store.getResources().getIdentifier("textView4", "id", store.getPackageName());
            tip[0] = store.findViewById(id);
            return tip[0] != null || !results.isEmpty();
        }, 15000);
        assertNotNull("no charge tip; results " + results, tip[0]);
        // Only a fixed phrase in the tip's text is checked, not the full message.
        assertTrue(tip[0].getText().toString().contains("单次充值上限"));
        assertTrue("paid before the tip was confirmed: " + results, results.isEmpty());

        // Confirming the tip is what ends the purchase, with the server's 5206 as domain code.
        store.findViewById(store.getResources().getIdentifier("btn_confirm", "id", store.getPackageName())).performClick();
        BranelinSDKError error = (BranelinSDKError) await();
        assertEquals(5206, error.getDomainCode());
    }

    @Test
    public void pollingReportsUnconsumedItemsAndRestoreAsksTheStore() throws Exception {
        signIn();
        // An item bought elsewhere: the server now lists it, signed as the SDK checks.
        server.route("pay/getPurchasedItems", request -> {
            JSONObject item = new JSONObject().put("item_id", "gem_pack_small").put("game_order_id", "GO1")
                    .put("purchase_time_ms", 1000L).put("consume_state", 0).put("cp_order_id", "cp-1");
            JSONObject data = new JSONObject().put("consumable_items", new JSONArray().put(item)).put("subscriptions", new JSONArray());
            JSONObject envelope = new JSONObject().put("state", new JSONObject().put("code", 0).put("msg", "ok")).put("data", data.toString());
            // The sign is computed over an envelope holding data as a string, before sign is put
            // into data, so the signature does not cover its own field.
            data.put("sign", WebUtil.encryptSHA256ReturnSign(envelope, "secret", "YOUR_SIGN_SECRET"));
            return new GameServerStandIn.Reply(0, "ok", data);
        });
        // Registering the listener for the character char-1 is what starts the polling; its first
        // report is the list the route above returns.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener("char-1", new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items) {
                results.add(items);
            }
        });
        List<?> updated = (List<?>) await();
        assertEquals("gem_pack_small", ((BranelinSDKPurchasedItem) updated.get(0)).getItemID());
        BranelinSDKPaymentManager.getInstance().waitToRecycle();

        // The Google Play distributor restores through Play Billing, which this device lacks.
        Field distributor = SDKConfigManager.class.getDeclaredField("finalDistributor");
        distributor.setAccessible(true);
        // The field is declared on SDKConfigManager but read and written on the
        // SubSDKConfigManager instance; the old value is kept and restored in finally so later
        // tests see it as before.
        Object config = com.branelin.sdk.config.SubSDKConfigManager.getInstance();
        Object before = distributor.get(config);
        distributor.set(config, "GOOGLE_PLAY");
        try {
            BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
                @Override
                public void restoreSuccess() {
                    results.add("restored");
                }

                @Override
                public void restoreFailed(BranelinSDKError error) {
                    results.add(error);
                }
            });
            // Only the error type is asserted here, not a code.
            assertTrue(await() instanceof BranelinSDKError);
        } finally {
            distributor.set(config, before);
        }
    }
}
