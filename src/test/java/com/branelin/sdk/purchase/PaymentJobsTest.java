package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.sdk.task.MainLooperWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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
    private final List<Object> results = new CopyOnWriteArrayList<>();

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
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1.0"), this.<BranelinSDKInitResult>recorder());
        Object init = await();
        assertTrue("init: " + init, init instanceof BranelinSDKInitResult);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object await() throws InterruptedException {
        MainLooperWait.until(() -> !results.isEmpty(), 15000);
        assertEquals(results.toString(), 1, results.size());
        return results.remove(0);
    }

    private void signIn() throws InterruptedException {
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, this.<BranelinSDKLoginResult>recorder());
        Object login = await();
        assertTrue("login: " + login, login instanceof BranelinSDKLoginResult);
    }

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
        assertEquals(2, two.size());
        assertEquals("gem_pack_small", two.get(0).getItemID());
        assertEquals("$4.99", two.get(1).getFormattedPrice());

        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(new String[]{"no_such_item"}, this.<List<BranelinSDKPaymentItemDetails>>recorder());
        Object unknown = await();
        assertTrue("unknown id: " + unknown, unknown instanceof BranelinSDKError || ((List<?>) unknown).isEmpty());
    }

    @Test
    public void purchasedListsAndConsumeAskTheServer() throws Exception {
        signIn();
        BranelinSDKPaymentManager manager = BranelinSDKPaymentManager.getInstance();
        manager.fetchUnconsumedPurchasedItems("c1", this.<List<BranelinSDKPurchasedItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());
        manager.fetchAllPurchasedItems("c1", this.<List<BranelinSDKPurchasedItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());
        manager.fetchAllPurchasedSubscriptionItems("c1", this.<List<BranelinSDKSubscriptionItem>>recorder());
        assertEquals(0, ((List<?>) await()).size());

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
        assertEquals(GameServerStandIn.CODE_NOT_FOUND, consume.getDomainCode());
    }
}
