/*
 * Builds and shows a payment-method picker sheet from a ShowPayMethodListUIInfo, filling one row
 * per method and reporting the user's choice or cancellation back through the info's action
 * callback. Every click handler extends ToastViewMiss, so any tap first removes the shared
 * rebate_detail bubble before its own work runs. The first method is preselected into
 * selectedMethod, row taps replace it and redraw the check icons and the header rebate text, and
 * the confirm area passes selectedMethod together with the order id. A rebate rule dialog and the
 * rebate_detail bubble are inflated once per call and shared by all rows. Custom events are logged
 * for the view, close, confirm and rebate taps.
 */
package com.valderia.ui.oversea;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.MyScrollView;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

@Deprecated
public class PayMethodListUIV2 extends BaseViewHolder {
    public PayMethodListUIV2(BaseView mbaseView) {
        super(mbaseView);
    }

    /**
     * The method currently checked: showPayMethodListUI sets it to the first row, each row tap
     * overwrites it, and the confirm handler reads it.
     */
    public BranelinSDKPaymentMethods selectedMethod;

    /**
     * Popup bubble with a method's rebate details; reassigned on each showPayMethodListUI call and
     * removed by every ToastViewMiss click and, once the list is expanded, by every scroll.
     */
    private View rebate_detail;
    /**
     * Click base that removes the rebate_detail bubble before delegating to dismissClick, so
     * tapping any handled control closes an open bubble first.
     */
    private abstract class ToastViewMiss implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            baseView.removeView(rebate_detail);
            dismissClick(v);
        }

        protected abstract void dismissClick(View v);
    }
    /**
     * Inflates the sheet, wires close, confirm and expand controls, adds one row per method into
     * ll, then adds the sheet to the base view and logs the view event. The method list and
     * details are read from payMethodListUIInfo without null checks.
     */
    public void showPayMethodListUI(final ShowPayMethodListUIInfo payMethodListUIInfo) {
        final View v = View.inflate(baseView.getActivity(), R.layout.paymentinfo_230817, null);
        RelativeLayout paymentinfo_rl0=v.findViewById(R.id.paymentinfo_rl0);
        final LinearLayout ll = v.findViewById(R.id.ui2_payment_list_info_ll0);// 支付方式列表容纳LL

        final LinearLayout ll1 = v.findViewById(R.id.ui2_payment_list_info_ll1);

        final ImageView iv = v.findViewById(R.id.ui2_payment_list_info_iv0);//关闭弹窗ICON

        final TextView tv_price = v.findViewById(R.id.ui2_payment_list_info_tv2);

        LinearLayout paymentinfo_ll0=v.findViewById(R.id.paymentinfo_ll0);

        final TextView paymentinfo_tv2=v.findViewById(R.id.paymentinfo_tv2);

        final MyScrollView scollerview=v.findViewById(R.id.ui2_payment_list_sl0);

        final TextView paymentinfo_tv1=v.findViewById(R.id.paymentinfo_tv1);

        // Rebate rule dialog, added to the base view when a rebate info icon is tapped and removed
        // again by its confirm button, which also logs an event.
        final View view=View.inflate(baseView.getActivity(), R.layout.rebate_rule, null);
        final TextView tv_tip_content=view.findViewById(R.id.tv_tip_content);
        final Button btn_confirm=view.findViewById(R.id.btn_confirm);

        // Inflated once here and reused by every rebate tag, so at most this one bubble exists per
        // sheet and its text is replaced on each tap.
        rebate_detail= View.inflate(baseView.getActivity(), R.layout.rebate_detail, null);
        final TextView item_rebate_tv0=rebate_detail.findViewById(R.id.item_rebate_tv0);
        btn_confirm.setOnClickListener(v13 -> { baseView.removeView(view); BranelinSDKEvents.logCustomEvent("click_got_rule",null);});

        // Background taps only close the rebate bubble; the empty dismissClick adds nothing beyond
        // that.
        paymentinfo_rl0.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {

            }
        });

        // Closing logs an event, reports a cancellation to the action as client error 10069, then
        // removes the sheet.
        iv.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View clicked) {
                BranelinSDKEvents.logCustomEvent("payments_center_closed",null);
                    payMethodListUIInfo.getAction().onCancel(
                            BranelinSDKError.newBuilder(10069).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("User canceled payment").build()
                    );
                baseView.removeView(v);
            }
        });
        // Confirm logs the selected type and forwards the order id and selectedMethod to the
        // action; selectedMethod is only assigned once at least one row has been built.
        paymentinfo_ll0.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View clicked) {
                BranelinSDKEvents.logCustomEvent("payments_center_confirm", new HashMap<String, String>(){{
                    put("payment_method", selectedMethod.getType());
                }});
                payMethodListUIInfo.getAction().onItemClick(
                        payMethodListUIInfo.getSdkOrderId(),selectedMethod
                );
                baseView.removeView(v);
            }
        });

        List<BranelinSDKPaymentMethods> mlist = payMethodListUIInfo.getListBranelinSDKPaymentMethods();
        String strprice = payMethodListUIInfo.getDetails().getFormattedPrice();
        int size = mlist.size();
        // Scrolling starts disabled; the expand bar ll1 shows only for more than four methods,
        // e.g. six methods show it and four hide it.
        scollerview.setScroll(false);
        if(size>4){
            ll1.setVisibility(View.VISIBLE);
        }else{
            ll1.setVisibility(View.GONE);
        }
        // Expanding fixes the scroll view height to 300dp in portrait or 220dp otherwise, hides
        // the bar, turns scrolling on and closes the rebate bubble on every scroll; nothing here
        // turns it back off.
        ll1.setOnClickListener(new ToastViewMiss() {
            @Override
            protected void dismissClick(View v) {
                ViewGroup.LayoutParams l=scollerview.getLayoutParams();
                int currentOrientation=getActivity().getResources().getConfiguration().orientation;
                  if(currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                      l.height= ViewUtils.dip2px(baseView.getActivity(), 300);
                  }else{
                      l.height= ViewUtils.dip2px(baseView.getActivity(), 220);

                  }
                scollerview.setLayoutParams(l);
                ll1.setVisibility(View.GONE);
                scollerview.setScroll(true);
                scollerview.setOnScrollListener(new MyScrollView.OnScrollListener(){
                    @Override
                    public void onScroll(){
                        baseView.removeView(rebate_detail);
                    }
                });
            }
        });
        // Builds rows in list order; index 0 also fills the header rebate text and becomes the
        // initial selection.
        for (int i = 0; i < size; i++) {
            final BranelinSDKPaymentMethods method = mlist.get(i);
            // sp1 holds this method's rebate details; both the info icon and the clickable span
            // are set on its last character, so that character is drawn as the icon and is the tap
            // target.
            final SpannableString sp1 = new SpannableString(method.getRebate_details());
            // Logs the tap, and opens the rule dialog with the explanation only when that
            // explanation is not blank.
            final ClickableSpan Clickable =new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BranelinSDKEvents.logCustomEvent("click_rebate_qm",null);
                    if(!StringUtil.isBlank(method.getRebate_explanation())) {
                        tv_tip_content.setText(method.getRebate_explanation());
                        baseView.addView(view);
                        BranelinSDKEvents.logCustomEvent("show_rebate_rule",null);
                    }
                }
            };
            View vv =null;
            // GOOGLE_PLAY_STORE and HUAWEI_IAP get the native row layout with no rebate tag; every
            // other type gets the rebate layout.
            if (method.getType().equals("GOOGLE_PLAY_STORE")||method.getType().equals("HUAWEI_IAP")){
                vv = View.inflate(baseView.getActivity(), R.layout.ui2_payment_list_item_native_230817, null);
            }else {
                vv = View.inflate(baseView.getActivity(), R.layout.ui2_payment_list_item_rebate_230817, null);
                final Button item_rebate_btn0=vv.findViewById(R.id.item_rebate_btn0);
                // With a percent the tag reads "+<percent> >", e.g. a percent of 5% shows "+5% >";
                // it is tappable only when rebate details are also not blank.
                if (StringUtil.isBlank(method.getRebate_percent())) {
                    item_rebate_btn0.setVisibility(View.GONE);
                } else {
                    item_rebate_btn0.setVisibility(View.VISIBLE);
                    item_rebate_btn0.setText("+" + method.getRebate_percent() + " >");
                    if (!StringUtil.isBlank(method.getRebate_details())) {
                        item_rebate_btn0.setOnClickListener(new ToastViewMiss() {
                            @Override
                            protected void dismissClick(View clicked) {
                                BranelinSDKEvents.logCustomEvent("click_rebate_tag",null);
                                // The bubble uses the white info icon, sized 12dp square, on the
                                // same sp1 the header uses.
                                Drawable drawable=baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_white);
                                drawable.setBounds(0,0,ViewUtil.dp2px(baseView.getActivity(),12),ViewUtil.dp2px(baseView.getActivity(),12));
                                ImageSpan image=new ImageSpan(drawable);
                                sp1.setSpan(image, sp1.length()-1,
                                        sp1.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sp1.setSpan(Clickable,sp1.length()-1,
                                        sp1.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                item_rebate_tv0.setMovementMethod(LinkMovementMethod.getInstance());
                                item_rebate_tv0.setText(sp1);
                                item_rebate_tv0.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                                // Places the bubble from the tag's on-screen position, anchored to
                                // the parent's bottom.
                                int location[] = new int[2];

                                item_rebate_btn0.getLocationOnScreen(location);

                                int x = location[0];
                                int y = location[1];
                                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                WindowManager wm = baseView.getActivity().getWindowManager();

                                DisplayMetrics dm = new DisplayMetrics();

                                wm.getDefaultDisplay().getMetrics(dm);
                                int hit = dm.heightPixels;
                                // Portrait: left margin is the tag's x minus 60dp, bottom margin
                                // is screen height minus the tag's y plus 30dp; landscape uses
                                // 80dp and minus 20dp. Example: height 2000px, y 1500px, 30dp at
                                // density 3 is 90px, so bottom margin is 590px. The bubble is
                                // added to v, the outer sheet, since this method's parameter is
                                // named clicked; the sheet root is cast to RelativeLayout.
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                                      params.leftMargin = x - ViewUtil.dp2px(baseView.getActivity(), 60);
                                    params.bottomMargin = (hit-y+ViewUtil.dp2px(baseView.getActivity(),30));
                                }else{
                                    params.leftMargin = x - ViewUtil.dp2px(baseView.getActivity(), 80);
                                    params.bottomMargin = (hit-y-ViewUtil.dp2px(baseView.getActivity(),20));
                                }
                                ((RelativeLayout)(v)).addView(rebate_detail,params);
                            }
                        });
                    }
                }
            }

            final UrlImageView uiv= vv.findViewById(R.id.ui2_payment_list_item_uiv0);

            final TextView tv_name= vv.findViewById(R.id.ui2_payment_list_item_tv0);
            final TextView tv_des = vv.findViewById(R.id.ui2_payment_list_item_tv1);

            final ImageView iv_xz = vv.findViewById(R.id.ui2_payment_list_item_iv0);
            final int finalI = i;

            // The price is the same for every method, so each iteration sets the header to the
            // same value.
            tv_price.setText(strprice);
            uiv.setImageURLByPlaceholder(method.getIcon());
            String methodname=method.getDisplayName();
            // Keeps the text before the first "(+digits%)" match, e.g. "Card(+10%)" becomes
            // "Card"; a name with no match stays whole.
            Pattern pattern = Pattern.compile("\\(\\+\\d+%\\)");
            methodname = pattern.split(methodname)[0];
            tv_name.setText(methodname);
            String desc = method.getDescription();
            if (StringUtil.isBlank(desc)) {
                tv_des.setVisibility(View.GONE);
            } else {
                tv_des.setText(method.getDescription());
                tv_des.setVisibility(View.VISIBLE);
            }
            // Rows are 55dp tall in portrait and wrap their content otherwise.
            LinearLayout.LayoutParams width=null;
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(getActivity(),55));
            } else {
                width = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The first row starts checked and sets the header: without a percent the rebate label
            // is gone and the info text is hidden but keeps its space; with a percent the label
            // shows "+<percent> <Rebate string>", and the info text shows the details with a red
            // info icon only when details are not blank.
            if (i == 0) {
                if (StringUtil.isBlank(method.getRebate_percent())) {
                    paymentinfo_tv2.setVisibility(View.GONE);
                    paymentinfo_tv1.setVisibility(View.INVISIBLE);
                } else {
                    paymentinfo_tv2.setText("+" + method.getRebate_percent()+" "+getActivity().getString(R.string.uicore_Rebate));
                    paymentinfo_tv2.setVisibility(View.VISIBLE);
                    if(!StringUtil.isBlank(method.getRebate_details())){
                        Drawable drawable=baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_red);
                        drawable.setBounds(0,0,ViewUtil.dp2px(baseView.getActivity(),12),ViewUtil.dp2px(baseView.getActivity(),12));
                        ImageSpan image=new ImageSpan(drawable);
                        sp1.setSpan(image, sp1.length()-1,
                                sp1.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp1.setSpan(Clickable,sp1.length()-1,
                                sp1.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            paymentinfo_tv1.setMovementMethod(LinkMovementMethod.getInstance());
                            paymentinfo_tv1.setText(sp1);
                        paymentinfo_tv1.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                            paymentinfo_tv1.setVisibility(View.VISIBLE);
                        }else{
                            paymentinfo_tv1.setVisibility(View.INVISIBLE);
                        }
                }

                selectedMethod = method;
                iv_xz.setImageResource(R.drawable.xz);
                // finalI is 0 in this branch, so the first row is inserted at the top of ll.
                ll.addView(vv, finalI, width);
            } else {
                iv_xz.setImageResource(R.drawable.wxz);
                ll.addView(vv, width);
            }
            // A row tap unchecks every row in ll, checks this one, stores it in selectedMethod and
            // redraws the header label and info text the same way as for the first row.
            vv.setOnClickListener(new ToastViewMiss() {
                @Override
                protected void dismissClick(View v) {

                    // Each child of ll is a row inflated in this loop, so each holds the check
                    // icon view.
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        ImageView iv_temp = ll.getChildAt(j).findViewById(R.id.ui2_payment_list_item_iv0);
                        iv_temp.setImageResource(R.drawable.wxz);
                    }
                    selectedMethod = method;
                    iv_xz.setImageResource(R.drawable.xz);
                    if (StringUtil.isBlank(method.getRebate_percent())) {
                        paymentinfo_tv2.setVisibility(View.GONE);
                        paymentinfo_tv1.setVisibility(View.INVISIBLE);

                    } else {

                        paymentinfo_tv2.setText("+" + method.getRebate_percent()+" "+getActivity().getString(R.string.uicore_Rebate));
                        paymentinfo_tv2.setVisibility(View.VISIBLE);
                        if(!StringUtil.isBlank(method.getRebate_details())){
                            Drawable drawable=baseView.getActivity().getResources().getDrawable(R.drawable.icon_about_red);
                            drawable.setBounds(0,0,ViewUtil.dp2px(baseView.getActivity(),12),ViewUtil.dp2px(baseView.getActivity(),12));
                            ImageSpan image=new ImageSpan(drawable);
                            sp1.setSpan(image, sp1.length()-1,
                                    sp1.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp1.setSpan(Clickable,sp1.length()-1,
                                    sp1.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            paymentinfo_tv1.setMovementMethod(LinkMovementMethod.getInstance());
                            paymentinfo_tv1.setText(sp1);
                            paymentinfo_tv1.setHighlightColor(getActivity().getResources().getColor(android.R.color.transparent));
                            paymentinfo_tv1.setVisibility(View.VISIBLE);
                        }else{
                            paymentinfo_tv1.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
        // The sheet is added only after every row is built, then the view event is logged with the
        // item id.
        baseView.addView(v);
        BranelinSDKEvents.logCustomEvent("payments_center_view",new HashMap<String, String>(){{
            put("items", payMethodListUIInfo.getDetails().getItemID());
        }});
    }
}
