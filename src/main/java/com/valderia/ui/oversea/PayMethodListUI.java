/*
 * Shows a list of payment methods for one order over the current screen. showPayMethodListUI
 * inflates the container, adds one row per method, and marks the first row as selected. The choice
 * is kept in selectedMethod, which row taps update and the confirm button reads. Confirm passes
 * the order id and selected method to the payload's action and removes the view, while the close
 * icon reports a user cancel with error code 10069. With four or more methods an expand control is
 * shown, and tapping it fixes the list height and enables scrolling.
 */
package com.valderia.ui.oversea;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.MyScrollView;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Deprecated 支付列表（可以滚动的）
 */
@Deprecated
public class PayMethodListUI extends BaseViewHolder {

    /**
     * Set to the first method while rows are built and replaced on each row tap, so confirm always
     * sends the most recently tapped method.
     */
    public BranelinSDKPaymentMethods selectedMethod;

    public PayMethodListUI(BaseView baseView) {
        super(baseView);
    }

    public void showPayMethodListUI(ShowPayMethodListUIInfo payMethodListUIInfo) {

        View layout;
        LinearLayout ui2_payment_list_item_ll0;
        LinearLayout ui2_payment_list_info_ll1;
        ImageView ui2_payment_list_info_iv0;
        TextView ui2_payment_list_info_tv2;//固定价格
        Button ui2_payment_list_info_btn0;
        MyScrollView ui2_payment_list_sl0;


        layout = View.inflate(getActivity(), R.layout.ui2_payment_list_info, null);
        ui2_payment_list_item_ll0 = layout.findViewById(R.id.ui2_payment_list_info_ll0);
        ui2_payment_list_info_ll1 = layout.findViewById(R.id.ui2_payment_list_info_ll1);
        ui2_payment_list_info_iv0 = layout.findViewById(R.id.ui2_payment_list_info_iv0);
        ui2_payment_list_info_tv2 = layout.findViewById(R.id.ui2_payment_list_info_tv2);
        ui2_payment_list_info_btn0 = layout.findViewById(R.id.ui2_payment_list_info_btn0);
        ui2_payment_list_sl0 = layout.findViewById(R.id.ui2_payment_list_sl0);
        // Close logs the closed event and reports the cancel through onCancel before the view is
        // detached.
        ui2_payment_list_info_iv0.setOnClickListener((view) -> {
            BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
            payMethodListUIInfo.getAction().onCancel(BranelinSDKError.newBuilder(10069)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .setClientMessage("User canceled payment")
                    .build());
            baseView.removeView(layout);
        });
        // Confirm logs the selected method's type, then calls onItemClick with the order id and
        // selectedMethod before removing the view.
        ui2_payment_list_info_btn0.setOnClickListener((view) ->
                {
                    Map<String, String> map1 = new HashMap<String, String>() {
                        {
                            put("payment_method", selectedMethod.getType());
                        }
                    };
                    BranelinSDKEvents.logCustomEvent("payments_center_confirm", map1);
                    payMethodListUIInfo.getAction().onItemClick(payMethodListUIInfo.getSdkOrderId(), selectedMethod);
                    baseView.removeView(layout);
                }
        );

        List<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods = payMethodListUIInfo.getListBranelinSDKPaymentMethods();
        String formattedPrice = payMethodListUIInfo.getDetails().getFormattedPrice();
        int size = listBranelinSDKPaymentMethods.size();


        // Scrolling stays off until the expand control is tapped, because that control's listener
        // is the only place it is turned back on.
        ui2_payment_list_sl0.setScroll(false);

        // Example: with 5 methods the expand control is visible, while with 3 it is gone and the
        // list never becomes scrollable.
        if (size >= 4) {
            ui2_payment_list_info_ll1.setVisibility(View.VISIBLE);
        } else {
            ui2_payment_list_info_ll1.setVisibility(View.GONE);
        }
        // Orientation is read once while building; on expand the list is fixed at 270dp in
        // portrait or 220dp otherwise, converted to pixels when tapped.
        if (baseView.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ui2_payment_list_info_ll1.setOnClickListener((view) -> {
                ViewGroup.LayoutParams layoutParams = ui2_payment_list_sl0.getLayoutParams();
                layoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 270);
                ui2_payment_list_sl0.setLayoutParams(layoutParams);
                ui2_payment_list_info_ll1.setVisibility(View.GONE);
                ui2_payment_list_sl0.setScroll(true);
            });
        } else {
            ui2_payment_list_info_ll1.setOnClickListener((view) -> {
                ViewGroup.LayoutParams layoutParams = ui2_payment_list_sl0.getLayoutParams();
                layoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 220);
                ui2_payment_list_sl0.setLayoutParams(layoutParams);
                ui2_payment_list_info_ll1.setVisibility(View.GONE);
                ui2_payment_list_sl0.setScroll(true);
            });
        }

        // Each method gets its own inflated row, and its click listener captures that row's method
        // and icon view.
        for (int i = 0; i < size; i++) {
            BranelinSDKPaymentMethods method = listBranelinSDKPaymentMethods.get(i);
            UrlImageView ui2_payment_list_item_uiv0;
            TextView ui2_payment_list_item_tv0;
            TextView ui2_payment_list_item_tv1;//描述
            ImageView ui2_payment_list_item_iv0;

            View view = View.inflate(getActivity(), R.layout.ui2_payment_list_item, null);
            ui2_payment_list_item_uiv0 = view.findViewById(R.id.ui2_payment_list_item_uiv0);
            ui2_payment_list_item_tv0 = view.findViewById(R.id.ui2_payment_list_item_tv0);
            ui2_payment_list_item_tv1 = view.findViewById(R.id.ui2_payment_list_item_tv1);
            ui2_payment_list_item_iv0 = view.findViewById(R.id.ui2_payment_list_item_iv0);

            // The price label belongs to the container, so every pass writes the same formatted
            // price; with an empty list it keeps its layout text.
            ui2_payment_list_info_tv2.setText(formattedPrice);
            ui2_payment_list_item_uiv0.setImageURLByPlaceholder(method.getIcon());//图片地址
            ui2_payment_list_item_tv0.setText(method.getDisplayName());

            // A blank description hides the second text line so the row shows only the icon and
            // display name.
            if (StringUtil.isBlank(method.getDescription())) {//描述
                ui2_payment_list_item_tv1.setVisibility(View.GONE);
            } else {
                ui2_payment_list_item_tv1.setText(method.getDescription());
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row is inserted at index 0 and pre-selected; later rows are appended, so
            // display order follows list order.
            if (i == 0) {
                selectedMethod = method;
                ui2_payment_list_item_iv0.setImageResource(R.drawable.xz);
                ui2_payment_list_item_ll0.addView(view, 0, layoutParams);
            } else {
                ui2_payment_list_item_iv0.setImageResource(R.drawable.wxz);
                ui2_payment_list_item_ll0.addView(view, layoutParams);
            }
            // Single selection: every row's icon in the container is reset to the unselected
            // drawable, then this row's icon and method are marked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < ui2_payment_list_item_ll0.getChildCount(); j++) {
                        ImageView selectImg = ui2_payment_list_item_ll0.getChildAt(j).findViewById(R.id.ui2_payment_list_item_iv0);
                        selectImg.setImageResource(R.drawable.wxz);
                    }
                    selectedMethod = method;
                    ui2_payment_list_item_iv0.setImageResource(R.drawable.xz);
                }
            });
        }
        // Attached only after all rows and listeners exist; the view event carries the item id
        // from the order details.
        baseView.addView(layout);
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("items", payMethodListUIInfo.getDetails().getItemID());
            }
        };
        BranelinSDKEvents.logCustomEvent("payments_center_view", map);

    }

}
