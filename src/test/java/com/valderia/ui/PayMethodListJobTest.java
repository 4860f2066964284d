/*
 * Opens the pay method list through PaymentListManager for a logged-in guest and checks what the
 * PaymentListAction receives. A chosen method arrives through onItemClick; closing the list sends
 * an error with client code 10069 through onCancel. PaymentListManager starts PayMethodListUIV3 by
 * intent, and openList catches that intent on the game Activity and builds the activity from it,
 * so taps on its views fire the action's callbacks.
 */
package com.valderia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;
import com.valderia.ui.oversea.PayMethodListUIV3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay method list a purchase opens when the server offers several methods: a pick is handed
 * back with the order id, closing is a cancel (10069).
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodListJobTest {
    private UiJobs ui;
    /**
     * Holds methods and errors in arrival order; the test reads index 0 and clears the list
     * between cases.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    private final PaymentListManager.PaymentListAction action = new PaymentListManager.PaymentListAction() {
        @Override
        public void onItemClick(String orderId, BranelinSDKPaymentMethods paymentMethod) {
            results.add(paymentMethod);
        }

        @Override
        public void onCancel(BranelinSDKError error) {
            results.add(error);
        }

        // Left empty, since the tests check only the pick and the cancel.
        @Override
        public void getPaymentList(boolean success, BranelinSDKError error) {
        }
    };

    @Before
    public void setUp() throws Exception {
        ui = new UiJobs();
        ui.loginAsGuest();
    }

    @After
    public void tearDown() {
        ui.stop();
    }

    private PayMethodListUIV3 openList() throws Exception {
        BranelinSDKPaymentItemDetails details = new BranelinSDKPaymentItemDetails(new JSONObject()
                .put("id", "gem_pack_small").put("name", "60 Gems").put("price", 99).put("currency", "USD")
                .put("formatted_price", "$0.99").put("type", "1").put("usd", 0.99));
        BranelinSDKPaymentInfo info = new BranelinSDKPaymentInfo("gem_pack_small", "cp-1", 99, "USD",
                "hero", "r1", "s1", "server 1", 1);
        PaymentListManager.getInstance().showPaymentListUI(ui.activity, details, info, action);
        // A one-element array lets the lambda store the intent it finds, as a lambda may capture
        // only effectively final locals.
        final Intent[] started = new Intent[1];
        // The list activity is started only after the list request is answered, so until polls for
        // the intent while pumping the main looper.
        UiJobs.until(() -> (started[0] = shadowOf(ui.activity).getNextStartedActivity()) != null);
        assertEquals(PayMethodListUIV3.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PayMethodListUIV3.class, started[0]).setup().get();
    }

    @Test
    public void pickingAMethodHandsItBackAndClosingCancels() throws Exception {
        PayMethodListUIV3 list = openList();
        ViewGroup rows = list.findViewById(R.id.ui2_payment_list_info_ll0);
        // Three rows are shown; tapping the second row and then paymentinfo_ll0 confirms that
        // choice.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        list.findViewById(R.id.paymentinfo_ll0).performClick();
        assertEquals("Google Play", ((BranelinSDKPaymentMethods) results.get(0)).getDisplayName());

        // The list is reopened after clearing so the cancel is checked on a fresh screen.
        results.clear();
        list = openList();
        list.findViewById(R.id.ui2_payment_list_info_iv0).performClick();
        assertEquals(10069, ((BranelinSDKError) results.get(0)).getClientCode());
    }
}
