/*
 * Builds the account-binding prompt with Huawei, email, Facebook and phone rows, orders and badges
 * them from the inherited recommendBindMethod list, and wires each row's button to a link flow.
 * showBindView is the entry point: it inflates the layout, sets the inherited isDevice flag that
 * each click handler later reports in its analytics event, and adds the view. Huawei and Facebook
 * link in place through the login manager and set hasBind on success, while email and phone close
 * this prompt and hand off to separate screens. Closing reports success or cancel from hasBind,
 * and each showing bumps per-day, per-week and per-month counters in preferences and deletes
 * yesterday's keys.
 */
package com.valderia.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentGuideManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 引导绑定页面（华为、邮箱、Facebook、手机号）
 */
public class PayBindAccountUIHuawei extends PayBindAccountUI {

    public PayBindAccountUIHuawei(BaseView baseView) {
        super(baseView);

    }

    /**
     * 点击绑定 huawei
     */
    private void onHuaweiBindClick(TextView v, RelativeLayout bind_your_account_rl0, TextView
            bind_your_account_tv2, TextView bind_your_account_tv1, ImageView bind_your_account_iv1, View view1) {
        // The button text is the guard: after a successful link the text becomes the bound label,
        // so any later tap returns here without logging an event or starting a second link.
        if (!v.getText().toString().equals(getActivity().getString(R.string.uicore_bind))) return;

        // The from value reflects isDevice as set by the most recent showBindView, so it tells
        // whether this prompt was shown for a guest (device-only) account.
        BranelinSDKEvents.logCustomEvent("click_huawei_bind", new HashMap() {{
            put("from", isDevice ? "guest" : "normal");
        }});
        // The loading overlay is removed in both callback branches, so a failed link leaves the
        // prompt usable with its bind button unchanged.
        baseView.addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkHuaWei(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult out) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                // Turns the button into a static bound label; the new text is what makes the guard
                // at the top of this method return early on later taps.
                v.setBackground(null);
                v.setClickable(false);
                v.setText(getActivity().getString(R.string.uicore_Bound));
                v.setTextColor(0xff937046);
                // Read by onCloseBindClick so that closing the prompt reports success instead of
                // cancel.
                hasBind = true;
                //帐号绑定成功后,修改提示语
                bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
                bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
                bind_your_account_tv1.setVisibility(View.INVISIBLE);
                bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));

            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // Failure only hides the overlay: no toast, no event, and hasBind and the button
                // stay as they were.
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Email binding is not done on this prompt: the view is removed, the separate email screen is
     * shown, and the caller's listener is told cancel at this point whatever happens on that
     * screen; hasBind is not touched.
     */
    private void onEmailBindClick(TextView v, View view, SDKUIDismissListener listener, View view1) {
        if (!v.getText().toString().equals(getActivity().getString(R.string.uicore_bind))) return;

        BranelinSDKEvents.logCustomEvent("click_email_bind", new HashMap() {{
            put("from", isDevice ? "guest" : "normal");
        }});
        removeView(view);
        baseView.showBindEmailUI();
        listener.onDismiss("cancel");
    }

    /**
     * Same flow as onHuaweiBindClick, but starting the Facebook link and logging its own event
     * name; success updates the same button, header and hasBind.
     */
    private void onFacebookBindClick(TextView v, RelativeLayout bind_your_account_rl0, TextView
            bind_your_account_tv2, TextView bind_your_account_tv1, ImageView bind_your_account_iv1, View view1) {
        if (!v.getText().toString().equals(getActivity().getString(R.string.uicore_bind))) return;

        BranelinSDKEvents.logCustomEvent("click_fb_bind", new HashMap() {{
            put("from", isDevice ? "guest" : "normal");
        }});
        baseView.addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                hasBind = true;
                v.setBackground(null);
                v.setClickable(false);
                v.setText(getActivity().getString(R.string.uicore_Bound));
                v.setTextColor(0xff937046);
                //帐号绑定成功后,修改提示语
                bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
                bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
                bind_your_account_tv1.setVisibility(View.INVISIBLE);
                bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                // As with Huawei, a failed link only removes the loading overlay.
                removeLoadingView(getActivity());
            }
        });
    }

    //手机号绑定
    private void onMobileBindClick(TextView v, View view, SDKUIDismissListener listener, View view1) {

        // Same text guard as the other rows, so a phone row already shown as bound does nothing.
        if (!v.getText().toString().equals(getActivity().getString(R.string.uicore_bind))) return;

        BranelinSDKEvents.logCustomEvent("click_mobile_bind", new HashMap() {{
            put("from", isDevice ? "guest" : "normal");
        }});
        // Like email, the prompt is removed before the mobile screen opens and the listener gets
        // cancel.
        removeView(view);
        baseView.showBindMobileUI();
        listener.onDismiss("cancel");
    }

    private void onCloseBindClick(SDKUIDismissListener listener, View view, View view1) {
        // The outcome depends only on hasBind, which the Huawei and Facebook success callbacks
        // set; the listener is called before the view is removed and the close event is logged.
        if (hasBind) {
            listener.onDismiss("success");
        } else {
            listener.onDismiss("cancel");
        }

        removeView(view);
        BranelinSDKEvents.logCustomEvent("click_close_bind", new HashMap() {{
            put("from", isDevice ? "guest" : "normal");
        }});
    }

    /**
     * 显示绑定页面
     */
    @Override
    public void showBindView(SDKUIDismissListener listener) {
        LogUtil.d("ui", "PayBindAccountUI");
        // When the inherited check says the prompt is not needed, the caller still gets one
        // dismissal (cancel), and nothing is inflated, logged or counted.
        if (!isNeedShowFacebookEmailBindUI()) {
            listener.onDismiss("cancel");
            return;
        }

        // 主页面
        View view = View.inflate(getActivity(), R.layout.bind_your_account2, null);
        // The header widgets are captured here so the Huawei and Facebook success callbacks can
        // switch the header to its bound style later.
        RelativeLayout bind_your_account_rl0 = view.findViewById(R.id.bind_your_account_rl0);
        LinearLayout bind_your_account_rl1 = view.findViewById(R.id.bind_your_account_rl1);
        TextView bind_your_account_tv2 = view.findViewById(R.id.bind_your_account_tv2);
        TextView bind_your_account_tv1 = view.findViewById(R.id.bind_your_account_tv1);
        ImageView bind_your_account_iv1 = view.findViewById(R.id.bind_your_account_iv1);
        TextView bind_your_account_tv3 = view.findViewById(R.id.bind_your_account_tv3);

        // 生成huawei
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ViewUtils.dip2px(getActivity(), 70));
        // Each account row inflates the same row layout: iv0 takes the account icon, iv1 its name
        // image, iv2 is the recommended badge shown below, and info_tv0 is the bind button.
        View huawei = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
        ImageView huaweiIv0 = huawei.findViewById(R.id.iv0);
        ImageView huaweiIv1 = huawei.findViewById(R.id.iv1);
        ImageView huaweiIv2 = huawei.findViewById(R.id.iv2);
        TextView huaweiTv = huawei.findViewById(R.id.info_tv0);
        huaweiIv0.setBackground(getActivity().getDrawable(R.drawable.huawei));
        huaweiIv1.setBackground(getActivity().getDrawable(R.drawable.ada_huawei_txt));
        // -1 is MATCH_PARENT, so each row spans the list's width at a fixed 70dp height; the same
        // params object is given to all four rows.
        huawei.setLayoutParams(layoutParams);
        huaweiTv.setOnClickListener(v -> onHuaweiBindClick(huaweiTv, bind_your_account_rl0, bind_your_account_tv2, bind_your_account_tv1, bind_your_account_iv1, v));

        // iv1's params are cast to RelativeLayout params, which holds only while the row layout
        // keeps iv1 in a RelativeLayout; each row sizes its name image differently (Huawei
        // 64x22dp, email 56x18, Facebook 84x18, phone 54x16).
        RelativeLayout.LayoutParams layoutParams1 = ((RelativeLayout.LayoutParams) huaweiIv1.getLayoutParams());
        layoutParams1.width = ViewUtils.dip2px(getActivity(), 64);
        layoutParams1.height = ViewUtils.dip2px(getActivity(), 22);
        huaweiIv1.setLayoutParams(layoutParams1);

        // 生成email
        View email = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
        ImageView emailIv0 = email.findViewById(R.id.iv0);
        ImageView emailIv1 = email.findViewById(R.id.iv1);
        ImageView emailIv2 = email.findViewById(R.id.iv2);
        TextView emailTv = email.findViewById(R.id.info_tv0);
        emailIv0.setBackground(getActivity().getDrawable(R.drawable.ada_email));
        emailIv1.setBackground(getActivity().getDrawable(R.drawable.ada_email_txt));
        email.setLayoutParams(layoutParams);
        // Email and phone clicks receive the root view and listener because they close the prompt
        // themselves, while Huawei and Facebook clicks receive the header widgets they restyle on
        // success.
        emailTv.setOnClickListener(v -> onEmailBindClick(emailTv, view, listener, v));

        RelativeLayout.LayoutParams layoutParams2 = ((RelativeLayout.LayoutParams) emailIv1.getLayoutParams());
        layoutParams2.width = ViewUtils.dip2px(getActivity(), 56);
        layoutParams2.height = ViewUtils.dip2px(getActivity(), 18);
        emailIv1.setLayoutParams(layoutParams2);


        // 生成facebook
        View facebook = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
        ImageView facebookIv0 = facebook.findViewById(R.id.iv0);
        ImageView facebookIv1 = facebook.findViewById(R.id.iv1);
        ImageView facebookIv2 = facebook.findViewById(R.id.iv2);
        TextView facebookTv = facebook.findViewById(R.id.info_tv0);
        facebookIv0.setBackground(getActivity().getDrawable(R.drawable.ada_fb));
        facebookIv1.setBackground(getActivity().getDrawable(R.drawable.ada_facebook));
        facebook.setLayoutParams(layoutParams);
        facebookTv.setOnClickListener(v -> onFacebookBindClick(facebookTv, bind_your_account_rl0, bind_your_account_tv2, bind_your_account_tv1, bind_your_account_iv1, v));

        RelativeLayout.LayoutParams layoutParams3 = ((RelativeLayout.LayoutParams) facebookIv1.getLayoutParams());
        layoutParams3.width = ViewUtils.dip2px(getActivity(), 84);
        layoutParams3.height = ViewUtils.dip2px(getActivity(), 18);
        facebookIv1.setLayoutParams(layoutParams3);

        //生成Phone
        View phone = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
        ImageView phoneIv0 = phone.findViewById(R.id.iv0);
        ImageView phoneIV1 = phone.findViewById(R.id.iv1);
        ImageView phoneIV2 = phone.findViewById(R.id.iv2);
        TextView phoneTv = phone.findViewById(R.id.info_tv0);
        phoneIv0.setBackground(getActivity().getDrawable(R.drawable.ada_icon_phone));
        phoneIV1.setBackground(getActivity().getDrawable(R.drawable.ada_text_phone));
        phone.setLayoutParams(layoutParams);
        phoneTv.setOnClickListener(v -> onMobileBindClick(phoneTv, view, listener, v));

        RelativeLayout.LayoutParams layoutParams4 = ((RelativeLayout.LayoutParams) phoneIV1.getLayoutParams());
        layoutParams4.width = ViewUtils.dip2px(getActivity(), 54);
        layoutParams4.height = ViewUtils.dip2px(getActivity(), 16);
        phoneIV1.setLayoutParams(layoutParams4);


        // 关闭按钮
        view.findViewById(R.id.iv0).setOnClickListener(v -> onCloseBindClick(listener, view, v));
        // All badges start hidden; only rows named in recommendBindMethod get theirs shown in the
        // loop below.
        huaweiIv2.setVisibility(View.INVISIBLE);
        emailIv2.setVisibility(View.INVISIBLE);
        facebookIv2.setVisibility(View.INVISIBLE);
        phoneIV2.setVisibility(View.INVISIBLE);
        // These flags record which rows the recommendation loop already added, so the fallback
        // adds that follow skip them.
        boolean isSetHuawei = false;
        boolean isSetEmail = false;
        boolean isSetFacebook = false;
        boolean isSetMobile = false;

        // 推荐的绑定方式排在前面并显示推荐标识
        if (recommendBindMethod != null) {
            // Recommended rows are added first, in the list's order, and names matching no account
            // type are ignored. Example: a list naming Email then Facebook gives the order email,
            // Facebook, Huawei, phone, with badges on the first two.
            for (String method : recommendBindMethod) {
                if (BranelinSDKAccountType.HUAWEI.getName().equals(method)) {
                    huaweiIv2.setVisibility(View.VISIBLE);
                    bind_your_account_rl1.addView(huawei);
                    isSetHuawei = true;

                }
                if (BranelinSDKAccountType.Email.getName().equals(method)) {
                    emailIv2.setVisibility(View.VISIBLE);

                    bind_your_account_rl1.addView(email);
                    isSetEmail = true;
                }
                if (BranelinSDKAccountType.Facebook.getName().equals(method)) {
                    facebookIv2.setVisibility(View.VISIBLE);
                    bind_your_account_rl1.addView(facebook);
                    isSetFacebook = true;

                }
                if (BranelinSDKAccountType.Mobile.getName().equals(method)) {
                    phoneIV2.setVisibility(View.VISIBLE);
                    bind_your_account_rl1.addView(phone);
                    isSetMobile = true;
                }
            }
        }
        // Rows not recommended follow in the fixed order Huawei, email, Facebook, phone.
        if (!isSetHuawei) bind_your_account_rl1.addView(huawei);
        if (!isSetEmail) bind_your_account_rl1.addView(email);
        if (!isSetFacebook) bind_your_account_rl1.addView(facebook);
        if (!isSetMobile) bind_your_account_rl1.addView(phone);


        //设备帐号需要提示：文字替换
        if (BaseView.isOnlyDevice()) {
            // Guest branch: the header shows the bind-your-account warning with tv1 visible and
            // its own hint text, and every row keeps its bind button.
            isDevice = true;
            bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj2));
            bind_your_account_tv2.setText(getActivity().getString(R.string.Bind_your_account));
            bind_your_account_tv1.setVisibility(View.VISIBLE);
            bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star02));
            bind_your_account_tv3.setText(getActivity().getString(R.string.Please_bind_your_email_or_third_party_account_to_avoid_account_loss));

        } else {
            // Normal branch: the header gets the same style the link callbacks switch to, and each
            // account type for which getLinkAccount returns non-null is shown as bound, which the
            // text guard in its click handler then treats as done.
            isDevice = false;
            bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
            bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
            bind_your_account_tv1.setVisibility(View.INVISIBLE);
            bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));
            bind_your_account_tv3.setText(getActivity().getString(R.string.Binding_more_login_methods_can_further_improve_account_security));

            if (BaseView.getLinkAccount(BranelinSDKAccountType.HUAWEI) != null) {
                huaweiTv.setBackground(null);
                huaweiTv.setClickable(false);
                huaweiTv.setText(getActivity().getString(R.string.uicore_Bound));
                huaweiTv.setTextColor(0xff937046);
            }

            if (BaseView.getLinkAccount(BranelinSDKAccountType.Email) != null) {
                emailTv.setBackground(null);
                emailTv.setClickable(false);
                emailTv.setText(getActivity().getString(R.string.uicore_Bound));
                emailTv.setTextColor(0xff937046);
            }
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Facebook) != null) {
                facebookTv.setBackground(null);
                facebookTv.setClickable(false);
                facebookTv.setText(getActivity().getString(R.string.uicore_Bound));
                facebookTv.setTextColor(0xff937046);

            }
            if (BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) != null) {
                phoneTv.setBackground(null);
                phoneTv.setClickable(false);
                phoneTv.setText(getActivity().getString(R.string.uicore_Bound));
                phoneTv.setTextColor(0xff937046);
            }
        }
        // The phone row was added above in every case and is taken out here when showMobile is
        // false, so the order of the other rows is unaffected.
        if (!showMobile) bind_your_account_rl1.removeView(phone);
        addView(view);
        // Logged once per actual display, after the view is added; a prompt skipped by the early
        // return is not logged.
        BranelinSDKEvents.logCustomEvent("show_bind_guide", new HashMap() {{
            put("type", isDevice ? "guest" : "normal");
        }});

        //记录今天、本周、本月的展示次数，并清理前一天对应的旧计数
        Calendar calendar = PaymentGuideManager.getCalendar();
        // The calendar is reset to now before its fields are read; Calendar.MONTH is zero-based,
        // so on the fifth day of the third month month is 2 and day is 5, and the day key ends in
        // the year followed by 2 and 5 with no separators.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

        // Each count defaults to 0 when its key is absent, so the first showing in a new day, week
        // or month stores 1.
        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(),
                "day_count_of_bind_facebook_email_" + year + month + day, 0);
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(),
                "month_count_of_bind_facebook_email_" + year + month, 0);
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(),
                "week_count_of_bind_facebook_email_" + year + weekNumber, 0);

        // The three counts are written together through putInts; the pre-increment in each put
        // means the values logged below are the new counts.
        Map<String, Integer> preferences = new HashMap<>();
        preferences.put("day_count_of_bind_facebook_email_" + year + month + day, ++dayCount);
        preferences.put("month_count_of_bind_facebook_email_" + year + month, ++monthCount);
        preferences.put("week_count_of_bind_facebook_email_" + year + weekNumber, ++weekCount);
        PreferencesUtil.putInts(ApplicationContextHolder.get(), preferences);

        LogUtil.d("purchase", "update guide count for year:" + year + "---month:" + month + "---day:" + day + "---weekNumber:" + weekNumber);
        LogUtil.d("purchase", "update guide---dayCount:" + dayCount + "---weekCount:" + weekCount + "---monthCount:" + monthCount);

        // Steps back one day to build yesterday's keys; a key is listed for removal only when its
        // period differs from today's, so the current month and week counters survive. Example: on
        // the first of a month, yesterday's day and month keys are removed, while its week key
        // goes only if the week number changed too.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase", "last date---year:" + lastYear + "---month:" + lastMonth + "---weekNumber:" + lastWeekNumber + "---day:" + lastDay);
        List<String> oldKeyList = new ArrayList<>();
        if (!(lastYear == year && lastMonth == month && lastDay == day)) {
            oldKeyList.add("day_count_of_bind_facebook_email_" + lastYear + lastMonth + lastDay);
        }
        if (!(lastYear == year && lastMonth == month)) {
            oldKeyList.add("month_count_of_bind_facebook_email_" + lastYear + lastMonth);
        }
        if (!(lastYear == year && lastWeekNumber == weekNumber)) {
            oldKeyList.add("week_count_of_bind_facebook_email_" + lastYear + lastWeekNumber);
        }
        // Only yesterday's keys are considered here; counters from earlier periods are left in
        // preferences.
        PreferencesUtil.removeKeys(ApplicationContextHolder.get(), oldKeyList);
    }
}
