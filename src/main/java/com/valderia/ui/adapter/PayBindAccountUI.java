/*
 * Decides whether to show a prompt, at payment time, that asks the player to link a Google, email,
 * Facebook or phone login to the current account, and builds that prompt. The constructor reads
 * the mobile-login switch from the online params. isNeedShowFacebookEmailBindUI checks the
 * pay_link_config settings, the signed-in token, any links that already exist and the per-day,
 * per-week and per-month show caps kept in preferences. showBindView runs that check, inflates and
 * orders the four rows, wires their click handlers, then raises the show counters and removes
 * yesterday's counter keys. The fields carry state between these steps: recommendBindMethod is
 * filled by the check and read while rendering, isDevice is set while rendering and read by the
 * handlers, and hasBind is set by a successful link and read by the close button.
 */
package com.valderia.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值绑定弹窗界面
 */
public class PayBindAccountUI extends BaseViewHolder {

    /**
     * True when the account has only a device (guest) login. It is set while showBindView renders
     * and read later by the click handlers and the show event, which tag the source as "guest" or
     * "normal".
     */
    boolean isDevice;
    /**
     * Taken from sdk_params.switching.mobileLogin[0].show. It stays false if any part of that path
     * is missing or fails to parse, and false removes the phone row from the dialog.
     */
    boolean showMobile;
    /**
     * Set after a Google or Facebook link succeeds in this dialog, so that closing it reports
     * "success" instead of "cancel".
     */
    boolean hasBind;

