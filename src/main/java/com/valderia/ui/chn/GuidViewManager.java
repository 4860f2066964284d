/*
 * Shows a user-agreement and privacy consent dialog until the user agrees, and reports the
 * outcome. The first dialog offers agree or disagree; disagree opens a confirmation dialog whose
 * disagree button logs result 0 and force-closes the app. Both agree buttons dismiss their dialog,
 * store already_agree_page, log result 1 and notify baseView.uiListener with GuidAgree plus the
 * optional UICommonListener. When no guide is needed, those same callbacks fire at once. Dialog
 * sizes follow orientation through configurationChange.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GuidViewManager extends BaseViewHolder {

    /**
     * Opened by the user-agreement link; taken from the user_agreement_url config, with a fixed
     * default when that is blank.
     */
    public String userAgreement;

    public String privacyPolicy;

    /**
     * Weak references to the first dialog and the confirmation dialog, so this manager does not
     * keep them alive; every dismiss checks both the reference and its target.
     */
    private WeakReference<AlertDialog> alertDialog1, alertDialog2;

    public GuidViewManager(BaseView baseView) {
        super(baseView);
        String privacyPolicyUri = SDKConfigManager.getInstance().getStringConfig("privacy_policy_url", ApplicationContextHolder.get());
        String userAgreementUri = SDKConfigManager.getInstance().getStringConfig("user_agreement_url", ApplicationContextHolder.get());
        userAgreement = StringUtil.isBlank(userAgreementUri) ? "https://agreements.example/game/userAgreement.html" : userAgreementUri;
        privacyPolicy = StringUtil.isBlank(privacyPolicyUri) ? "https://agreements.example/game/privacyPolicy.html" : privacyPolicyUri;
    }

    /*
      配置sdk字段 show_agree_page 为 true，应用全部渠道弹出该页面；
      如果没有配置该字段，则只有 打包渠道 为chn搜索标识的时候，弹出该页面；
    */
    private boolean needShowGuid(Activity activity) {
        boolean showAgreePage = SDKConfigManager.getInstance().getExternBooleanConfig("show_agree_page", activity, false);
        LogUtil.e("ui", "GuidViewManager needShowGuid distributor:" + getDistributor(activity));
        LogUtil.e("ui", "GuidViewManager needShowGuid show_agree_page:" + showAgreePage);
        // Shown only while no earlier agreement is stored and a distributor exists; the "chn"
        // match ignores case, and the show event is logged each time this returns true.
        if (!PreferencesUtil.getBoolean(activity, "already_agree_page") &&
                getDistributor(activity) != null
                && (getDistributor(activity).toLowerCase().contains("chn") || showAgreePage)) {
            BranelinSDKEvents.logCustomEvent("app_guid_page_show", null);
            return true;
        }
        return false;
    }

    public void showGuidView() {
        showGuidView(null);
    }

    public void showGuidView(final UICommonListener uiCommonListener) {
        if (needShowGuid(baseView.getActivity())) {
            // Both dialog views are inflated up front, because the first dialog's disagree button
            // shows the second.
            View view = View.inflate(getActivity(), R.layout.uicore_view_userinfo_protect, null);
            View useinfo_protect_comfirm = View.inflate(getActivity(), R.layout.uicore_view_userinfo_protect_comfirm, null);
            LinearLayout ll_useinfo_protect = (LinearLayout) view.findViewById(R.id.ll_userinfo_protect);
            LinearLayout ll_useinfo_protect_confirm = (LinearLayout) useinfo_protect_comfirm.findViewById(R.id.ll_useinfo_protect_confirm);
            TextView tv_agree = (TextView) view.findViewById(R.id.tv_agree);
            TextView tv_disagree = (TextView) view.findViewById(R.id.tv_disagree);
            TextView tv_guid_content = (TextView) view.findViewById(R.id.tv_guid_page);

            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog1 != null && alertDialog1.get() != null) {
                        alertDialog1.get().dismiss();
                    }
                    // Storing the flag makes needShowGuid return false on later calls, so an
                    // agreed user never sees the guide again.
                    PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap() {{
                        put("result", "1");
                    }});
                    UIListener callBackListener = baseView.uiListener;
                    if (callBackListener != null) callBackListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
                    if (uiCommonListener != null) {
                        uiCommonListener.success(null);
                    }
                }
            });


            tv_disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog1 != null && alertDialog1.get() != null) {
                        alertDialog1.get().dismiss();
                    }
                    // The confirmation dialog attaches to the top activity, which may differ from
                    // the one that started the guide.
                    alertDialog2 = new WeakReference<>(ViewUtil.addDialog(useinfo_protect_comfirm, baseView.getTopActivity()));
                }
            });

            String string = baseView.getActivity().getString(R.string.uicore_user_infi_protectd);
            SpannableStringBuilder style = new SpannableStringBuilder(string);
            ClickableSpan clickableUserAgreement = new OnClickableSpanClickListener() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Link text is drawn in this color with no underline.
                    ds.setColor(Color.parseColor("#ffff2f2f"));
                    ds.setUnderlineText(false);
                }

                @Override
                protected void onThrottleClick(View view) {
                    Activity activity = baseView.getActivity();
                    MyWebViewActivity.startActivityWithTitle(activity, userAgreement, baseView.getActivity().getString(R.string.uicore_user_pro), 0, 0);
                }
            };
            ClickableSpan clickablePrivacyPolicy = new OnClickableSpanClickListener() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ffff2f2f"));
                    ds.setUnderlineText(false);
                }

                @Override
                protected void onThrottleClick(View view) {
                    Activity activity = baseView.getActivity();
                    MyWebViewActivity.startActivityWithTitle(activity, privacyPolicy, baseView.getActivity().getString(R.string.uicore_pri_pro), 0, 0);
                }
            };
            // fixed character ranges of the two links inside the guide text
            style.setSpan(clickableUserAgreement, 58, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The string resource must be at least 71 characters long, with the link words at
            // these offsets; a shorter string makes setSpan throw IndexOutOfBoundsException.
            style.setSpan(clickablePrivacyPolicy, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what delivers taps inside the text to the ClickableSpans.
            tv_guid_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_guid_content.setText(style);

            TextView tv_agree_two = (TextView) useinfo_protect_comfirm.findViewById(R.id.tv_agree_two);
            TextView tv_disagree_two = (TextView) useinfo_protect_comfirm.findViewById(R.id.tv_disagree_two);

            // Has the same effects as the first agree button, but dismisses the confirmation
            // dialog instead.
            tv_agree_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog2 != null && alertDialog2.get() != null) {
                        alertDialog2.get().dismiss();
                    }
                    PreferencesUtil.putBoolean(baseView.getActivity(), "already_agree_page", true);
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap() {{
                        put("result", "1");
                    }});
                    UIListener callBackListener = baseView.uiListener;
                    if (callBackListener != null) callBackListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
                    if (uiCommonListener != null) {
                        uiCommonListener.success(null);
                    }
                }
            });

            // Logs the refusal before closing, because forceCloseApp ends the app.
            tv_disagree_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap() {{
                        put("result", "0");
                    }});
                    if (alertDialog2 != null && alertDialog2.get() != null) {
                        alertDialog2.get().dismiss();
                    }
                    AppUtils.forceCloseApp(baseView.getActivity());
                }
            });

            // The params are captured once and changed by both orientation callbacks: landscape
            // uses 460x280 and 350x230 dp, portrait uses 310x437 and 310x230 dp.
            ViewGroup.LayoutParams protectLayoutParams = ll_useinfo_protect.getLayoutParams();
            ViewGroup.LayoutParams confirmLayoutParams = ll_useinfo_protect_confirm.getLayoutParams();
            baseView.configurationChange(new ViewConfigurationChange() {
                @Override
                public void landscape() {
                    protectLayoutParams.width = ViewUtils.dip2px(baseView.getActivity(), 460);
                    protectLayoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 280);
                    confirmLayoutParams.width = ViewUtils.dip2px(baseView.getActivity(), 350);
                    confirmLayoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 230);
                    ll_useinfo_protect.setLayoutParams(protectLayoutParams);
                    ll_useinfo_protect_confirm.setLayoutParams(confirmLayoutParams);
                }

                @Override
                public void portrait() {
                    protectLayoutParams.width = ViewUtils.dip2px(baseView.getActivity(), 310);
                    protectLayoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 437);
                    confirmLayoutParams.width = ViewUtils.dip2px(baseView.getActivity(), 310);
                    confirmLayoutParams.height = ViewUtils.dip2px(baseView.getActivity(), 230);
                    ll_useinfo_protect.setLayoutParams(protectLayoutParams);
                    ll_useinfo_protect_confirm.setLayoutParams(confirmLayoutParams);
                }
            });
            // The first dialog is shown last, after every listener, span and size rule is in
            // place.
            alertDialog1 = new WeakReference<>(ViewUtil.addDialog(view, baseView.getTopActivity()));
        } else {
            // With no guide needed, the flow counts as already agreed: the same callbacks run,
            // with no flag stored and no event logged.
            UIListener callBackListener = baseView.uiListener;
            if (callBackListener != null) callBackListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
            if (uiCommonListener != null) {
                uiCommonListener.success(null);
            }

        }
    }


    private String getDistributor(Activity activity) {
        return SDKConfigManager.getInstance().getFinalDistributor(activity);
    }

    /**
     * Drops span clicks that arrive within 500ms of the last accepted one. Example: a click at
     * t=1000 runs, one at 1300 is dropped, one at 1600 runs because 600>500. mLastClickTime starts
     * at 0, so the first click always passes, and each span keeps its own timer.
     */
    abstract class OnClickableSpanClickListener extends ClickableSpan {
        private long mLastClickTime;
        private static final int SKIP_DURATION = 500;

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - mLastClickTime > SKIP_DURATION) {
                onThrottleClick(v);
                mLastClickTime = System.currentTimeMillis();
            } else {
                LogUtil.e("ui", "OnThrottleClickListener: 重复点击");
            }
        }

        /**
         * 防抖点击
         *
         * @param view
         */
        protected abstract void onThrottleClick(View view);
    }
}
