/*
 * Decides whether a payment flow should prompt the signed-in user to attach an email to their
 * account, and if so shows a dialog offering two routes: linking a Facebook account that carries
 * an email, or entering an email plus a verification code. isNeedShowFacebookEmailBindUI reads the
 * online "pay_link_config" block and per-day, per-week and per-month show counters kept in
 * preferences. showPayBindFacebookEmailUI raises those counters each time it attaches the dialog
 * and prunes yesterday's keys. A main-looper Handler drives the resend countdown and shares
 * canSendVerifyCode with the send-code click handler, and the stored dismiss listener receives
 * "cancel" or "success".
 */
package com.valderia.ui.oversea;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.FacebookLinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentGuideManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付拉取绑定FacebookEmail UI
 * */
@Deprecated
public class PayBindFacebookEmailUI  extends BaseViewHolder {

    /** 验证码倒计时消息 what */
    private static final int CHANGE_WAIT_SECOND = 1;
    /** 获取验证码后总共等待秒数 */
    private static final int TOTAl_EMAIL_VERIFY_CODE_WAIT_SECOND = 60;

    /** 绑定FacebookEmail UI */
    private View mViewBindFacebookEmail;
    /** 绑定提示UI */
    private View mViewCommonTip;

    /** 是否可以重新获取验证码 */
    private boolean canSendVerifyCode = true;

    /** 验证码倒计时 Handler*/
    private final Handler mHandler;
    /** Dialog 关闭listen */
    private SDKUIDismissListener mUIDismissListener;

