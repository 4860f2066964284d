/*
 * Shows the payment methods for one order, lets the user pick one, and reports the pick or a
 * cancel to a PaymentListAction. refresh stores the action in a static field and starts the
 * activity with the order id, name, price and methods as extras. onCreate builds one row per
 * method and preselects the first. In loading mode the activity shows a loading layout instead of
 * the list. A later intent replaces the current one and recreates the activity, so the new extras
 * decide the layout. Confirm, the back button and system back all tell the action and then finish.
 */
package com.branelin.sdk.purchase.func;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

/**
 * 支付方式选择界面
 */
@Deprecated
public class PaymentListActivity extends BaseMaskActivity {

    /**
     * Extra keys shared by refresh and onCreate; IS_LOADING_KEY also picks the layout in
     * getLayoutId.
     */
    private static final String IS_LOADING_KEY = "isLoading";
    private static final String SDK_ORDER_ID_KEY = "sdkOrderId";
    private static final String SDK_ORDER_DETAILS_KEY = "sdkOrderDetails";
    private static final String SDK_FORMATTED_PRICE_KEY = "formattedPrice";
    private static final String PAY_INFO_KEY = "payInfo";

    private LinearLayout contentView;
    /**
     * Static so that refresh can hand it over before any instance exists. It holds whatever the
     * latest refresh passed, and every instance shares it.
     */
    private static PaymentListManager.PaymentListAction action;
    /**
     * Set to the first method when the list is built and replaced on each row tap; it stays null
     * only when the method list is empty.
     */
    private BranelinSDKPaymentMethods selectedMethod;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. details must
     * be non-null; only its display name, formatted price and item ID are read. The view event is
     * logged on every call.
     */
    public static void refresh(Context context,
                               BranelinSDKPaymentItemDetails details,
                               String sdkOrderId,
                               ArrayList<BranelinSDKPaymentMethods> methods,
                               PaymentListManager.PaymentListAction action) {
        PaymentListActivity.action = action;
        Intent intent = new Intent(context, PaymentListActivity.class);
        intent.putExtra(IS_LOADING_KEY, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SDK_ORDER_ID_KEY, sdkOrderId);
        intent.putExtra(SDK_ORDER_DETAILS_KEY, details.getDisplayName());
        intent.putExtra(SDK_FORMATTED_PRICE_KEY, details.getFormattedPrice());
        intent.putParcelableArrayListExtra(PAY_INFO_KEY, methods);
        context.startActivity(intent);
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String,  String>() {{
            put("items", details.getItemID());
        }});
    }

    /**
     * Puts every row back to the unselected dot; each child of contentView is expected to contain
     * iv_red_dot.
     */
    private void restoreSelectedSStatus() {
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView ivRedDot = contentView.getChildAt(i).findViewById(R.id.iv_red_dot);
            ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
        }
    }

    @Override
    public int getLayoutId() {
        // A missing extra counts as not loading, so the list layout is used.
        if (getIntent().getBooleanExtra(IS_LOADING_KEY, false)) {
            return R.layout.branelin_activity_loading_view;
        } else {
            // The list layout is looked up at runtime by the name "payment_info" through
            // ReflectUtil, not through a fixed R constant.
            return ReflectUtil.getBaseViewLayoutId(this, "payment_info");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the action is still told of the cancel afterwards
        // with error 10069.
        super.onBackPressed();
        if (null != action) {
            action.onCancel(BranelinSDKError.newBuilder(10069)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage(getString(R.string.user_canceled_payment))
                    .build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In loading mode nothing below is built and contentView stays null.
        if (!getIntent().getBooleanExtra(IS_LOADING_KEY, false)) {
            contentView = (LinearLayout) findViewById(R.id.item_container);
            ArrayList<BranelinSDKPaymentMethods> parcelableArrayListExtra = getIntent().getParcelableArrayListExtra(PAY_INFO_KEY);
            String orderId = getIntent().getStringExtra(SDK_ORDER_ID_KEY);
            String orderDetails = getIntent().getStringExtra(SDK_ORDER_DETAILS_KEY);
            String formattedPrice = getIntent().getStringExtra(SDK_FORMATTED_PRICE_KEY);
            TextView tvPrice = (TextView) findViewById(R.id.tv_order_price);

            // The price is set inside the loop, so with an empty method list the price text keeps
            // its layout default and no method is selected.
            for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                BranelinSDKPaymentMethods method = parcelableArrayListExtra.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.branelin_payment_list_item, contentView, false);
                UrlImageView ivLogo = itemView.findViewById(R.id.iv_logo);
                TextView tvTitle = itemView.findViewById(R.id.tv_title);
                TextView tvDes = itemView.findViewById(R.id.tv_des);
                ImageView ivRedDot = itemView.findViewById(R.id.iv_red_dot);
                ivRedDot.setVisibility(View.VISIBLE);

                tvPrice.setText(formattedPrice);
                ivLogo.setImageURLByPlaceholder(method.getIcon());
                tvTitle.setText(method.getDisplayName());
                if (StringUtil.isBlank(method.getDescription())) {
                    tvDes.setVisibility(View.GONE);
                } else {
                    tvDes.setText(method.getDescription());
                }
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                // The first method is preselected, inserted at index 0 and given the filled dot;
                // the rest are appended with empty dots. For methods A, B, C the rows read A, B, C
                // with A selected.
                if (i == 0) {
                    selectedMethod = method;
                    contentView.addView(itemView, 0, params);
                    ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_red_dot_selected, null));
                } else {
                    contentView.addView(itemView, params);
                    ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_circle_unselected, null));
                }

                // Each listener captures its own method and dot. It resets every row and then
                // fills only this dot, so exactly one row looks selected.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedMethod = method;
                        restoreSelectedSStatus();
                        ivRedDot.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.branelin_red_dot_selected, null));
                    }
                });
            }

            Button btnBuy = (Button) findViewById(R.id.btn_ensure_pay);
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reached only when the method list was empty, since onCreate otherwise
                    // preselects the first method.
                    if (null == selectedMethod) {
                        return;
                    }
                    BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String,  String>() {{
                            put("payment_method", selectedMethod.getType());
                        }});
                    // Skipped when no action was registered; the activity still finishes.
                    if (null != action) {
                        action.onItemClick(orderId, selectedMethod);
                    }
                    finish();
                }
            });

            Button btnBack = (Button) findViewById(R.id.btn_pay_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close event carries no parameters.
                    BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                    if (null != action) {
                        action.onCancel(BranelinSDKError.newBuilder(10069)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage(getString(R.string.user_canceled_payment))
                                .build());
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, and recreate runs getLayoutId and
        // onCreate again. For example, a refresh with IS_LOADING false turns the loading view into
        // the list.
        setIntent(intent);
        recreate();
    }
}