    /**
     * The mobile switch is read only here, so this instance keeps the value the online params held
     * when it was built.
     */
    public PayBindAccountUI(BaseView baseView) {
        super(baseView);
        JSONObject json = OnlineParams.getInstance().getRootJson();
        if(json == null){
            // With no root params, showMobile keeps its default of false.
            return;
        }
        if(json.has("sdk_params")){
            try {
                JSONObject sdkparams = json.getJSONObject("sdk_params");
                if(sdkparams.has("switching")){
                    try {
                        JSONObject switching = sdkparams.getJSONObject("switching");
                        if(switching.has("mobileLogin")){
                            JSONArray tmplist = switching.getJSONArray("mobileLogin");
                            // Only the first entry of mobileLogin is used. An empty array throws
                            // JSONException, which the inner catch handles, so showMobile stays
                            // false.
                            JSONObject group = tmplist.getJSONObject(0);
                            showMobile = group.getBoolean("show");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads today's show count from preferences, defaulting to 0 when the prompt has not been
     * shown today, and allows another show while the count is below the cap. Example: with a cap
     * of 2 and one show so far, 1 < 2 gives true. A cap of 0 always gives false.
     */
    private boolean isInFaceBookBindEmailDay(int day_count){
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. showBindView builds the key it writes with this same
        // year+month+day formula, so the two must stay identical or the cap never sees the stored
        // counts.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"day_count_of_bind_facebook_email_"+year+month+day,0);
        LogUtil.d("purchase","day show count:"+count+"---limit count:"+day_count);
        return count < day_count;
    }

    /**
     * The "P30D" period is checked here. Because the key holds only the year and the zero-based
     * month, the count starts again from 0 when the calendar month changes.
     */
    private boolean isInFaceBookBindEmailMonth(int month_count){
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        LogUtil.d("purchase","current month---year:"+year+"---month:"+month);
        int count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"month_count_of_bind_facebook_email_"+year+month,0);
        LogUtil.d("purchase","month show count:"+count+"---limit count:"+month_count);
        return count < month_count;
    }

    /**
     * WEEK_OF_YEAR comes from the calendar returned by PaymentGuideManager, so the week boundaries
     * follow that calendar's first-day-of-week settings. The key is year plus week number, the
     * same formula the writer in showBindView uses.
     */
    private boolean isInFaceBookBindEmailWeek(int week_count){
        Calendar calendar = PaymentGuideManager.getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase","current week---year:"+year+"---weekNumber:"+weekNumber);
        int count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"week_count_of_bind_facebook_email_"+year+weekNumber,0);
        LogUtil.d("purchase","week show count:"+count+"---limit count:"+week_count);
        return count < week_count;
    }

    /**
     * Returns false on the first failed gate: the feature is disabled, no one is signed in, a
     * recommended method is already linked, or a non-guest has no recommendations. Otherwise it
     * applies the frequency caps. Any exception also returns false, for example a null root JSON,
     * or a missing sdk_params, pay_link_config, enable or frequencies.
     */
    public boolean isNeedShowFacebookEmailBindUI(){
        try {
            JSONObject json = OnlineParams.getInstance().getRootJson().getJSONObject("sdk_params").getJSONObject("pay_link_config");
            String enable = json.getString("enable");
            // Only the value "1" enables the prompt. Any other string returns false before any
            // other check runs.
            if(!enable.equals("1")){
                return false;
            }

            // Without a current access token there is no signed-in account to link to, so the
            // prompt is skipped.
            if (BranelinSDKAccessToken.currentAccessToken() == null) {
                return false;
            }

            // recommend is optional. When present, its method names are collected in config order.
            // If any recommended type is already linked, the prompt is suppressed at once, and the
            // list then holds only the names read up to that point.
            JSONArray recommend = json.optJSONArray("recommend");
            if(recommend != null){
                recommendBindMethod = new ArrayList<>();
                for (int index = 0; index < recommend.length(); index ++){
                    JSONObject temp = recommend.getJSONObject(index);
                    String method = temp.getString("method");
                    recommendBindMethod.add(method);
                    BranelinSDKThirdPartyAccount id = BaseView.getLinkAccount(BranelinSDKAccountType.parse(method));
                    if(id != null){
                        return false;
                    }
                }
            }

            // Guests can see the prompt with no recommendations. Other accounts need at least one
            // recommended method in the current or an earlier list.
            if(!BaseView.isOnlyDevice()){
                if(recommendBindMethod == null || recommendBindMethod.size() == 0){
                    return false;
                }
            }
            // Each entry's cap is checked in order, and the loop stops at the first one that is
            // used up. Example: with [P1D count 3, P1W count 5] and three shows today, the day
            // check gives false and the result is false. An unknown period leaves ret as it was,
            // and an empty array gives true.
            JSONArray frequencies = json.getJSONArray("frequencies");
            boolean ret = true;
            for (int index = 0; index < frequencies.length(); index ++){
                JSONObject temp = frequencies.getJSONObject(index);
                String period = temp.getString("period");
                int count = temp.getInt("count");
                if("P1D".equals(period)){
                   ret  = isInFaceBookBindEmailDay(count);
                }else if ("P1W".equals(period)){
                    ret = isInFaceBookBindEmailWeek(count);
                }else if ("P30D".equals(period)){
                    ret = isInFaceBookBindEmailMonth(count);
                }
                if(!ret){
                    break;
                }
            }
            return ret;
        } catch (Throwable throwable) {

            LogUtil.e("ui", "isNeedShowFacebookEmailBindUI Throwable:" + throwable);
            return false;
        }
    }

    /**
     * Recommended method names in config order. isNeedShowFacebookEmailBindUI replaces the list
     * only when the config has a recommend array, and showBindView reads it to order the rows and
     * show their markers.
     */
    public List<String> recommendBindMethod;

    /**
     * When the check fails, the listener gets "cancel" right away and nothing is shown or counted.
     * Otherwise the listener later gets "cancel" when the player leaves for the email or phone
     * screen or closes without linking, and "success" when the player closes after a link in this
     * dialog.
     */
    public void showBindView(SDKUIDismissListener listener) {
        LogUtil.d("ui", "PayBindAccountUI");

        if(isNeedShowFacebookEmailBindUI()){
            // The dialog root. The close, email and phone handlers remove it, and it is passed to
            // addView only after all rendering is done.
            View bind_view = View.inflate(getActivity(), R.layout.bind_your_account2, null);

            RelativeLayout bind_your_account_rl0 = bind_view.findViewById(R.id.bind_your_account_rl0);
            LinearLayout bind_your_account_rl1 = bind_view.findViewById(R.id.bind_your_account_rl1);
            TextView bind_your_account_tv2 = bind_view.findViewById(R.id.bind_your_account_tv2);
            TextView bind_your_account_tv1 = bind_view.findViewById(R.id.bind_your_account_tv1);
            ImageView bind_your_account_iv1 = bind_view.findViewById(R.id.bind_your_account_iv1);
            TextView bind_your_account_tv3 = bind_view.findViewById(R.id.bind_your_account_tv3);

            // Full width and 70 dp tall. This one LayoutParams object is shared by all four rows.
            LinearLayout.LayoutParams bind_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ViewUtils.dip2px(getActivity(),70));

            //设置google账号布局
            //推荐的绑定方式按配置顺序显示，其余按google、email、fb、手机号的顺序显示
            View bind_root1 = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
            // Each row inflates the same layout: iv0 is the icon, iv1 the label image, iv2 the
            // recommended marker and info_tv0 the action text.
            ImageView account_iv0 = bind_root1.findViewById(R.id.iv0);
            ImageView account_iv1 = bind_root1.findViewById(R.id.iv1);
            ImageView account_iv2 = bind_root1.findViewById(R.id.iv2);
            TextView account_success = bind_root1.findViewById(R.id.info_tv0);
            account_iv0.setBackground(getActivity().getDrawable(R.drawable.ada_google));
            account_iv1.setBackground(getActivity().getDrawable(R.drawable.ada_google_txt));
            bind_root1.setLayoutParams(bind_params);
            account_success.setOnClickListener(view -> {
                // The handler acts only while the text still reads "bind". A row that is already
                // linked, or was linked in this dialog, shows "Bound", so taps on it return here.
                if(!account_success.getText().toString().equals(getActivity().getString(R.string.uicore_bind))){
                    return;
                }

                BranelinSDKEvents.logCustomEvent("click_gg_bind", new HashMap() {{
                    put("from",isDevice?"guest":"normal");
                }});
                // The loading view covers the async link. Both success and failure remove it, so
                // neither path leaves it on screen.
                baseView.addLoadingView(getActivity());
                BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult bResult) {
                        // On success the row is marked bound and hasBind is set. The header also
                        // switches to the non-guest style, so a guest who links here sees the same
                        // header as a normal player.
                        PayBindAccountUI.this.removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                        account_success.setBackground(null);
                        account_success.setClickable(false);
                        account_success.setText(getActivity().getString(R.string.uicore_Bound));
                        account_success.setTextColor(0xFF937046);
                        hasBind = true;

                        bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
                        bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
                        bind_your_account_tv1.setVisibility(View.INVISIBLE);
                        bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));

                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // On failure only the loader is hidden. The row keeps its "bind" text, so
                        // the player can tap it again.
                        PayBindAccountUI.this.removeLoadingView(getActivity());
                    }
                });

            });
            // Sets the label image to 64×22 dp for Google. The cast requires iv1's parent in this
            // row layout to be a RelativeLayout.
            RelativeLayout.LayoutParams parms0 = (RelativeLayout.LayoutParams) account_iv1.getLayoutParams();
            parms0.width = ViewUtils.dip2px(getActivity(),64);
            parms0.height = ViewUtils.dip2px(getActivity(),22);
            account_iv1.setLayoutParams(parms0);