    /**
     * 支付拉取绑定FacebookEmail UI
     * @param baseView BaseView
     * */
    public PayBindFacebookEmailUI(BaseView baseView) {
        super(baseView);
        // Each message carries the seconds left, and the handler re-posts itself with one less
        // after a second, so one chain ticks down to 0 and then stops posting.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are ignored once the view is gone. While the view is detached the
                // chain keeps counting, so canSendVerifyCode is still set back at 0.
                if (msg.what == CHANGE_WAIT_SECOND && mViewBindFacebookEmail != null) {
                    // Both senders in this class put an int into obj, so the unboxing cast holds
                    // for every CHANGE_WAIT_SECOND message.
                    int count = (int) msg.obj;
                    Button buttonRemoveVerifyRedSpot = mViewBindFacebookEmail.findViewById(R.id.btn_get_verify_code);
                    // At 0 the label returns to the send text and code requests are accepted
                    // again. Apart from the initial value and a forced refresh, this is the only
                    // place canSendVerifyCode becomes true.
                    if(count == 0){
                        buttonRemoveVerifyRedSpot.setText(getActivity().getString(R.string.uicore_send));
                        canSendVerifyCode = true;
                    }
                    else{
                        // For example, count 59 shows "59s" and schedules 58 one second later; the
                        // label keeps the same "Ns" format that the send-code success handler
                        // uses.
                        buttonRemoveVerifyRedSpot.setText(String.format(Locale.getDefault(), "%ds", count));
                        Message newMessage = Message.obtain();
                        newMessage.what = CHANGE_WAIT_SECOND;
                        newMessage.obj = count - 1;
                        sendMessageDelayed(newMessage, 1000L);
                    }
                }
            }

        };

    }


    /**
     * 判断有没有绑定过FacebookEmail 或者Email
     *@return true 已经绑定过(Email/FacebookEmail) false 没有绑定过
     * */
    private boolean isBindFaceBookEmailOrEmail() {

        //get FacebookuserInfo
        BranelinSDKThirdPartyAccount faceBookUserInfo = BaseView.getLinkAccount(BranelinSDKAccountType.Facebook);
        //get EmailuserInfo
        BranelinSDKThirdPartyAccount emailAccountInfo = BaseView.getLinkAccount(BranelinSDKAccountType.Email);

        // With neither account linked there is no email to find. Otherwise a non-empty Facebook
        // email decides at once, and if it is missing the email account's address decides, so a
        // linked account with an empty email counts as unbound.
        if ((faceBookUserInfo == null) && (emailAccountInfo == null)) {
            return false;
        }
        if ((faceBookUserInfo != null) && (!TextUtils.isEmpty(faceBookUserInfo.getEmail()))) {
            return true;
        } else {
            return (emailAccountInfo != null) && (!TextUtils.isEmpty(emailAccountInfo.getEmail()));
        }
    }

    /**
     * 今天的显示次数是否未达上限
     * @param dayCount 今天最大显示次数
     *@return true 今天还可以显示
     * */
    private boolean isInFaceBookBindEmailDay(int dayCount) {
        // Reads today's counter written by showPayBindFacebookEmailUI, and a missing key reads as
        // 0. Calendar.MONTH is zero-based, so for 5 March of year Y the key suffix is Y, 2 and 5
        // concatenated. With a limit of 0 or less this never allows a show.
        Calendar mCal = PaymentGuideManager.getCalendar();
        mCal.setTimeInMillis(System.currentTimeMillis());
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int existCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_bind_facebook_email_" + year + month + day, 0);

        return existCount < dayCount;
    }

    /**
     * 本月的显示次数是否未达上限
     * @param monthCount 本月最大显示次数
     *@return true 本月还可以显示
     * */
    private boolean isInFaceBookBindEmailMonth(int monthCount) {
        // The comparison is strict, so with a limit of 3 and 3 recorded shows this month it
        // returns false and hides the dialog.
        Calendar mCal = PaymentGuideManager.getCalendar();
        mCal.setTimeInMillis(System.currentTimeMillis());
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        LogUtil.d("purchase", "current month---year:" + year + "---month:" + month);
        int existCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_bind_facebook_email_" + year + month, 0);
        LogUtil.d("purchase", "month show count:" + existCount + "---limit count:" + monthCount);

        return existCount < monthCount;
    }

    /**
     * 本周的显示次数是否未达上限
     * @param weekCount 本周最大显示次数
     *@return true 本周还可以显示
     * */
    private boolean isInFaceBookBindEmailWeek(int weekCount) {
        // The week number comes from the same calendar source used when the counter is written, so
        // the read and write keys agree.
        Calendar mCal = PaymentGuideManager.getCalendar();
        mCal.setTimeInMillis(System.currentTimeMillis());
        int year = mCal.get(Calendar.YEAR);
        int weekNumber = mCal.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase", "current week---year:" + year + "---weekNumber:" + weekNumber);
        int existCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_bind_facebook_email_" + year + weekNumber, 0);
        LogUtil.d("purchase", "week show count:" + existCount + "---limit count:" + weekCount);

        return existCount < weekCount;
    }

    /**
     * 根据在线参数及已显示次数判断是否需要显示 FacebookEmail 绑定 UI
     * */
    private boolean isNeedShowFacebookEmailBindUI() {
        // A null root, a missing key or a wrong type throws inside the try, and the catch at the
        // end turns that into false, so malformed online params hide the dialog.
        JSONObject rootObject = OnlineParams.getInstance().getRootJson();
        try {
            //总开关
            String onLine = rootObject.getJSONObject("sdk_params")
                    .getJSONObject("pay_link_config")
                    .getString("enable");
            // Only the exact string "1" enables the prompt; any other value ends the check here,
            // before login or counters are looked at.
            if (!onLine.equals("1")) {
                return false;
            }
            //是否已登录
            if (BranelinSDKAccessToken.currentAccessToken() == null) {
                return false;
            }
            //是否绑定过FacebookEmail
            BranelinSDKThirdPartyAccount faceBookUserInfo = BaseView.getLinkAccount(BranelinSDKAccountType.Facebook);
            BranelinSDKThirdPartyAccount emailAccountInfo = BaseView.getLinkAccount(BranelinSDKAccountType.Email);
            // Same rule as isBindFaceBookEmailOrEmail: a Facebook link without an email does not
            // count, so such a user still gets the prompt.
            boolean hasBindFbEmail = (faceBookUserInfo != null) && (!TextUtils.isEmpty(faceBookUserInfo.getEmail()));
            boolean hasBindEmail = (emailAccountInfo != null) && (!TextUtils.isEmpty(emailAccountInfo.getEmail()));
            if (hasBindFbEmail || hasBindEmail) {
                return false;
            }

            JSONObject mUserInfo = rootObject.getJSONObject("sdk_params");
            // An empty frequencies array leaves showFlag true, so only the switch, login and bound
            // checks apply.
            JSONArray jsonArray = mUserInfo.getJSONObject("pay_link_config").getJSONArray("frequencies");

            boolean showFlag = true;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                String period = jsonItem.getString("period");
                //最大显示次数
                int maxCount = jsonItem.getInt("count");
                // Recognised periods are "P1D", "P1W" and "P30D", and P30D is checked against the
                // calendar-month counter rather than a rolling thirty days. An entry with any
                // other period leaves showFlag as it was, which is true, because a false would
                // already have ended the loop.
                if ("P1D".equals(period)) { //天
                    showFlag = isInFaceBookBindEmailDay(maxCount);
                } else if ("P1W".equals(period)) { //周
                    showFlag = isInFaceBookBindEmailWeek(maxCount);
                } else if ("P30D".equals(period)) { //月
                    showFlag = isInFaceBookBindEmailMonth(maxCount);
                }
                //有一个不满足就没有必要其它校验了，此时不显示
                if (!showFlag) {
                    // With rules P1D count 2 and P1W count 5, and 2 shows already today, the day
                    // check returns false and the week rule is never read.
                    break;
                }
            }
            return showFlag;
        } catch (Throwable t) {
            LogUtil.e("ui", "isNeedShowFacebookEmailBindUI Throwable:" + t);
            return false;
        }
    }

    /**
     * 显示绑定提示
     * @param content 需要显示的提示文案
     * */
    private void showBindFaceBookEmailTipView(String content) {

        baseView.removeView(mViewCommonTip);
        mViewCommonTip = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
        // 显示提示文案
        TextView tvTips = mViewCommonTip.findViewById(R.id.tv_tip_content);
        tvTips.setText(content);
        // 添加提示 UI
        baseView.addView(mViewCommonTip);
        ViewUtil.makeViewBlock(mViewCommonTip);
        // 确认 button
        Button btnConfirm = mViewCommonTip.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseView.removeView(mViewCommonTip);
                // Returning here puts the same view back without re-running the show checks or
                // raising the counters, so typed text and any countdown are kept.
                baseView.removeView(mViewBindFacebookEmail);
                baseView.addView(mViewBindFacebookEmail);
                ViewUtil.makeViewBlock(mViewBindFacebookEmail);
            }
        });
    }

    /**
     * 显示支付拉取绑定FacebookUI
     * @param isForceRefresh  是否强制刷新UI
     * @param uiDismissListener 关闭 Listener，关闭时回调出去
     * */
    public void showPayBindFacebookEmailUI(boolean isForceRefresh, final SDKUIDismissListener uiDismissListener) {
        // Re-checks the show conditions on every call, then attaches the dialog, rebinds each
        // listener on the current view and records one more show in every counter.
        LogUtil.d("ui", "showPayBindFacebookEmailUI");
        //保存关闭回调
        mUIDismissListener = uiDismissListener;
        // The listener is stored before the check, and the async bind callbacks read the field, so
        // they report to the listener from the most recent call.
        boolean isNeedShowFacebookBindUI = isNeedShowFacebookEmailBindUI();
        //不需要显示时直接回调取消
        if (!isNeedShowFacebookBindUI) {
            // When the dialog is not needed, the caller gets "cancel" at once, and neither the
            // view nor the counters change.
            if (uiDismissListener !=  null){
                uiDismissListener.onDismiss("cancel");
            }
            return;
        }
        //刷新UI
        if (isForceRefresh) {
            // A forced refresh stops any running countdown and inflates a fresh layout. Typed
            // email, code and the countdown label are discarded, and a code can be requested at
            // once.
            canSendVerifyCode = true;
            mHandler.removeMessages(CHANGE_WAIT_SECOND);
            mViewBindFacebookEmail = View.inflate(getActivity(), R.layout.uicore_view_bind_facebook_email, null);

        } else {
            // Without force, the earlier view is reused, keeping its typed text and any countdown
            // still running in mHandler.
            if (mViewBindFacebookEmail == null) {
                mViewBindFacebookEmail = View.inflate(getActivity(), R.layout.uicore_view_bind_facebook_email, null);
            }
        }
        // 添加绑定Email UI
        baseView.removeView(mViewBindFacebookEmail);
        baseView.addView(mViewBindFacebookEmail);
        ViewUtil.makeViewBlock(mViewBindFacebookEmail);
        BranelinSDKEvents.logCustomEvent("show_email_bind", null);

        // 读取title 及 content 文案
        String title = "";
        String content = "";
        // A missing title or content leaves the empty defaults, and the error is dropped so the
        // dialog still shows.
        try {
            JSONObject mUserInfo = OnlineParams.getInstance().getRootJson().getJSONObject("sdk_params");
            JSONObject jsonItem = mUserInfo.getJSONObject("pay_link_config");
            title = jsonItem.getString("title");
            content = jsonItem.getString("content");
        } catch (Throwable t) {
            //ignore
        }
        //填充title content
        TextView tvFacebookTitle = mViewBindFacebookEmail.findViewById(R.id.tv_title);
        TextView tvFacebookContent = mViewBindFacebookEmail.findViewById(R.id.tv_tip_content);
        tvFacebookTitle.setText(title);
        // The pattern matches a literal backslash followed by n, and the replacement produces a
        // real line break. Content holding those two characters between two phrases therefore
        // displays on two lines.
        tvFacebookContent.setText(content.replaceAll("\\\\n", "\\\n"));

        //*********************************************** 快捷 FacebookEmail 绑定 Start****************************************
        Button btnBindFacebookEmail = mViewBindFacebookEmail.findViewById(R.id.btn_bind_email);
        btnBindFacebookEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BranelinSDKEvents.logCustomEvent("click_quick_email", null);
                // With Facebook already linked, the link call is skipped and a tip is shown
                // instead; the tip's confirm button brings this same dialog back.
                if (isBindFaceBookAccount()) {
                    baseView.removeView(mViewBindFacebookEmail);
                    showBindFaceBookEmailTipView(getActivity().getString(R.string.uicore_authorized_facebook_email_tip));
                } else {
                    //show loading
                    baseView.addLoadingView(baseView.getActivity());
                    //通过Facebook授权来绑定FacebookEmail
                    BranelinSDKLoginManager.getInstance().linkFacebook(baseView.getActivity(),
                        new FacebookLinkRequest("1"), new BranelinSDKCallback<LinkResult>() {
                                @Override
                                public void success(LinkResult result) {
                                    baseView.removeLoadingView(baseView.getActivity());
                                    //绑定后检查是否已有Email
                                    boolean hasFacebookEmail = isBindFaceBookEmailOrEmail();
                                    // The linked accounts are read again after linking. If neither
                                    // has an email, the button turns gray and the tip explains
                                    // why; otherwise the dialog closes with a toast and "success".
                                    if (!hasFacebookEmail) {
                                        btnBindFacebookEmail.setBackgroundResource(R.drawable.btn_tap_bind_gray_bg);
                                        baseView.removeView(mViewBindFacebookEmail);
                                        showBindFaceBookEmailTipView(getActivity().getString(R.string.uicore_bind_facebook_email_tip));
                                    } else {
                                        baseView.removeView(mViewBindFacebookEmail);
                                        baseView.showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                                        if (mUIDismissListener != null) {
                                            mUIDismissListener.onDismiss("success");
                                        }
                                    }
                            }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    // On failure only the loading view is removed, and the dialog
                                    // stays up for another attempt.
                                    baseView.removeLoadingView(baseView.getActivity());

                                }
                        }, false);
                }
            }
        });
        //根据是否已绑定Facebook切换button的颜色
        if (isBindFaceBookAccount()) {
            // The gray background only hints that Facebook is linked; the click handler checks
            // again at click time.
            btnBindFacebookEmail.setBackgroundResource(R.drawable.btn_tap_bind_gray_bg);
        } else {
            btnBindFacebookEmail.setBackgroundResource(R.drawable.btn_common_confirm_bg);
        }
        // ************************* Email 绑定 Start **********************************************
        //输入 Email EditText
        final EditText editEmail = mViewBindFacebookEmail.findViewById(R.id.edit_email);
        //输入验证码 EditText
        final EditText editVerifyCode = mViewBindFacebookEmail.findViewById(R.id.edit_verify_code);
        //取消 button
        final Button btnCancel = mViewBindFacebookEmail.findViewById(R.id.btn_cancel);
        // 绑定 button
        final Button btnConfirm = mViewBindFacebookEmail.findViewById(R.id.btn_confirm);
        // 获取验证码 button
        final Button btnGetVerifyCode = mViewBindFacebookEmail.findViewById(R.id.btn_get_verify_code);
        btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a countdown runs this flag is false, so taps are ignored until the handler
                // reaches 0 or a forced refresh resets it.
                if (!canSendVerifyCode) {
                    return;
                }
                final String email = editEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_enter_facebook_email_tip));
                    return;
                }
                Map<String, String > eventParams = new HashMap<>();
                eventParams.put("email", email);
                BranelinSDKEvents.logCustomEvent("click_email_code", eventParams);
                //show loading
                baseView.addLoadingView(baseView.getActivity());
                BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        baseView.removeLoadingView(baseView.getActivity());
                        // The label shows "60s" immediately and the first message, carrying 59,
                        // fires one second later, so the button counts 60s down to 1s and then
                        // shows the send text, about 60 seconds in all. Removing pending messages
                        // first keeps two chains from decrementing the same label.
                        btnGetVerifyCode.setText(String.format(Locale.getDefault(), "%ds", TOTAl_EMAIL_VERIFY_CODE_WAIT_SECOND));
                        canSendVerifyCode = false;
                        mHandler.removeMessages(CHANGE_WAIT_SECOND);
                        Message newMessage = Message.obtain();
                        newMessage.what = CHANGE_WAIT_SECOND;
                        newMessage.obj = TOTAl_EMAIL_VERIFY_CODE_WAIT_SECOND - 1;
                        mHandler.sendMessageDelayed(newMessage, 1000L);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // A failed request never clears canSendVerifyCode, so the user can ask for
                        // a code again at once.
                        baseView.removeLoadingView(baseView.getActivity());

                    }
                });
            }
        });

        // 取消 buttonAction
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel detaches the dialog but leaves mHandler running, so a countdown in
                // progress continues on the kept view.
                baseView.removeView(mViewBindFacebookEmail);
                BranelinSDKEvents.logCustomEvent("click_emailbind_cancel", null);
                if (mUIDismissListener != null) {
                    mUIDismissListener.onDismiss("cancel");
                }
            }
        });
        // 绑定 buttonAction
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the format of the email and code is left to
                // linkEmail.
                final String email = editEmail.getText().toString().trim();
                String emailCode = editVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_enter_facebook_email_tip));
                    return;
                }
                if (TextUtils.isEmpty(emailCode)) {
                    baseView.showToastViewWithView(getActivity().getString(R.string.uicore_verify_code_empty_tip));
                    return;
                }
                BranelinSDKEvents.logCustomEvent("click_emailbind_confirm", null);
                baseView.addLoadingView(baseView.getActivity());
                BranelinSDKLoginManager.getInstance().linkEmail(baseView.getActivity(),
                    new LinkWithEmailRequest(email, null, emailCode, "1"), new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult result) {
                            baseView.removeLoadingView(baseView.getActivity());
                            // Stopping the countdown leaves canSendVerifyCode unchanged, so after
                            // this only a forced refresh sets it back to true.
                            mHandler.removeMessages(CHANGE_WAIT_SECOND);
                            baseView.removeView(mViewBindFacebookEmail);
                            baseView.showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                            if (mUIDismissListener != null) {
                                mUIDismissListener.onDismiss("success");
                            }
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            // On failure the dialog stays with the typed email and code, so the
                            // user can correct them and confirm again.
                            baseView.removeLoadingView(baseView.getActivity());


                        }
                    }, false);
            }
        });

        // 更新显示计数
        Calendar mCal = PaymentGuideManager.getCalendar();
        // Counters are written only after the dialog is attached and wired, using the same keys
        // the period checks read. For 5 March of year Y, the day suffix is Y, 2 and 5, the month
        // suffix is Y and 2, and the week suffix is Y and the week number.
        mCal.setTimeInMillis(System.currentTimeMillis());
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int weekNumber = mCal.get(Calendar.WEEK_OF_YEAR);

        int dayCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "day_count_of_bind_facebook_email_" + year
                + month + day, 0);
        int monthCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "month_count_of_bind_facebook_email_"
                + year + month, 0);
        int weekCount = PreferencesUtil.getInt(ApplicationContextHolder.get(), "week_count_of_bind_facebook_email_"
                + year + weekNumber, 0);

        Map<String, Integer> updateMap = new HashMap<>();
        // Each counter grows by one per show, and putInts writes the three values together.
        dayCount++;
        updateMap.put("day_count_of_bind_facebook_email_" + year + month + day, dayCount);
        monthCount++;
        updateMap.put("month_count_of_bind_facebook_email_" + year + month, monthCount);
        weekCount++;
        updateMap.put("week_count_of_bind_facebook_email_" + year + weekNumber, weekCount);
        // Counters are bumped every time this method actually adds the dialog; returning from the
        // tip's confirm button does not pass through here.
        PreferencesUtil.putInts(ApplicationContextHolder.get(), updateMap);

        LogUtil.d("purchase", "update guide count for year:" + year + "---month:" + month + "---day:" + day + "---weekNumber:" + weekNumber);
        LogUtil.d("purchase", "update guide---dayCount:" + dayCount + "---weekCount:" + weekCount + "---monthCount:" + monthCount);

        // 取前一天，清除已过期的计数
        mCal.add(Calendar.DAY_OF_MONTH, -1);
        int last_year = mCal.get(Calendar.YEAR);
        int last_month = mCal.get(Calendar.MONTH);
        int last_day = mCal.get(Calendar.DAY_OF_MONTH);
        int last_week = mCal.get(Calendar.WEEK_OF_YEAR);
        LogUtil.d("purchase", "last date---year:" + last_year + "---month:" + last_month + "---weekNumber:" + last_week + "---day:" + last_day);
        List<String> keys = new ArrayList<>();
        // The day always differs from yesterday's, so yesterday's day counter is removed on every
        // show. The month key goes only on the first day of a month, and the week key only when
        // the week number or the year changes.
        if ((year != last_year) || (month != last_month) || (day != last_day)) {
            keys.add("day_count_of_bind_facebook_email_" + last_year + last_month + last_day);
        }
        if ((year != last_year) || (month != last_month)) {
            keys.add("month_count_of_bind_facebook_email_" + last_year + last_month);
        }
        if ((year != last_year) || (weekNumber != last_week)) {
            keys.add("week_count_of_bind_facebook_email_" + last_year + last_week);
        }
        PreferencesUtil.removeKeys(ApplicationContextHolder.get(), keys);
    }

    /**
     * 是否绑定了FacebookAccount
     *@return true 已绑定 FacebookAccount false 没有绑定FacebookAccount
     * */
    private boolean isBindFaceBookAccount() {
        // Only the presence of a linked Facebook account matters here; whether it carries an email
        // is not checked.
        return BaseView.getLinkAccount(BranelinSDKAccountType.Facebook) != null;
    }
}
