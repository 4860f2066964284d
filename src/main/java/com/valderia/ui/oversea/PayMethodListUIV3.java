/*
 * Shows a full-screen list of payment methods for a pending order, lets the user pick one, and
 * reports the choice or a cancellation back through the action object held in
 * ShowPayMethodListUIInfo. start stores the caller's BaseView and info in static fields, and the
 * activity reads them in onCreate and onResume, so start must run before the activity is created;
 * onDestroy clears them. showPayMethodListUI builds one row per method, preselects the first, and
 * keeps the summary area (rebate text, price, epoint balance and recharge row) in step with
 * selectedMethod. onResume refreshes the epoint balance asynchronously when any method is
 * EPOINT_PAY, and confirm checks that balance against the epoint price.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.utils.MyScrollView;
import com.valderia.ui.utils.ViewUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.commond.task.CmdGetEpointBalance;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PayMethodListUIV3 extends BaseMaskActivity {
    /**
     * Static so that start can hand data to the activity instance Android creates; both static
     * fields stay set until onDestroy nulls them.
     */
    private static BaseView baseView;
    private static ShowPayMethodListUIInfo payMethodListUIInfo;
    /**
     * Set to the first listed method during setup and replaced on each row tap; the confirm button
     * reads it to decide what is reported.
     */
    public BranelinSDKPaymentMethods selectedMethod;
    /**
     * Starts from the EPOINT_PAY method's balance during setup and is overwritten by the balance
     * query in onResume.
     */
    private int epointBalance;
    private int epointPrice;
    /**
     * Recharge link and web view mode, copied from the EPOINT_PAY method and used by the recharge
     * row click.
     */
    private String rechargeUrl;
    private String webViewMode;
    /**
     * Kept as a field, unlike the other views, so the asynchronous balance callback in onResume
     * can update it.
     */
    private TextView paymentinfo_epoint_tv0;
    /**
     * Rebate detail popup, inflated once in showPayMethodListUI; every ToastViewMiss click and
     * every list scroll removes it from the root layout.
     */
    private View rebate_detail;

    /**
     * Assigns the static fields before launching so they are in place when onCreate runs;
     * launching goes through safedk_Activity_startActivity using the caller's activity.
     */
    public static void start(BaseView baseView, ShowPayMethodListUIInfo payMethodListUIInfo) {
        PayMethodListUIV3.baseView = baseView;
        PayMethodListUIV3.payMethodListUIInfo = payMethodListUIInfo;

        Intent i = new Intent(baseView.getActivity(), PayMethodListUIV3.class);
        safedk_Activity_startActivity(baseView.getActivity(), i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.paymentinfo_230817;
    }

    @Override
    public void onBackPressed() {
        BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
        // Back press reports the same cancellation as the close icon: error 10069 in the client
        // domain, carrying the localized user-canceled message.
        payMethodListUIInfo.getAction().onCancel(
                BranelinSDKError.newBuilder(10069)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage(getString(R.string.uicore_User_canceled_payment))
                        .build());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set by the base class from getLayoutId, so views can be looked up here
        // after super.onCreate.
        showPayMethodListUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the activity keeps no static references after it is destroyed; a later start
        // sets them again.
        PayMethodListUIV3.baseView = null;
        PayMethodListUIV3.payMethodListUIInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean needQueryEpoint = false;
        // The loop does not stop at the first match, but the result is the same: the balance is
        // queried if at least one method is EPOINT_PAY.
        for (BranelinSDKPaymentMethods method : payMethodListUIInfo.getListBranelinSDKPaymentMethods()) {
            if ("EPOINT_PAY".equals(method.getType())) {
                needQueryEpoint = true;
            }
        }
        if (needQueryEpoint) {
            // The callbacks use this local copy, so they still reach the same BaseView even if
            // onDestroy nulls the static field before the query returns.
            final BaseView queryBaseView = baseView;
            // Runs on each resume, so returning from the recharge page refreshes the balance; the
            // loading view is removed on both success and failure.
            queryBaseView.addLoadingView(this);
            new CmdGetEpointBalance().getEpointBalance(new BranelinSDKCallback<Integer>() {
                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    queryBaseView.removeLoadingView(PayMethodListUIV3.this);
                    queryBaseView.SDKErrorToast(branelinSDKError);
                }

                @Override
                public void success(Integer integer) {
                    queryBaseView.removeLoadingView(PayMethodListUIV3.this);
                    // The new balance is used by the later confirm check; only the label update is
                    // posted to the main thread.
                    epointBalance = integer.intValue();
                    ThreadUtil.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (paymentinfo_epoint_tv0 != null) {
                                // Refreshes the label even when it is hidden, so it is already
                                // current if EPOINT_PAY is selected later.
                                paymentinfo_epoint_tv0.setText(String.format("%s: %d", getString(R.string.uicore_Current_Balance), epointBalance));
                            }
                        }
                    });
                }
            });
        }
    }

    public void showPayMethodListUI() {
        final RelativeLayout rootLayout = findViewById(R.id.paymentinfo_rl0);
        final LinearLayout ui2_payment_list_info_ll0 = findViewById(R.id.ui2_payment_list_info_ll0);
        LinearLayout ui2_payment_list_info_ll1 = findViewById(R.id.ui2_payment_list_info_ll1);
        ImageView ui2_payment_list_info_iv0 = findViewById(R.id.ui2_payment_list_info_iv0);
        final TextView ui2_payment_list_info_tv2 = findViewById(R.id.ui2_payment_list_info_tv2);
        LinearLayout paymentinfo_ll0 = findViewById(R.id.paymentinfo_ll0);
        final TextView paymentinfo_tv2 = findViewById(R.id.paymentinfo_tv2);
        final MyScrollView ui2_payment_list_sl0 = findViewById(R.id.ui2_payment_list_sl0);
        final TextView paymentinfo_tv1 = findViewById(R.id.paymentinfo_tv1);
        paymentinfo_epoint_tv0 = findViewById(R.id.paymentinfo_epoint_tv0);
        final
        LinearLayout paymentinfo_epoint_ll0 = findViewById(R.id.paymentinfo_epoint_ll0);
        final ImageView paymentinfo_epoint_iv0 = findViewById(R.id.paymentinfo_epoint_iv0);
        // One rule popup is shared by every method's clickable span; its text is replaced each
        // time before it is added to the root layout.
        View exchange_rule = View.inflate(this, R.layout.rebate_rule, null);//返利规则的弹窗
        TextView tv_tip_content = exchange_rule.findViewById(R.id.tv_tip_content);
        Button btn_confirm = exchange_rule.findViewById(R.id.btn_confirm);
        rebate_detail = View.inflate(this, R.layout.rebate_detail, null);
        TextView item_rebate_tv0 = rebate_detail.findViewById(R.id.item_rebate_tv0);
        // The confirm button removes the rule popup from the root layout again; the popup is
        // inflated once and reused.
        btn_confirm.setOnClickListener(v -> {
            //隐藏 规则弹窗
            rootLayout.removeView(exchange_rule);
            BranelinSDKEvents.logCustomEvent("click_got_rule", null);
        });
        // Empty handler: a tap on the background only triggers ToastViewMiss, which removes the
        // rebate detail popup.
        rootLayout.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
            }
        });
        ui2_payment_list_info_iv0.setOnClickListener(new ToastViewMiss() {

            @Override
            protected void dismissClick(View v) {
                BranelinSDKEvents.logCustomEvent("payments_center_closed", null);
                // Same cancellation report as onBackPressed, followed by finish instead of the
                // back press.
                payMethodListUIInfo.getAction().onCancel(
                        BranelinSDKError.newBuilder(10069)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setClientMessage(getString(R.string.uicore_User_canceled_payment))
                                .build());
                finish();
            }
        });
        paymentinfo_ll0.setOnClickListener(new ToastViewMiss() {

            @Override
            protected void dismissClick(View v) {
                // selectedMethod is the first method or the last tapped row; for EPOINT_PAY the
                // latest balance must cover the epoint price, e.g. balance 80 with price 100 shows
                // the insufficient toast and leaves the screen open.
                if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                    if (epointBalance < epointPrice) {
                        baseView.showToastViewWithView(getString(R.string.uicore_Epoint_balance_is_insufficient));
                        return;
                    }
                }
                BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>() {{
                    put("payment_method", selectedMethod.getType());
                }});
                // Hands the order id and chosen method to the caller's action, then closes; the
                // actual payment runs outside this screen.
                payMethodListUIInfo.getAction().onItemClick(payMethodListUIInfo.getSdkOrderId(), selectedMethod);
                finish();
            }
        });
        final List<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods = payMethodListUIInfo.getListBranelinSDKPaymentMethods();
        final String formattedPrice = payMethodListUIInfo.getDetails().getFormattedPrice();
        int listSize = listBranelinSDKPaymentMethods.size();
        // The list starts non-scrollable; with more than four methods the expand row is shown, and
        // only tapping it makes the list scroll.
        ui2_payment_list_sl0.setScroll(false);
        if (listSize > 4) {
            ui2_payment_list_info_ll1.setVisibility(View.VISIBLE);
        } else {
            ui2_payment_list_info_ll1.setVisibility(View.GONE);
        }
        ui2_payment_list_info_ll1.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                ViewGroup.LayoutParams layoutParams = ui2_payment_list_sl0.getLayoutParams();
                // On expand the scroll view gets a fixed height of 300dp in portrait or 220dp in
                // landscape, and the expand row hides itself.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = ViewUtils.dip2px(PayMethodListUIV3.this, 300);
                } else {
                    layoutParams.height = ViewUtils.dip2px(PayMethodListUIV3.this, 220);
                }
                ui2_payment_list_sl0.setLayoutParams(layoutParams);
                ui2_payment_list_info_ll1.setVisibility(View.GONE);
                ui2_payment_list_sl0.setScroll(true);
                ui2_payment_list_sl0.setOnScrollListener(new MyScrollView.OnScrollListener() {
                    @Override
                    public void onScroll() {
                        // The rebate detail popup is placed from the button's screen position at
                        // click time, so it is removed as soon as the list scrolls.
                        if (rebate_detail != null)
                            rootLayout.removeView(rebate_detail);
                    }
                });
            }
        });
        for (int i = 0; i < listSize; i++) {
            View paymentMethodView;
            final BranelinSDKPaymentMethods method = listBranelinSDKPaymentMethods.get(i);
            // Each method gets its own spannable built from its rebate details; the same object is
            // reused whenever that method's rebate text is shown, and its last character carries
            // the info icon and clickable span.
            SpannableString spannableString = new SpannableString(method.getRebate_details());//详细规则

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    BranelinSDKEvents.logCustomEvent("click_rebate_qm", null);

                    // The rule popup opens only when the method has a non-blank rebate
                    // explanation; otherwise tapping the icon only logs the event.
                    if (!StringUtil.isBlank(method.getRebate_explanation())) {
                        tv_tip_content.setText(method.getRebate_explanation());
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(exchange_rule, layoutParams1);
                        BranelinSDKEvents.logCustomEvent("show_rebate_rule", null);
                    }
                }
            };
            // Store billing types use the native row layout, which has no rebate button; every
            // other type uses the rebate layout.
            if (method.getType().equals("GOOGLE_PLAY_STORE") || method.getType().equals("HUAWEI_IAP")) {
                paymentMethodView = View.inflate(this, R.layout.ui2_payment_list_item_native_230817, null);

            } else {
                if ("EPOINT_PAY".equals(method.getType())) {
                    // If several methods were EPOINT_PAY, the last one's values would remain in
                    // these fields.
                    epointPrice = method.getEpointPrice();
                    epointBalance = method.getEpointBalance();
                    rechargeUrl = method.getEpointRechargeLink();
                    webViewMode = method.getWebViewMode();
                }
                paymentMethodView = View.inflate(this, R.layout.ui2_payment_list_item_rebate_230817, null);
                Button item_rebate_btn0 = paymentMethodView.findViewById(R.id.item_rebate_btn0);
                // The rebate button shows "+" plus the percent plus " >", e.g. "5%" becomes "+5%
                // >"; it only reacts to taps when rebate details are also non-blank.
                if (StringUtil.isBlank(method.getRebate_percent())) {
                    item_rebate_btn0.setVisibility(View.GONE);
                } else {
                    item_rebate_btn0.setVisibility(View.VISIBLE);
                    item_rebate_btn0.setText("+" + method.getRebate_percent() + " >");
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        item_rebate_btn0.setOnClickListener(new ToastViewMiss() {
                            @Override
                            protected void dismissClick(View v) {
                                BranelinSDKEvents.logCustomEvent("click_rebate_tag", null);

                                // The info icon is sized to 12dp square in pixels so it lines up
                                // with the text in the popup.
                                Drawable img = getResources().getDrawable(R.drawable.icon_about_white);
                                img.setBounds(0, 0, ViewUtil.dp2px(PayMethodListUIV3.this, 12), ViewUtil.dp2px(PayMethodListUIV3.this, 12));

                                ImageSpan imageSpan = new ImageSpan(img);
                                // The icon replaces the drawing of the last character, and the
                                // clickable span on the same character opens the rule popup;
                                // LinkMovementMethod is needed for the span to receive taps.
                                spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                                spannableString.setSpan(clickableSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                item_rebate_tv0.setMovementMethod(LinkMovementMethod.getInstance());
                                item_rebate_tv0.setText(spannableString);
                                item_rebate_tv0.setHighlightColor(getResources().getColor(android.R.color.transparent));
                                int[] location = new int[2];
                                // The popup is anchored to the button's screen position and
                                // aligned to the bottom of the root layout, so its bottom margin
                                // is measured up from the screen height.
                                item_rebate_btn0.getLocationOnScreen(location);
                                int x = location[0];
                                int y = location[1];
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                //获取屏幕的高度
                                WindowManager wm = getWindowManager();
                                DisplayMetrics outMetrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(outMetrics);
                                int height = outMetrics.heightPixels;
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    // Portrait example, assuming 60dp and 30dp convert to 180px
                                    // and 90px: button at x 500, y 1500 on a 2000px screen gives
                                    // left margin 320 and bottom margin 2000 - 1500 + 90 = 590,
                                    // placing the popup above the button.
                                    layoutParams.leftMargin = x - ViewUtil.dp2px(PayMethodListUIV3.this, 60);
                                    layoutParams.bottomMargin = height - y + ViewUtil.dp2px(PayMethodListUIV3.this, 30);
                                } else {
                                    // Landscape shifts the popup 80dp left and uses a bottom
                                    // margin 20dp smaller than the screen distance above the
                                    // button's top edge.
                                    layoutParams.leftMargin = x - ViewUtil.dp2px(PayMethodListUIV3.this, 80);
                                    layoutParams.bottomMargin = height - y - ViewUtil.dp2px(PayMethodListUIV3.this, 20);
                                }

                                rootLayout.addView(rebate_detail, layoutParams);

                            }
                        });


                    }

                }
            }

            UrlImageView ui2_payment_list_item_uiv0 = paymentMethodView.findViewById(R.id.ui2_payment_list_item_uiv0);
            TextView ui2_payment_list_item_tv0 = paymentMethodView.findViewById(R.id.ui2_payment_list_item_tv0);
            TextView ui2_payment_list_item_tv1 = paymentMethodView.findViewById(R.id.ui2_payment_list_item_tv1);
            final ImageView ui2_payment_list_item_iv0 = paymentMethodView.findViewById(R.id.ui2_payment_list_item_iv0);
            ui2_payment_list_item_uiv0.setImageURLByPlaceholder(method.getIcon());
            // Keeps the display name up to any "(+N%)" tag, e.g. "Card (+5%) extra" shows "Card ";
            // a name without a tag is kept whole.
            ui2_payment_list_item_tv0.setText(Pattern.compile("\\(\\+\\d+%\\)").split(method.getDisplayName())[0]);
            if (StringUtil.isBlank(method.getDescription())) {
                ui2_payment_list_item_tv1.setVisibility(View.GONE);
            } else {
                ui2_payment_list_item_tv1.setText(method.getDescription());
                ui2_payment_list_item_tv1.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams;
            // Rows are a fixed 55dp tall in portrait and wrap their content in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(PayMethodListUIV3.this, 55));
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Final copies captured by the row click listener below; they refer to the same views,
            // price, span and container as the originals.
            final TextView finalPaymentinfo_tv2 = paymentinfo_tv2;
            final SpannableString finalSpannableString = spannableString;
            final ClickableSpan fianlClickableSpan = clickableSpan;
            final TextView finalPaymentinfo_tv1 = paymentinfo_tv1;
            final TextView finalUi2_payment_list_info_tv2 = ui2_payment_list_info_tv2;
            final String finalFormatedPrice400 = formattedPrice;
            final LinearLayout finalPaymentinfo_epoint_ll0 = paymentinfo_epoint_ll0;
            final ImageView finalPaymentinfo_epoint_iv0 = paymentinfo_epoint_iv0;
            final LinearLayout finalUi2_payment_list_info_ll0 = ui2_payment_list_info_ll0;
            // The first method is preselected: it is inserted at index 0, gets the xz drawable,
            // and fills the summary area; later rows are appended with the wxz drawable.
            if (i == 0) {
                if (!StringUtil.isBlank(method.getRebate_percent())) {
                    // Summary rebate text is "+" plus the percent, a space, then the uicore_Rebate
                    // string; with a blank percent both rebate texts are hidden, and tv1 uses
                    // INVISIBLE so it keeps its space.
                    paymentinfo_tv2.setText(String.format("+%s %s", method.getRebate_percent(), getString(R.string.uicore_Rebate)));
                    paymentinfo_tv2.setVisibility(View.VISIBLE);
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        Drawable img1 = getResources().getDrawable(R.drawable.icon_about_red);
                        img1.setBounds(0, 0, ViewUtil.dp2px(PayMethodListUIV3.this, 12), ViewUtil.dp2px(PayMethodListUIV3.this, 12));

                        ImageSpan imageSpan1 = new ImageSpan(img1);
                        spannableString.setSpan(imageSpan1, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        spannableString.setSpan(fianlClickableSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        paymentinfo_tv1.setMovementMethod(LinkMovementMethod.getInstance());
                        paymentinfo_tv1.setText(spannableString);
                        paymentinfo_tv1.setHighlightColor(getResources().getColor(android.R.color.transparent));
                        paymentinfo_tv1.setVisibility(View.VISIBLE);
                    } else {
                        paymentinfo_tv1.setVisibility(View.INVISIBLE);
                    }
                } else {
                    paymentinfo_tv2.setVisibility(View.GONE);
                    paymentinfo_tv1.setVisibility(View.INVISIBLE);
                }
                selectedMethod = method;
                ui2_payment_list_item_iv0.setImageResource(R.drawable.xz);
                ui2_payment_list_info_ll0.addView(paymentMethodView, 0, layoutParams);
                // For EPOINT_PAY the price area shows the epoint price as a plain integer and the
                // balance and recharge row become visible; any other method shows the formatted
                // store price.
                if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                    paymentinfo_epoint_tv0.setText(String.format("%s: %d", getString(R.string.uicore_Current_Balance), epointBalance));
                    paymentinfo_epoint_tv0.setVisibility(View.VISIBLE);
                    ui2_payment_list_info_tv2.setText(String.valueOf(epointPrice));
                    paymentinfo_epoint_iv0.setVisibility(View.VISIBLE);
                    paymentinfo_epoint_ll0.setVisibility(View.VISIBLE);
                } else {
                    paymentinfo_epoint_tv0.setVisibility(View.GONE);
                    ui2_payment_list_info_tv2.setText(formattedPrice);
                    paymentinfo_epoint_iv0.setVisibility(View.GONE);
                    paymentinfo_epoint_ll0.setVisibility(View.GONE);
                }
            } else {
                ui2_payment_list_item_iv0.setImageResource(R.drawable.wxz);
                ui2_payment_list_info_ll0.addView(paymentMethodView, layoutParams);
            }
            paymentMethodView.setOnClickListener(new ToastViewMiss() {

                @Override
                protected void dismissClick(View v) {
                    // Every row in the container is reset to wxz before this row is marked, which
                    // requires each child to contain the ui2_payment_list_item_iv0 image view.
                    for (int i = 0; i < finalUi2_payment_list_info_ll0.getChildCount(); i++) {
                        ((ImageView) finalUi2_payment_list_info_ll0.getChildAt(i).findViewById(R.id.ui2_payment_list_item_iv0)).setImageResource(R.drawable.wxz);
                    }
                    PayMethodListUIV3.this.selectedMethod = method;
                    ui2_payment_list_item_iv0.setImageResource(R.drawable.xz);
                    // Repeats the summary update done for the first method at setup, using this
                    // row's method.
                    if (!StringUtil.isBlank(method.getRebate_percent())) {
                        finalPaymentinfo_tv2.setText("+" + method.getRebate_percent() + " " + getString(R.string.uicore_Rebate));
                        finalPaymentinfo_tv2.setVisibility(View.VISIBLE);
                        if (!StringUtil.isBlank(method.getRebate_details())) {
                            Drawable img1 = getResources().getDrawable(R.drawable.icon_about_red);
                            img1.setBounds(0, 0, ViewUtil.dp2px(PayMethodListUIV3.this, 12), ViewUtil.dp2px(PayMethodListUIV3.this, 12));

                            ImageSpan imageSpan1 = new ImageSpan(img1);
                            finalSpannableString.setSpan(imageSpan1, finalSpannableString.length() - 1, finalSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                            finalSpannableString.setSpan(fianlClickableSpan, finalSpannableString.length() - 1, finalSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            finalPaymentinfo_tv1.setMovementMethod(LinkMovementMethod.getInstance());
                            finalPaymentinfo_tv1.setText(finalSpannableString);
                            finalPaymentinfo_tv1.setHighlightColor(getResources().getColor(android.R.color.transparent));
                            finalPaymentinfo_tv1.setVisibility(View.VISIBLE);
                        } else {
                            finalPaymentinfo_tv1.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        finalPaymentinfo_tv2.setVisibility(View.GONE);
                        finalPaymentinfo_tv1.setVisibility(View.INVISIBLE);

                    }
                    if ("EPOINT_PAY".equals(selectedMethod.getType())) {
                        // Same text as the formatted version used at setup and in onResume, built
                        // by concatenation.
                        paymentinfo_epoint_tv0.setText(getString(R.string.uicore_Current_Balance) + ": " + epointBalance);
                        paymentinfo_epoint_tv0.setVisibility(View.VISIBLE);
                        finalUi2_payment_list_info_tv2.setText(String.valueOf(epointPrice));
                        finalPaymentinfo_epoint_iv0.setVisibility(View.VISIBLE);
                        finalPaymentinfo_epoint_ll0.setVisibility(View.VISIBLE);
                    } else {
                        paymentinfo_epoint_tv0.setVisibility(View.GONE);
                        finalUi2_payment_list_info_tv2.setText(finalFormatedPrice400);
                        finalPaymentinfo_epoint_iv0.setVisibility(View.GONE);
                        finalPaymentinfo_epoint_ll0.setVisibility(View.GONE);
                    }
                }
            });
        }
        //充值
        paymentinfo_epoint_ll0.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                // A blank link only shows the contact-support toast; mode "1" opens the link in
                // the in-app WebViewActivity, and any other mode hands it to an external app.
                if (!StringUtil.isBlank(rechargeUrl)) {
                    if ("1".equals(webViewMode)) {
                        WebViewActivity.startActivity(PayMethodListUIV3.this, rechargeUrl);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(rechargeUrl);
                        i.setData(uri);
                        // The external view intent is started only when some activity can handle
                        // the URI, so a missing handler shows the toast instead of the start call
                        // failing.
                        if (getPackageManager().resolveActivity(i, 0) != null) {
                            safedk_Activity_startActivity(PayMethodListUIV3.this, i);
                        } else {
                            baseView.showToastViewWithView(getString(R.string.uicore_rechargeUrl_is_null_please_contact_customer));
                        }
                    }
                    // Logged whenever a non-blank link was handled, including when no external app
                    // could open it.
                    BranelinSDKEvents.logCustomEvent("click_Erecharge", null);
                } else {
                    baseView.showToastViewWithView(getString(R.string.uicore_rechargeUrl_is_null_please_contact_customer));
                }
            }
        });
        //日志-----展示支付列表
        BranelinSDKEvents.logCustomEvent("payments_center_view", new HashMap<String, String>() {{
            // Logs the screen view once per showPayMethodListUI call, tagged with the order's item
            // id.
            put("items", payMethodListUIInfo.getDetails().getItemID());
        }});

    }

    /**
     * Logs a fixed debug line before delegating to startActivity; a null intent returns without
     * starting anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Base for every click listener on this screen: each click first removes the rebate detail
     * popup from the root layout, then runs the subclass action in dismissClick.
     */
    private abstract class ToastViewMiss implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Looks the root layout up on every click rather than keeping a reference; removing a
            // view that is not attached leaves the layout unchanged.
            RelativeLayout rootLayout = findViewById(R.id.paymentinfo_rl0);
            if (rebate_detail != null)
                rootLayout.removeView(rebate_detail);
            dismissClick(v);
        }

        protected abstract void dismissClick(View v);
    }
}