            //email
            View bind_root2 = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
            ImageView bind_email_iv0 = bind_root2.findViewById(R.id.iv0);
            ImageView bind_email_iv1 = bind_root2.findViewById(R.id.iv1);
            ImageView bind_email_iv2 = bind_root2.findViewById(R.id.iv2);
            TextView bind_email_tv0 = bind_root2.findViewById(R.id.info_tv0);
            bind_email_iv0.setBackground(getActivity().getDrawable(R.drawable.ada_email));
            bind_email_iv1.setBackground(getActivity().getDrawable(R.drawable.ada_email_txt));
            bind_root2.setLayoutParams(bind_params);
            // Email is not linked in this dialog. The handler closes the prompt, opens the email
            // binding screen and reports "cancel", so the caller treats the prompt as dismissed
            // without a link.
            bind_email_tv0.setOnClickListener(view -> {
                if(!bind_email_tv0.getText().toString().equals(getActivity().getString(R.string.uicore_bind))){
                    return;
                }
                BranelinSDKEvents.logCustomEvent("click_email_bind",new HashMap(){{
                    put("from",isDevice?"guest":"normal");
                }});
                //跳转到 快速绑定界面
                removeView(bind_view);
                baseView.showBindEmailUI();
                listener.onDismiss("cancel");
            });
            // The email label is 56×18 dp.
            RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) bind_email_iv1.getLayoutParams();
            parms1.width = ViewUtils.dip2px(getActivity(),56);
            parms1.height = ViewUtils.dip2px(getActivity(),18);
            bind_email_iv1.setLayoutParams(parms1);

            // fb
            View bind_root3 = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
            ImageView bind_fb_iv0 = bind_root3.findViewById(R.id.iv0);
            ImageView bind_fb_iv1 = bind_root3.findViewById(R.id.iv1);
            ImageView bind_fb_iv2 = bind_root3.findViewById(R.id.iv2);
            TextView bind_fb_tv0 = bind_root3.findViewById(R.id.info_tv0);
            bind_fb_iv0.setBackground(getActivity().getDrawable(R.drawable.ada_fb));
            bind_fb_iv1.setBackground(getActivity().getDrawable(R.drawable.ada_facebook));
            bind_root3.setLayoutParams(bind_params);
            // Same flow as the Google row, but it calls linkFacebook and tags the event as a
            // Facebook click.
            bind_fb_tv0.setOnClickListener(view -> {
                if(!bind_fb_tv0.getText().toString().equals(getActivity().getString(R.string.uicore_bind))){
                    return;
                }
                BranelinSDKEvents.logCustomEvent("click_fb_bind", new HashMap() {{
                    put("from",isDevice?"guest":"normal");
                }});
                baseView.addLoadingView(getActivity());
                BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult linkResult) {
                        PayBindAccountUI.this.removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                        hasBind = true;
                        bind_fb_tv0.setBackground(null);
                        bind_fb_tv0.setClickable(false);
                        bind_fb_tv0.setText(getActivity().getString(R.string.uicore_Bound));
                        bind_fb_tv0.setTextColor(0xFF937046);

                        bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
                        bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
                        bind_your_account_tv1.setVisibility(View.INVISIBLE);
                        bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));

                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        PayBindAccountUI.this.removeLoadingView(getActivity());
                    }
                });
            });
            // The Facebook label is 84×18 dp.
            RelativeLayout.LayoutParams parms2 = (RelativeLayout.LayoutParams) bind_fb_iv1.getLayoutParams();
            parms2.width = ViewUtils.dip2px(getActivity(),84);
            parms2.height = ViewUtils.dip2px(getActivity(),18);
            bind_fb_iv1.setLayoutParams(parms2);



            // phonenumber
            View bind_root4 = View.inflate(getActivity(), R.layout.ada_bind_account_info, null);
            ImageView bind_phone_iv0 = bind_root4.findViewById(R.id.iv0);
            ImageView bind_phone_iv1 = bind_root4.findViewById(R.id.iv1);
            ImageView bind_phone_iv2 = bind_root4.findViewById(R.id.iv2);
            TextView bind_phone_tv0 = bind_root4.findViewById(R.id.info_tv0);
            bind_phone_iv0.setBackground(getActivity().getDrawable(R.drawable.ada_icon_phone));
            bind_phone_iv1.setBackground(getActivity().getDrawable(R.drawable.ada_text_phone));
            bind_root4.setLayoutParams(bind_params);
            // Same hand-off as the email row, but it opens the mobile binding screen. The listener
            // still receives "cancel".
            bind_phone_tv0.setOnClickListener(view -> {
                if(!bind_phone_tv0.getText().toString().equals(getActivity().getString(R.string.uicore_bind))){
                    return;
                }
                BranelinSDKEvents.logCustomEvent("click_mobile_bind",new HashMap() {{
                    put("from",isDevice?"guest":"normal");
                }});
                //跳转到 快速绑定界面
                removeView(bind_view);
                baseView.showBindMobileUI();
                listener.onDismiss("cancel");

            });
            // The phone label is 54×16 dp.
            RelativeLayout.LayoutParams parms3 = (RelativeLayout.LayoutParams) bind_phone_iv1.getLayoutParams();
            parms3.width = ViewUtils.dip2px(getActivity(),54);
            parms3.height = ViewUtils.dip2px(getActivity(),16);
            bind_phone_iv1.setLayoutParams(parms3);

            //close
            View close_view = bind_view.findViewById(R.id.iv0);
            close_view.setOnClickListener(view -> {
                //关闭当前界面，已绑定则回调成功
                if(hasBind){
                    listener.onDismiss("success");
                }else{
                    listener.onDismiss("cancel");
                }
                removeView(bind_view);
                // The close event is logged after the dialog is removed, with the guest or normal
                // tag set during rendering.
                BranelinSDKEvents.logCustomEvent("click_close_bind",new HashMap() {{
                    put("from",isDevice?"guest":"normal");
                }});
            });

            // All recommended markers start hidden. Only rows named in recommendBindMethod show
            // them.
            bind_fb_iv2.setVisibility(View.INVISIBLE);
            bind_email_iv2.setVisibility(View.INVISIBLE);
            account_iv2.setVisibility(View.INVISIBLE);
            bind_phone_iv2.setVisibility(View.INVISIBLE);

            boolean has_google = false;
            boolean has_email = false;
            boolean has_fb = false;
            boolean has_phone = false;
            // Recommended rows are added first, in config order. Names that do not match any of
            // the four account type names are ignored.
            if(recommendBindMethod != null){
                for (String m : recommendBindMethod){
                    if(BranelinSDKAccountType.Google.getName().equals(m)){
                        account_iv2.setVisibility(View.VISIBLE);
                        bind_your_account_rl1.addView(bind_root1);
                        has_google = true;
                    }
                    if(BranelinSDKAccountType.Email.getName().equals(m)){
                        bind_email_iv2.setVisibility(View.VISIBLE);
                        bind_your_account_rl1.addView(bind_root2);
                        has_email = true;
                    }

                    if(BranelinSDKAccountType.Facebook.getName().equals(m)){
                        bind_fb_iv2.setVisibility(View.VISIBLE);
                        bind_your_account_rl1.addView(bind_root3);
                        has_fb = true;
                    }
                    if(BranelinSDKAccountType.Mobile.getName().equals(m)){
                        bind_phone_iv2.setVisibility(View.VISIBLE);
                        bind_your_account_rl1.addView(bind_root4);
                        has_phone = true;
                    }
                }
            }

            // Rows not recommended are appended in the fixed order Google, email, Facebook, phone.
            // Example: if the list names Facebook and then email, the order is Facebook, email,
            // Google, phone.
            if(!has_google){
                bind_your_account_rl1.addView(bind_root1);
            }

            if(!has_email){
                bind_your_account_rl1.addView(bind_root2);
            }
            if(!has_fb){
                bind_your_account_rl1.addView(bind_root3);
            }
            if(!has_phone){
                bind_your_account_rl1.addView(bind_root4);
            }


            // isDevice is set here, before the dialog is added, so every click handler and the
            // show event read the value for this render.
            if(BaseView.isOnlyDevice()){

                //游客渲染
                isDevice = true;
                bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj2));
                bind_your_account_tv2.setText(getActivity().getString(R.string.Bind_your_account));
                bind_your_account_tv1.setVisibility(View.VISIBLE);
                bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star02));
                bind_your_account_tv3.setText(getActivity().getString(R.string.Please_bind_your_email_or_third_party_account_to_avoid_account_loss));
            }else{
                isDevice = false;
                //正常玩家渲染
                bind_your_account_rl0.setBackground(getActivity().getDrawable(R.drawable.ada_bj));
                bind_your_account_tv2.setText(getActivity().getString(R.string.Improve_account_security));
                bind_your_account_tv1.setVisibility(View.INVISIBLE);
                bind_your_account_iv1.setBackground(getActivity().getDrawable(R.drawable.star01));
                bind_your_account_tv3.setText(getActivity().getString(R.string.Binding_more_login_methods_can_further_improve_account_security));

                //判断当前账号是否已经绑定
                BranelinSDKThirdPartyAccount id = BaseView.getLinkAccount(BranelinSDKAccountType.Google);
                if(id != null) {
                    account_success.setBackground(null);
                    account_success.setClickable(false);
                    account_success.setText(getActivity().getString(R.string.uicore_Bound));
                    account_success.setTextColor(0xFF937046);
                }

                id = BaseView.getLinkAccount(BranelinSDKAccountType.Email);
                if(id != null) {
                    bind_email_tv0.setBackground(null);
                    bind_email_tv0.setClickable(false);
                    bind_email_tv0.setText(getActivity().getString(R.string.uicore_Bound));
                    bind_email_tv0.setTextColor(0xFF937046);
                }

                id = BaseView.getLinkAccount(BranelinSDKAccountType.Facebook);
                if(id != null) {
                    bind_fb_tv0.setBackground(null);
                    bind_fb_tv0.setClickable(false);
                    bind_fb_tv0.setText(getActivity().getString(R.string.uicore_Bound));
                    bind_fb_tv0.setTextColor(0xFF937046);
                }

                id = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
                if(id != null) {
                    bind_phone_tv0.setBackground(null);
                    bind_phone_tv0.setClickable(false);
                    bind_phone_tv0.setText(getActivity().getString(R.string.uicore_Bound));
                    bind_phone_tv0.setTextColor(0xFF937046);
                }
            }



            // The phone row is removed after ordering when the mobile switch is off, even if it
            // was recommended or already marked as bound.
            if(!showMobile){
                bind_your_account_rl1.removeView(bind_root4);
            }
            // The dialog is shown only after its rows, header and bound states are all set.
            addView(bind_view);

            // The show event uses the key "type", while the click events use "from".
            BranelinSDKEvents.logCustomEvent("show_bind_guide", new HashMap() {{
                put("type",isDevice? "guest" : "normal");
            }});


            //统计次数
            Calendar calendar = PaymentGuideManager.getCalendar();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

            int day_count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"day_count_of_bind_facebook_email_"+year+month+day,0);
            int month_count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"month_count_of_bind_facebook_email_"+year+month,0);
            int week_count = PreferencesUtil.getInt(ApplicationContextHolder.get(),"week_count_of_bind_facebook_email_"+year+weekNumber,0);

            Map<String,Integer> values = new HashMap<>();
            values.put("day_count_of_bind_facebook_email_"+year+month+day,day_count+1);
            values.put("month_count_of_bind_facebook_email_"+year+month,month_count+1);
            values.put("week_count_of_bind_facebook_email_"+year+weekNumber,week_count+1);
            // The three raised counts are written together in one putInts call.
            PreferencesUtil.putInts(ApplicationContextHolder.get(),values);
            LogUtil.d("purchase","update guide count for year:"+year+"---month:"+month+"---day:"+day+"---weekNumber:"+weekNumber);
            LogUtil.d("purchase","update guide---dayCount:"+(day_count+1)+"---weekCount:"+(week_count+1)+"---monthCount:"+(month_count+1));
            //清理前一天的计数记录
            calendar.add(Calendar.DATE,-1);
            int last_year = calendar.get(Calendar.YEAR);
            int last_month = calendar.get(Calendar.MONTH);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            int last_weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
            LogUtil.d("purchase","last date---year:"+last_year+"---month:"+last_month+"---weekNumber:"+last_weekNumber+"---day:"+lastDay);
            List<String> toBeRemoved = new ArrayList<>();
            // Going back one day always changes the year, month or day, so yesterday's day key is
            // always added.
            if(last_year != year || last_month != month || lastDay != day) {
                toBeRemoved.add("day_count_of_bind_facebook_email_"+last_year+last_month+lastDay);
            }
            if(last_year != year || last_month != month) {
                toBeRemoved.add("month_count_of_bind_facebook_email_"+last_year+last_month);
            }
            // The year is compared as well, so at a year change the earlier year's week key is
            // removed even when the week number is the same.
            if(last_year != year || last_weekNumber != weekNumber) {
                toBeRemoved.add("week_count_of_bind_facebook_email_"+last_year+last_weekNumber);
            }
            PreferencesUtil.removeKeys(ApplicationContextHolder.get(),toBeRemoved);
        }else{
            // When the check fails, the listener is told "cancel" and the counters stay unchanged.
            listener.onDismiss("cancel");
        }


    }
}
