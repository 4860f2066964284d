/*
 * Drives a chain of login and account screens. Each screen is a layout that is inflated, wired
 * with listeners and swapped in or out with addView and removeView, and it hands control on by
 * calling another show method. Every successful login path ends in loginSucc, which reports a JSON
 * token to baseView.uiListener. showLoginView verifies any stored session before falling back to
 * TapTap or one-key phone login, and showAccountCenter opens the linked-account and password
 * screens. Both entry points call getOnlineParams first, which refreshes the shared fields
 * otherLogin and backgroundImage. isReadPrivacy is the agreement flag that checkbox screens reset
 * and most login buttons check.
 */
package com.valderia.ui.chn;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.login.taptap.TapTapNetLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs the screen flow for one BaseView. The public view fields point at the most recently built
 * screen and are overwritten whenever that screen is built again.
 */
public class LoginAccountCenterUI extends BaseViewHolder {
    /**
     * Registering here pairs with the removal in onDestroyed; until that runs, the customer
     * manager keeps calling this instance's callback.
     */
    public LoginAccountCenterUI(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(
                branelinSDKCustomerUnreadMessageCallback);
    }




    /**
     * Set by both the phone-code screen and the account-password screen, so it holds the include0
     * view of whichever was built last; onDestroyed clears it.
     */
    public View loginPhoneAuthUI_include0;

    /**
     * Becomes true after any unread-message update, whatever the map holds, and false after the
     * null notice.
     */
    public boolean customerUnread = false;

    /**
     * Empty body; the unread callback calls it right after changing customerUnread, so a subclass
     * override receives the same value the field now holds.
     */
    public void notifyCustomerUnReadStateChange(boolean unreadMessage) {

    }

    /**
     * The same instance is passed to both register and remove, so this field must not be replaced
     * between the constructor and onDestroyed.
     */
    private BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> map) {
            customerUnread = true;
            notifyCustomerUnReadStateChange(customerUnread);
        }

        @Override
        public void onUnreadMessageNull() {
            customerUnread = false;
            notifyCustomerUnReadStateChange(customerUnread);
        }

        @Override
        public void deleteAccountSuccess() {
            // chn_account_center is null before the account center is first built and after
            // onDestroyed; the Logout callback carries an empty payload and is skipped when no
            // listener is set.
            removeView(chn_account_center);
            if(baseView.uiListener != null)
            baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
        }
    };

    @Override
    public void onDestroyed() {
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(branelinSDKCustomerUnreadMessageCallback);
        chn_account_center = null;
        loginPhoneAuthUI_linear0 = null;
        chn_authcode_tv5 = null;
        loginPhoneAuthUI_include0 = null;
        loginPhoneAuthUI_button0 = null;
    }

    /**
     * Shared by all screens: showXieYiView resets it to false whenever it wires a checkbox, each
     * checkbox tap flips it, and confirming the agreement pop-up sets it true. Buttons read it at
     * tap time, so the value left by the last screen built is the one that counts.
     */
    public boolean isReadPrivacy = false;
    public TextView chn_login_phone_authcode_tv_kefu;
    /**
     * Assigned by both the phone-code and the account-password screens, holding the linear0 of
     * whichever was built last.
     */
    public LinearLayout loginPhoneAuthUI_linear0;
    /**
     * Replaced with the next button of each newly built phone-code screen.
     */
    public Button loginPhoneAuthUI_button0;
    public TextView chn_authcode_tv5;
    // 不要求输入激活码，直接回调
    public void checkEnterActiveCode(BranelinSDKAccessToken branelinSDKAccessToken, UIDismissListener<String> dismissListener) {
        // The token is not read; a non-null listener is told at once with an empty string, and
        // with a null listener nothing happens.
        if(dismissListener != null){
            dismissListener.onDismiss("");
        }
    }

    /**
     * Login method names from loginui_config.otherLogin, in config order with duplicates kept.
     * Screens use it to decide which login and bind rows appear. It is null until the first
     * getOnlineParams call.
     */
    public List<String> otherLogin;
    /**
     * optString gives an empty string when the key is absent, which sends the banners to the fixed
     * default image. When loginui_config itself is missing, this keeps its previous value.
     */
    public String backgroundImage;

    /**
     * Called at the start of showRelaLoginView and showAccountCenter, so each flow reads the
     * config as it is now, then initialises ActiveCodeManager, whose user-verify flag
     * showOneKeyLogin reads.
     */
    public void getOnlineParams() {
        JSONObject onlineParamsInfo = OnlineParams.getInstance().getSdkParamsJson();
        // The list is replaced before the config is examined, so a missing or malformed section
        // leaves it empty rather than holding names from an earlier read.
        otherLogin = new ArrayList<>();
        if (onlineParamsInfo != null && onlineParamsInfo.has("loginui_config")) {
            try {
                JSONObject loginUiConfig = onlineParamsInfo.getJSONObject("loginui_config");
                backgroundImage = loginUiConfig.optString("backgroundImage");
                JSONArray otherLoginArray = loginUiConfig.optJSONArray("otherLogin");
                if (otherLoginArray != null) {
                    // A JSONException, such as an entry without a "method" key, ends the loop but
                    // keeps names already added: for [{"method":"a"},{}] the list ends as ["a"].
                    for (int i = 0; i < otherLoginArray.length(); i++) {
                        JSONObject value = otherLoginArray.getJSONObject(i);
                        String differentLogin = value.getString("method");
                        otherLogin.add(differentLogin);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the config parsed.
        ActiveCodeManager.getInstance().init(getActivity());
    }

    /**
     * Picks the first login screen: TapTap when taptapEnable holds, otherwise one-key login with
     * an empty label, so one-key failures fall back to the phone-code screen rather than TapTap.
     */
    public void loginPopView() {
        if (taptapEnable()) {
            showTapTapLoginUI();
        } else {
            showOneKeyLogin("");
        }
    }

    public boolean taptapEnable() {
        // initTapTap runs on every check and before the list lookup, and && skips the lookup when
        // it returns false. The lookup is an exact, case-sensitive contains, unlike the
        // equalsIgnoreCase matching in showLoginOtherUI.
        return TapTapNetLoginManager.getInstance().initTapTap(getActivity()) &&
                otherLogin.contains(BranelinSDKAccountType.TapTap.getName());
    }

    @Override
    public void showLoginView() {
        // The event is logged before the session check, so it counts every entry into the flow,
        // including silent re-logins.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        showRelaLoginView();
    }

    @Deprecated
    public void sdk_login_activate() {
    }

    /**
     * Converts the SDK token to the UI token with the given account type and passes it as JSON
     * with LoginSuccess. The toast, the callback and the uid tag all depend on uiListener, so with
     * no listener a login leaves no trace on screen. Callers remove their own screen around this
     * call.
     */
    public void loginSucc(final BranelinSDKAccessToken branelinSDKAccessToken, final BranelinSDKAccountType type) {
        BranelinSDKUILoginAccessToken accessToken = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(branelinSDKAccessToken, type, getActivity());
        if (baseView.uiListener != null) {
            showToastViewWithView("登录成功");
            baseView.uiListener.onCallBack(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(accessToken));
            baseView.showUidTagView();
        }
    }

    /**
     * Reloads config, then shows the login chooser when there is no current token, or else
     * verifies the stored session token. A successful verification logs in again with the last
     * login type; failures are routed by code below.
     */
    public void showRelaLoginView() {
        getOnlineParams();
        BranelinSDKAccessToken branelinSDKAccessToken = BranelinSDKAccessToken.currentAccessToken();
        if (branelinSDKAccessToken == null) {
            loginPopView();
        } else {
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), branelinSDKAccessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void success(final BranelinSDKAccessToken branelinSDKAccessToken) {
                    removeLoadingView(getActivity());
                    BranelinSDKAccountType type = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                    loginSucc(branelinSDKAccessToken, type);
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Client code 100010 shows a pop-up whose button reruns this whole method,
                    // including the config reload and a fresh verification.
                    if (error.getClientCode() == 100010) {
                        showPopView("网络不佳，请重试", "重试", new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                //重新调用
                                showRelaLoginView();
                            }
                        });
                    } else if(error.getDomainCode() == 5202 || error.getDomainCode() == 5007){
                        // Domain codes 5202 and 5007 show the blocked-account message and then the
                        // normal chooser; every other failure goes to the chooser directly.
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                loginPopView();
                            }
                        });
                    }else {
                        loginPopView();
                    }
                }
            }, true);
        }
    }

    /**
     * Styles the one-key page through static MobileUIConfig fields and then starts the login.
     * Because the fields are static, each call overwrites whatever an earlier call set. label
     * decides where cancel and failure return: "taptap" goes to the TapTap screen, and any other
     * value goes to showLoginView on cancel or the phone-code screen on failure.
     */
    public void showOneKeyLogin(String label) {
        //默认配置
        MobileUIConfig.customUI = true;

        MobileUIConfig.NavReturnHidden = true;
        MobileUIConfig.SloganTextColor = 0xffb0b0b0;
        MobileUIConfig.SloganOffsetY = 140;
        MobileUIConfig.NumberSizeDp = 24;
        MobileUIConfig.NumFieldOffsetY = 110;
        MobileUIConfig.LogBtnTextSizeDp = 15;
        MobileUIConfig.LogBtnHeight = 45;
        MobileUIConfig.LogBtnWidth = 285;
        MobileUIConfig.LogBtnOffsetY = 170;
        MobileUIConfig.PrivacyOffsetY = 230;
        MobileUIConfig.UncheckedImgPath = "chn_weixuanzhong";
        MobileUIConfig.CheckedImgPath = "chn_xuanzhong";
        MobileUIConfig.AppPrivacyColorFir = 0xffb0b0b0;
        MobileUIConfig.PrivacyBefore = "我已详细阅读并同意";
        MobileUIConfig.PrivacyTextSize = 12;
        MobileUIConfig.AppPrivacyOneFir = "《用户协议》";
        // The policy URLs are read from TermManager on each call, so the page links follow the
        // current terms.
        MobileUIConfig.AppPrivacyOneSec = TermManager.getInstance().getUserPolicyURL();
        MobileUIConfig.AppPrivacyTwoFir = "《隐私政策》";
        MobileUIConfig.AppPrivacyTwoSec = TermManager.getInstance().getPrivacyPolicyURL();
        MobileUIConfig.setPrivacyState = false;
        MobileUIConfig.PrivacyMargin = 10;
        MobileUIConfig.DialogWidth = 300;
        MobileUIConfig.DialogHeight = 366;
        MobileUIConfig.NavTextColor = 0xff43c9c9;
        MobileUIConfig.setWebNavColor = 0xff000000;
        MobileUIConfig.setWebNavTextColor = 0xffffffff;
        MobileUIConfig.NumberColor = 0xff242424;
        MobileUIConfig.LogBtnTextColor = 0xffffffff;
        MobileUIConfig.LogBtnBackgroundPath = "chn_blue";
        MobileUIConfig.AppPrivacyColorSec = 0xff43c9c9;
        MobileUIConfig.LogBtnText = "本机号码一键登录";
        MobileUIConfig.isHiddenNav = true;
        MobileUIConfig.dialogBgPath = "uicore_popup_bg_shape_white_10";
        MobileUIConfig.AuthRegisterXmlConfig = R.layout.chn_onekey_view;

        // Cleared before refilling so entries from an earlier call do not linger. Every listener
        // below treats a null view as a tap on its view and a non-null view as that view handed
        // over for setup.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // Tapping tv0 logs which method the user left and opens the phone-code screen.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.tv0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            BranelinSDKEvents.logCustomEvent(
                                    /**点击其他方式登录*/"click_other_login",
                                    new HashMap<String,String>() {{
                                        put("type","MOBILE_ONE_KEY");
                                    }});
                            showLoginPhoneAuthUI();
                        }
                    }
                });
            }
        });
        // The banner back image shows only when taptapEnable holds, and tapping it opens the
        // TapTap screen. Setup calls taptapEnable again, which runs initTapTap once more.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_imageView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("close", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            showTapTapLoginUI();
                        }
                        else {
                            ImageView imageView = ((ImageView) view);
                            imageView.setVisibility(taptapEnable() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        });
        // Tapping the banner title opens customer service, matching showBannerView on the other
        // screens.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_textView0, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view == null) {
                            BranelinSDKCustomerManager.launchCustomer(getActivity());
                        }
                    }
                });
            }
        });
        // Same image rule as showBannerView: backgroundImage when not blank, otherwise the fixed
        // default.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(R.id.chn_banner_urlImageView, new HashMap<String, MobileUIConfig.XmlConfigListener>() {
            {
                put("", new MobileUIConfig.XmlConfigListener() {
                    @Override
                    public void onSuccess(View view) {
                        if (view != null) {
                            if (!StringUtil.isBlank(backgroundImage)) {
                                ((UrlImageView) view).setImageURL(backgroundImage);
                            }else{
                                ((UrlImageView) view).setImageURL("https://assets.example/image/chn_banner.webp");
                            }
                        }
                    }
                });
            }
        });

        // The loading view stays up until a result arrives; every branch below removes it before
        // moving on.
        addLoadingView(getActivity());
        // createAccount is set, and user verification follows ActiveCodeManager, which
        // getOnlineParams has just initialised.
        LoginWithMobileRequest request = new LoginWithMobileRequest(null, null, false,true);
        request.setCreateAccount(true);
        request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
        BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(final BranelinSDKLoginResult result) {
                // A cancel returns to the label's screen. showLoginView reruns showRelaLoginView,
                // which reloads config and, with still no token, reaches loginPopView again.
                if(result.isCancel()) {
                    removeLoadingView(getActivity());
                    if ("taptap".equals(label)) {
                        showTapTapLoginUI();
                    } else {
                        showLoginView();
                    }
                    return;
                } else if(result.getError() != null && result.getError().getSubCode() == 100010) {
                    // Sub code 100010 inside a success result shows a pop-up, then routes like a
                    // cancel. A result carrying any other error value falls through to loginSucc
                    // below.
                    removeLoadingView(getActivity());
                    showPopView("一键登录异常，请选择其他登录方式", getActivity().getString(R.string.uicore_confirm), type -> {
                        if ("taptap".equals(label)) {
                            showTapTapLoginUI();
                        } else {
                            showLoginView();
                        }
                    });
                    return;
                }

                removeLoadingView(getActivity());
                // The type is fixed as MobileOneKey here rather than read from the result.
                loginSucc(result.getAccessToken(), BranelinSDKAccountType.MobileOneKey);
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
                // The toast shows only for a non-null error; the routing below runs either way.
                if (error != null) {
                    showToastViewWithView(error.getMessage());
                }
                // Failure falls back to the TapTap screen or the phone-code screen (the one-key
                // page's other way), so the flow neither ends on an empty screen nor retries
                // one-key by itself.
                if ("taptap".equals(label)) {
                    showTapTapLoginUI();
                } else {
                    showLoginPhoneAuthUI();
                }
            }
        });
        // Logged as soon as the request is issued, before the callback has reported anything.
        BranelinSDKEvents.logCustomEvent("show_login", new HashMap<String,String>() {{
            put("type","MOBILE_ONE_KEY");
        }});
    }

    /**
     * Builds the TapTap screen. showXieYiView resets isReadPrivacy, so the agreement must be
     * accepted again here. Tapping the TapTap row without it only shows the pop-up, whose confirm
     * ticks this screen's checkbox, and the user must tap again to log in.
     */
    public void showTapTapLoginUI() {
        View taptap_view = View.inflate(getActivity(), R.layout.chn_login_taptap, null);
        LinearLayout chn_login_taptap_ll2 = (LinearLayout) taptap_view.findViewById(R.id.linear3);
        ImageView chn_login_taptap_iv0 = (ImageView) taptap_view.findViewById(R.id.chn_login_taptap_iv0);
        TextView chn_login_taptap_tv1 = (TextView) taptap_view.findViewById(R.id.chn_login_taptap_tv1);
        showXieYiView(taptap_view);
        chn_login_taptap_tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        chn_login_taptap_tv1.getPaint().setAntiAlias(true);
        chn_login_taptap_tv1.setOnClickListener(v -> {
            BranelinSDKCustomerManager.launchCustomer(getActivity());
        });
        final ImageView xie_iv = taptap_view.findViewById(R.id.xieyi_imageview1);
        chn_login_taptap_ll2.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_taptap",null);
            if (!isReadPrivacy) {
                showXieYIPopView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xie_iv.setImageResource(R.drawable.chn_xuanzhong);
                    }
                });
            } else {
                addLoadingView(getActivity());
                LoginWithTapTapRequest request = new LoginWithTapTapRequest();
                request.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithTaptap(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                        removeLoadingView(getActivity());
                        // This screen is removed before loginSucc, so the success toast appears
                        // over whatever lies beneath.
                        removeView(taptap_view);
                        loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.TapTap);
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        // On failure only the loading view goes, leaving this screen up for
                        // another try.
                        removeLoadingView(getActivity());
                    }
                });
            }
        });
        chn_login_taptap_iv0.setOnClickListener(v ->{
            // The one-key flow starts before this screen is removed, with an empty label so its
            // failures lead to the phone-code screen.
            showOneKeyLogin("");
            removeView(taptap_view);
            BranelinSDKEvents.logCustomEvent(
                    /**点击其他方式登录*/"click_other_login",
                    new HashMap<String,String>() {{
                        put("type","TAP_TAP");
                    }});
        });
        addView(taptap_view);
        BranelinSDKEvents.logCustomEvent("show_login", new HashMap<String,String>() {{
            put("type","TAP_TAP");
        }});
    }

    public View chn_account_center;

    @Override
    public void showAccountCenter() {
        getOnlineParams();
        addLoadingView(getActivity());
        // The returned list is not read here; showAccountCenterUI reads links through
        // BaseView.getLinkAccount. On failure nothing is shown apart from removing the loading
        // view.
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> branelinSDKThirdPartyAccounts) {
                // The screen is built and added before the loading view is removed.
                showAccountCenterUI();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Builds the account center and keeps it in chn_account_center so the delete-account callback
     * and its own rows can remove it. The current token is read once at build time, and the
     * listeners below use that object, so has_password reflects the state when the screen was
     * built.
     */
    public void showAccountCenterUI() {
        chn_account_center = View.inflate(getActivity(), R.layout.chn_account_center, null);
        showBannerView(chn_account_center,"chn_account_center");
        TextView textView1 = (TextView) chn_account_center.findViewById(R.id.textView1);  //账号
        RelativeLayout rl0 = (RelativeLayout) chn_account_center.findViewById(R.id.rl0);      //绑定账号
        RelativeLayout rl1 = (RelativeLayout) chn_account_center.findViewById(R.id.rl1);      //密码设置
        RelativeLayout rl2 = (RelativeLayout) chn_account_center.findViewById(R.id.rl2);      //切换账号
        TextView tv0 = (TextView) chn_account_center.findViewById(R.id.tv0);
        TextView tv1 = (TextView) chn_account_center.findViewById(R.id.tv1);
        // With no other login methods configured, the bind-account row is hidden.
        if (otherLogin.size() == 0) {
            rl0.setVisibility(View.GONE);
        }
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        final String phoneNum;
        // A Mobile link wins over a MobileOneKey link. The id is masked as its first three
        // characters, "****", then its last four, so 13800001234 becomes 138****1234. With neither
        // link the uid is shown and phoneNum stays empty.
        if (null != BaseView.getLinkAccount(BranelinSDKAccountType.Mobile) || null != BaseView.getLinkAccount(BranelinSDKAccountType.MobileOneKey)) {
            BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
            if (branelinSDKThirdPartyAccount == null) {
                branelinSDKThirdPartyAccount = BaseView.getLinkAccount(BranelinSDKAccountType.MobileOneKey);
            }
            Objects.requireNonNull(branelinSDKThirdPartyAccount);
            phoneNum = branelinSDKThirdPartyAccount.getId();
            textView1.setText("星河湾账号：" + phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4));
        } else {
            phoneNum = "";
            textView1.setText("星河湾账号：" + accessToken.getUid());
        }
        // Opens showLoginOtherUI in bind mode; its close button rebuilds the account center from
        // scratch, so link changes made there show up.
        rl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                removeView(chn_account_center);
                BranelinSDKEvents.logCustomEvent("click_bind_account",null);
                showLoginOtherUI(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAccountCenterUI();
                    }
                }, true);
            }
        });
        // The password row appears only when there is a phone link, because change or set mode in
        // showResetPasswordUI sends codes to this number. The title passed there also selects the
        // mode, so it must match those strings exactly.
        rl1.setVisibility(StringUtil.isBlank(phoneNum) ? View.GONE : View.VISIBLE);
        rl1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                removeView(chn_account_center);
                showResetPasswordUI(accessToken.isHas_password() ? "修改密码" : "设置密码", phoneNum);
                BranelinSDKEvents.logCustomEvent("click_reset_password",null);
            }
        });
        rl2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKEvents.logCustomEvent("click_switch_account",null);
                removeView(chn_account_center);
                // Stored login info is cleared before Logout is reported; choosing the next screen
                // is left to the listener.
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                if(baseView.uiListener != null)
                baseView.uiListener.onCallBack(UIListener.CallBackType.Logout,"");
            }
        });
        // Span offsets count characters of this literal. 3..7 covers the four-character
        // user-agreement name after the three-character prefix, and 8..12 covers the
        // privacy-policy name, skipping the connector at index 7. Editing the text means
        // recounting these and the colour spans below, which share the same ranges.
        SpannableString spannableString = new SpannableString("星河湾用户协议与隐私政策");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(0xff43c9c9), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff43c9c9), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the clickable spans would draw but not respond to taps.
        tv0.setMovementMethod(LinkMovementMethod.getInstance());
        tv0.setText(spannableString);
        // Uses the same has_password choice as rl1, so the label matches the mode the row opens.
        tv1.setText(accessToken.isHas_password() ? "修改密码" : "设置密码");
        addView(chn_account_center);
        BranelinSDKEvents.logCustomEvent("show_center",null);
    }

    /**
     * Builds two views at once, phone entry and code entry (chn_authcode), and swaps between them
     * without rebuilding, so the number, code and timer survive going back and forth. The
     * one-element arrays hold state the lambdas must change: phoneNumberEt_str is the last number
     * a code was sent to, and countDownTimer is the running resend timer. Each call starts with
     * fresh arrays.
     */
    public void showLoginPhoneAuthUI() {
        final String[] phoneNumberEt_str = {""};
        final CountDownTimer[] countDownTimer = new CountDownTimer[1];

        final View chn_login_phone_authcode = View.inflate(getActivity(), R.layout.chn_login_phone_authcode, null);
        final UrlImageView chn_banner_urlImageView = chn_login_phone_authcode.findViewById(R.id.chn_banner_urlImageView);
        // With this from value the banner back button returns to one-key login with the "taptap"
        // label.
        showBannerView(chn_login_phone_authcode, "chn_login_phone_authcode");

        showXieYiView(chn_login_phone_authcode);

        final ImageView xieyi_imageview1 = (ImageView) chn_login_phone_authcode.findViewById(R.id.xieyi_imageview1);

        final EditText phoneNumberEt = (EditText) chn_login_phone_authcode.findViewById(R.id.edittext0);//电话
        loginPhoneAuthUI_button0 = (Button) chn_login_phone_authcode.findViewById(R.id.button0); //下一步
        TextView textView3 = (TextView) chn_login_phone_authcode.findViewById(R.id.textView3); //账号登陆
        TextView textView4 = (TextView) chn_login_phone_authcode.findViewById(R.id.textView4); //其他登陆方式
        TextView textView5 = (TextView) chn_login_phone_authcode.findViewById(R.id.textView5);
        chn_login_phone_authcode_tv_kefu = (TextView) chn_login_phone_authcode.findViewById(R.id.chn_login_phone_authcode_tv_kefu);  //客服中心
        loginPhoneAuthUI_linear0 = (LinearLayout) chn_login_phone_authcode.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = chn_login_phone_authcode.findViewById(R.id.include0);
        final View chn_authcode = View.inflate(getActivity(), R.layout.chn_authcode, null);
        TextView chn_title_tv1 = (TextView) chn_authcode.findViewById(R.id.chn_title_tv1);
        TextView tv0_ = (TextView) chn_authcode.findViewById(R.id.tv0);
        TextView authcode1 = (TextView) chn_authcode.findViewById(R.id.tv1);
        TextView authcode2 = (TextView) chn_authcode.findViewById(R.id.tv2);
        TextView authcode3 = (TextView) chn_authcode.findViewById(R.id.tv3);
        TextView authcode4 = (TextView) chn_authcode.findViewById(R.id.tv4);
        EditText et0 = (EditText) chn_authcode.findViewById(R.id.et0);//验证码
        Button btn0 = (Button) chn_authcode.findViewById(R.id.btn0);//获取验证码
        chn_authcode_tv5 = (TextView) chn_authcode.findViewById(R.id.tv5);

        // The links to other methods show only when otherLogin has names; the null check covers a
        // call made before getOnlineParams.
        if (otherLogin != null && otherLogin.size() > 0) {
            textView4.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
        } else {
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
        }
        textView3.setOnClickListener(v -> {
            // The account-password screen is added before this one is removed.
            showLoginZhangMiUI();
            removeView(chn_login_phone_authcode);
            BranelinSDKEvents.logCustomEvent("click_account",null);
        });
        textView4.setOnClickListener(v ->{
            removeView(chn_login_phone_authcode);
            BranelinSDKEvents.logCustomEvent(
                    /**点击其他方式登录*/"click_other_login",
                    new HashMap<String,String>() {{
                        put("type","MOBILE");
                    }});

            // Login-mode other-methods screen; its close builds a brand-new phone-code screen, so
            // the remembered number and timer are lost.
            showLoginOtherUI(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginPhoneAuthUI();
                }
            }, false);
        });

        loginPhoneAuthUI_button0.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_mobile_login",null);
            // 同一号码且不在重发状态时直接进入验证码页
            if (countDownTimer[0] != null && !"重新发送".equals(btn0.getText().toString())
                    && phoneNumberEt_str[0].equals(phoneNumberEt.getText().toString().trim())) {
                // Shortcut back to the code view: no new code is requested and the timer keeps
                // running.
                removeView(chn_login_phone_authcode);
                addView(chn_authcode);
                BranelinSDKEvents.logCustomEvent("show_code",null);
                return;
            }
            // The number is remembered only once a code has been sent to it. A later tap with the
            // same trimmed text can then skip straight to the code page without asking for another code.
            final String phoneNumberInput = phoneNumberEt.getText().toString().trim();
            // Accepts 11 digits starting with 1 whose second and third digits fall in the listed
            // groups: 13800001234 passes, while 12800001234 fails because 2 is not an allowed
            // second digit. The same pattern is written out again in showLoginZhangMiUI and
            // showResetPasswordUI, so changing one does not change the others.
            String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
            if (!Pattern.matches(phoneNumberRegex, phoneNumberInput)) {
                showToastViewWithView("请输入正确的手机号");
                return;
            }
            // The format is checked before the agreement, so a bad number gets a toast and never
            // the pop-up. Confirming the pop-up only ticks the box, and the user must tap again to
            // send the code.
            if (!isReadPrivacy) {
                showXieYIPopView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
                    }
                });
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                put("type","phone");
                put("from","code");
            }});
            // phoneNumberEt_str changes only on success, so a failed send leaves the shortcut tied
            // to the previous number.
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phoneNumberInput, new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    if (countDownTimer[0] != null) {
                        // The old timer is cancelled before a new one replaces it, here and in the
                        // resend handler, so two timers never drive btn0 together.
                        countDownTimer[0].cancel();
                    }
                    showToastViewWithView("发送验证码成功");
                    ViewUtil.hideKeyboard(getActivity());
                    phoneNumberEt_str[0] = phoneNumberInput;
                    // The resend label is set before the timer starts; the shortcut check above
                    // compares btn0's text against this exact label.
                    btn0.setText("重新发送");
                    countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                    countDownTimer[0].start();
                    removeLoadingView(getActivity());
                    removeView(chn_login_phone_authcode);
                    addView(chn_authcode);
                    BranelinSDKEvents.logCustomEvent("show_code",null);
                    // Masks the remembered number as the account center does: 13800001234 shows as
                    // "已发送至 138****1234".
                    tv0_.setText("已发送至 " + phoneNumberEt_str[0].substring(0, 3) + "****"
                            + phoneNumberEt_str[0].substring(phoneNumberEt_str[0].length() - 4));
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });
        });

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                    put("type","phone");
                    put("from","code");
                }});
                // Resends to the remembered number rather than the field text, so editing the
                // hidden phone view does not change where the code goes. A failed resend leaves
                // the current timer untouched.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phoneNumberEt_str[0], new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        if (countDownTimer[0] != null) {
                            countDownTimer[0].cancel();
                        }
                        showToastViewWithView("发送验证码成功");
                        countDownTimer[0] = ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff404040, 60);
                        countDownTimer[0].start();
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });

            }
        });
        chn_authcode_tv5.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
                BranelinSDKEvents.logCustomEvent("click_custom",new HashMap<String,String>() {{
                    put("from", "code");
                }});
            }
        });
        // The title's customer link is hidden on this view, though showTitleView still attaches
        // its listener.
        chn_title_tv1.setVisibility(View.INVISIBLE);
        // Back re-adds the phone view and resets its banner with the showBannerView rule. The
        // timer and remembered number are kept, so tapping next again with the same number goes
        // straight back to this view.
        showTitleView(chn_authcode, "请输入短信验证码", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeView(chn_authcode);
                if (!StringUtil.isBlank(backgroundImage)) {
                    chn_banner_urlImageView.setImageURL(backgroundImage);
                } else {
                    chn_banner_urlImageView.setImageURL("https://assets.example/image/chn_banner.webp");
                }
                addView(chn_login_phone_authcode);
            }
        });
        // The four boxes mirror the input in et0: for "12" they show 1, 2, 0, 0. Reaching four
        // characters starts a login at once with the remembered number.
        TextView[] authcodeArray = {authcode1, authcode2, authcode3, authcode4};
        et0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= authcodeArray.length) {
                    for (int i = 0; i < authcodeArray.length; i++) {
                        TextView textView = authcodeArray[i];
                        if (i < s.length()) {
                            textView.setText(s.charAt(i) + "");
                        } else {
                            textView.setText("0");
                        }
                    }
                    // Each change that leaves exactly four characters fires a new login, including
                    // deleting a character and typing it again.
                    if (s.length() == authcodeArray.length) {
                        String authcodeInput = s.toString().trim();
                        addLoadingView(getActivity());
                        // The code goes second and an empty string third; the account-password
                        // screen passes an empty second argument and the password third.
                        LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNumberEt_str[0], authcodeInput, "", false);
                        BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                            @Override
                            public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                                BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                                removeLoadingView(getActivity());
                                removeView(chn_authcode);
                                loginSucc(accessToken, BranelinSDKAccountType.Mobile);
                                // The number is saved to the login history only after loginSucc,
                                // with an empty second value.
                                HistoryAccount.saveAccount(getActivity(), phoneNumberEt_str[0], "");
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                removeLoadingView(getActivity());
                            }
                        });
                    }
                } else {
                    // Longer input is cut to four characters. Editing inside afterTextChanged
                    // calls the watcher again with length four, which fills the boxes and logs in,
                    // so pasting "12345" logs in with "1234".
                    s.delete(authcodeArray.length, s.length());
                }
            }
        });
        addView(chn_login_phone_authcode);
    }

    /**
     * Builds the account-password screen: the phone field is filled from saved history, the eye
     * icon toggles masking, and the two underlined links open showResetPasswordUI in register or
     * forgot-password mode. Login uses loginWithMobile with a password in place of a code.
     */
    public void showLoginZhangMiUI() {
        View chn_login_zhangmi = View.inflate(getActivity(), R.layout.chn_login_zhangmi, null);
        final EditText phoneNumberEt = (EditText) chn_login_zhangmi.findViewById(R.id.edittext0);//电话
        final EditText passwordEt = (EditText) chn_login_zhangmi.findViewById(R.id.edittext1);//密码
        TextView button0 = (TextView) chn_login_zhangmi.findViewById(R.id.button0);
        TextView textView3 = (TextView) chn_login_zhangmi.findViewById(R.id.textView3);
        TextView textView4 = (TextView) chn_login_zhangmi.findViewById(R.id.textView4);
        loginPhoneAuthUI_linear0 = (LinearLayout) chn_login_zhangmi.findViewById(R.id.linear0);
        loginPhoneAuthUI_include0 = chn_login_zhangmi.findViewById(R.id.include0);
        showBannerView(chn_login_zhangmi, "chn_login_zhangmi");
        showXieYiView(chn_login_zhangmi);
        final ImageView xieyi_imageview1 = (ImageView) chn_login_zhangmi.findViewById(R.id.xieyi_imageview1);

        final ImageView iv0 = (ImageView) chn_login_zhangmi.findViewById(R.id.iv0);
        final ImageView iv4 = chn_login_zhangmi.findViewById(R.id.iv4);
        final ListView listview0 = chn_login_zhangmi.findViewById(R.id.listview0);



        //初始化输入密码形式
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //show是否显示
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Visibility state local to this screen; each tap flips it and swaps the icon and the
        // transformation together through ViewUtil.setCursorPosition.
        final boolean[] show = {false};
        iv4.setOnClickListener(view -> {
            show[0] = !show[0];
            if (show[0]) {
                iv4.setImageResource(R.drawable.icon_eye);
                ViewUtil.setCursorPosition(passwordEt, HideReturnsTransformationMethod.getInstance());
            } else {
                iv4.setImageResource(R.drawable.v2_icon_close);
                ViewUtil.setCursorPosition(passwordEt, PasswordTransformationMethod.getInstance());
            }
        });
        textView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        textView3.getPaint().setAntiAlias(true);
        textView3.setOnClickListener(view -> {
            // The title string picks registration mode in showResetPasswordUI, whose back button
            // returns here with a new screen.
            showResetPasswordUI("账号注册", "");
            removeView(chn_login_zhangmi);
            BranelinSDKEvents.logCustomEvent("click_register",null);
        });
        textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView4.getPaint().setAntiAlias(true);
        textView4.setOnClickListener(view -> {
            // Forgot-password mode; after a successful reset that screen opens a fresh
            // account-password screen.
            showResetPasswordUI("忘记密码", "");
            removeView(chn_login_zhangmi);
            BranelinSDKEvents.logCustomEvent("click_forget_password",null);
        });
        // Checks run in order: phone format, non-blank password, password rule, then agreement, so
        // only the first failing check shows a toast.
        button0.setOnClickListener(v -> {
            BranelinSDKEvents.logCustomEvent("click_account_login",null);
            String phoneNumber = phoneNumberEt.getText().toString().trim();//电话
            String password = passwordEt.getText().toString().trim();//密码
            String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
            if (!Pattern.matches(phoneNumberRegex, phoneNumber)) {
                showToastViewWithView("请输入正确的手机号");
                return;
            }
            if (StringUtil.isBlank(password)) {
                showToastViewWithView("密码不能为空");
                return;
            }
            // 6 to 16 characters, and not made only of digits, only lowercase, only uppercase, or
            // only characters outside that bracket class. "abc123" and "Abcdef" pass; "123456",
            // "abcdef" and the too-short "abc12" fail. The input is trimmed first, so outer spaces
            // never count.
            String passwordRegex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!password.matches(passwordRegex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            if (!isReadPrivacy) {
                showXieYIPopView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
                    }
                });
            } else {
                addLoadingView(getActivity());
                // An empty code and the password in third place; the account type reported is
                // Mobile, as for code login.
                LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNumber, "", password, false);
                BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                        BranelinSDKAccessToken accessToken = branelinSDKLoginResult.getAccessToken();
                        removeLoadingView(getActivity());
                        removeView(chn_login_zhangmi);
                        loginSucc(accessToken, BranelinSDKAccountType.Mobile);
                        // The number is added to history after a successful login.
                        HistoryAccount.saveAccount(getActivity(), phoneNumber, "");
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });
            }
        });
        // History is read again from preferences each time this screen is built, so deletions made
        // earlier are reflected.
        showHistoryAccount(phoneNumberEt, iv0, listview0, HistoryAccount.getHistoryAccount(getActivity()));
        addView(chn_login_zhangmi);
        BranelinSDKEvents.logCustomEvent("show_account_login",null);
    }

    /**
     * Wires the saved-account dropdown. Picking an entry fills et0 and collapses the list, iv0
     * opens or closes it, and the adapter's delete callback rewrites stored history without the
     * removed name. iv0's tag holds the drawable id of its current arrow and doubles as the
     * open-or-closed state.
     */
    public void showHistoryAccount(@NonNull final EditText et0, @NonNull ImageView iv0, ListView listView, final List<Item> history) {
        //历史账号推荐
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, history, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {
                // The field is cleared only when it currently shows the removed name.
                if (account_name.equals(et0.getText().toString().trim())) {
                    et0.setText("");
                }
                // Rebuilt from history as passed in, dropping every entry equal to account_name:
                // deleting "a" from [a, b] stores [{"account_name":"b"}]. Duplicates of that name
                // all go, and only the name is written back.
                JSONArray jsonArray = new JSONArray();
                for (Item item : history) {
                    JSONObject jsonObject = new JSONObject();
                    String account_name_ = item.getAccount_name();
                    if (!account_name_.equals(account_name)) {
                        try {
                            jsonObject.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty result removes the key rather than storing "[]".
                if (jsonArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
                }
            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes history, the same list given to the adapter.
                et0.setText(history.get(position).getAccount_name());
                listView.setVisibility(View.GONE);
                iv0.setImageResource(R.drawable.input_down);
                iv0.setTag(R.drawable.input_down);
            }
        });

        //设置默认第一个账号
        if (history.size() > 0) {
            // The first history entry prefills the field; with no history the field is left as is.
            et0.setText(history.get(0).getAccount_name());
        }

        iv0.setImageResource(R.drawable.input_down);  //设置历史账号显示向下小图标
        // The tag starts in step with the icon, so the first tap reads "down" and opens the list.
        iv0.setTag(R.drawable.input_down);
        final int iv0_tag_down = R.drawable.input_down;
        final int iv0_tag_up = R.drawable.input_up;
        iv0.setOnClickListener(v -> {
            // The tag is read back as a boxed Integer; a value matching neither arrow id falls
            // through both branches and the tap does nothing.
            int iv0_tag = (int) iv0.getTag();
            if (iv0_tag == iv0_tag_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                iv0.setImageResource(R.drawable.input_up);
                iv0.setTag(iv0_tag_up);
                listView.setVisibility(View.VISIBLE);
            } else if (iv0_tag == iv0_tag_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                iv0.setImageResource(R.drawable.input_down);
                iv0.setTag(iv0_tag_down);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One screen for five modes chosen by btString, which is both the title and the mode key:
     * "修改密码" and "设置密码" (from the account center, with a known number), "账号注册" (register), "忘记密码"
     * (forgot), and "手机号绑定" (bind phone). Any other string gets no mode setup, is treated as a
     * password reset on confirm, and goes back to showLoginZhangMiUI. A non-blank phoneNumberStr
     * replaces the phone field for sending codes and confirming.
     */
    public void showResetPasswordUI(final String btString, final String phoneNumberStr) {
        View chn_resetpassword = View.inflate(getActivity(), R.layout.chn_resetpassword, null);
        final EditText phone = (EditText) chn_resetpassword.findViewById(R.id.et0);
        final EditText authCode = (EditText) chn_resetpassword.findViewById(R.id.et1);
        final EditText newPassword = (EditText) chn_resetpassword.findViewById(R.id.et2);
        final EditText conPassword = (EditText) chn_resetpassword.findViewById(R.id.et3);
        final Button btn0 = (Button) chn_resetpassword.findViewById(R.id.btn1);
        final Button btn10 = (Button) chn_resetpassword.findViewById(R.id.btn0);
        final ImageView iv4 = (ImageView) chn_resetpassword.findViewById(R.id.iv4);
        final ImageView iv6 = (ImageView) chn_resetpassword.findViewById(R.id.iv5);
        final View in1 = chn_resetpassword.findViewById(R.id.in1);
        final RelativeLayout rl2 = (RelativeLayout) chn_resetpassword.findViewById(R.id.rl2);
        final RelativeLayout rl3 = (RelativeLayout) chn_resetpassword.findViewById(R.id.rl3);
        final TextView textView16 = (TextView) chn_resetpassword.findViewById(R.id.textView16);
        final ImageView xieyi_imageview1 = (ImageView) chn_resetpassword.findViewById(R.id.xieyi_imageview1);
        // Back routing: change or set returns to a fresh account center, bind returns to the
        // bind-mode other-methods screen, and every other mode returns to account-password login.
        showTitleView(chn_resetpassword, btString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("修改密码".equals(btString) || "设置密码".equals(btString)){
                    showAccountCenterUI();
                }else if("手机号绑定".equals(btString)){
                    showLoginOtherUI(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAccountCenterUI();
                        }
                    }, true);
                }else {
                    showLoginZhangMiUI();
                }
            }
        });

        //初始化输入密码形式
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        conPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //show是否显示
        final boolean[] show = {false};
        iv4.setOnClickListener(view -> {
            show[0] = !show[0];
            if (show[0]) {
                iv4.setImageResource(R.drawable.icon_eye);
                ViewUtil.setCursorPosition(newPassword, HideReturnsTransformationMethod.getInstance());
            } else {
                iv4.setImageResource(R.drawable.v2_icon_close);
                ViewUtil.setCursorPosition(newPassword, PasswordTransformationMethod.getInstance());
            }
        });
        final boolean[] show1 = {false};
        iv6.setOnClickListener(view -> {
            show1[0] = !show1[0];
            if (show1[0]) {
                iv6.setImageResource(R.drawable.icon_eye);
                ViewUtil.setCursorPosition(conPassword, HideReturnsTransformationMethod.getInstance());
            } else {
                iv6.setImageResource(R.drawable.v2_icon_close);
                ViewUtil.setCursorPosition(conPassword, PasswordTransformationMethod.getInstance());
            }
        });
        // Logs a mode-specific event; a string outside the four modes logs nothing but still sends
        // a code.
        btn0.setOnClickListener(v -> {
            if("修改密码".equals(btString) || "设置密码".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                    put("type","phone");
                    put("from","resetpassword");
                }});
            }else if("账号注册".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                    put("type","phone");
                    put("from","register");
                }});
            }else if("忘记密码".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                    put("type","phone");
                    put("from","forgetpassword");
                }});
            }else if("手机号绑定".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_got_code",new HashMap<String,String>() {{
                    put("type","phone");
                    put("from","bind_phone");
                }});
            }
            // In change or set mode the field holds masked text that would fail the regex, so the
            // real number from the account center is what gets validated and sent.
            final String phoneNumberStr1 = StringUtil.isBlank(phoneNumberStr) ? phone.getText().toString().trim() : phoneNumberStr;
            String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
            if (!Pattern.matches(phoneNumberRegex, phoneNumberStr1)) {
                showToastViewWithView("请输入正确的手机号");
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phoneNumberStr1, new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(), btn0, "重新发送", 0xffd9d9d9, 0xff43c9c9, 60).start();
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    removeLoadingView(getActivity());
                }
            });
        });
        btn10.setOnClickListener(v -> {
            // Uses the same number choice as the send-code button, so confirm goes to the number
            // the code was sent to.
            final String phoneNumberStr1 = StringUtil.isBlank(phoneNumberStr) ? phone.getText().toString().trim() : phoneNumberStr;
            if("设置密码".equals(btString) || "修改密码".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_reset_confirm",null);
            }else if("账号注册".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_register_confirm",null);
            }else if("忘记密码".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_password_confirm",null);
            }else if("手机号绑定".equals(btString)){
                BranelinSDKEvents.logCustomEvent("click_bind_phone_confirm",null);
            }
            String phoneNumberRegex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
            if (!Pattern.matches(phoneNumberRegex, phoneNumberStr1)) {
                showToastViewWithView("请输入正确的手机号");
                return;
            }
            // The code only has to be non-blank here; its length and form are left to the server.
            String authCode_Str = authCode.getText().toString().trim();
            String newPassword_Str = newPassword.getText().toString().trim();
            String conPassword_Str = conPassword.getText().toString().trim();
            if (StringUtil.isBlank(authCode_Str)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            // Bind mode skips the password checks. Other modes need both fields non-blank, the new
            // password to match the rule, and the two to be equal, checked in that order, so a
            // weak password is reported before a mismatch.
            if (!"手机号绑定".equals(btString)) {
                //手机号绑定不验证密码
                if (StringUtil.isBlank(newPassword_Str) || StringUtil.isBlank(conPassword_Str)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                    return;
                }
                String passwordRegex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                if (!newPassword_Str.matches(passwordRegex)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                    return;
                }
                if (!newPassword_Str.equals(conPassword_Str)) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                    return;
                }
            }
            if ("手机号绑定".equals(btString)) {
                //关联手机号
                addLoadingView(getActivity());
                // On success LinkSuccessful with "MOBILE" is reported before the toast, and the
                // bind-mode other-methods screen is opened again, whose close rebuilds the account
                // center.
                LinkWithMobileRequest request = new LinkWithMobileRequest(phoneNumberStr1, authCode_Str);
                BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), request, new BranelinSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult branelinSDKThirdPartyAccountList) {
                        if(baseView.uiListener != null)
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful,"MOBILE");
                        showToastViewWithView("绑定成功");
                        removeLoadingView(getActivity());
                        removeView(chn_resetpassword);
                        showLoginOtherUI(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAccountCenterUI();
                            }
                        }, true);
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });
            } else if (!"账号注册".equals(btString)) {
                //修改密码或者忘记密码
                addLoadingView(getActivity());
                // Covers change, set, forgot and any unlisted mode. Forgot then opens
                // account-password login; the rest reload the account center through
                // showAccountCenter, which fetches links again.
                BranelinSDKLoginManager.getInstance().resetPasswordWithMobile(getActivity(), phoneNumberStr1, authCode_Str, newPassword_Str, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                        removeView(chn_resetpassword);
                        if ("忘记密码".equals(btString)) {
                            showLoginZhangMiUI();
                        } else {
                            showAccountCenter();
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        removeLoadingView(getActivity());
                    }
                });
            } else {
                //通过手机号码注册
                if (!isReadPrivacy) {
                    // Registration is the only mode that checks isReadPrivacy, and it does so
                    // after all field validation.
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    // Registers by logging in with code and password together, with user
                    // verification always on rather than taken from ActiveCodeManager.
                    LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNumberStr1, authCode_Str, newPassword_Str, false);
                    request.setUserVerify(true);
                    BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                            removeView(chn_resetpassword);
                            removeLoadingView(getActivity());
                            loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Mobile);
                            HistoryAccount.saveAccount(getActivity(), phoneNumberStr1, "");
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            }
        });

        //重置、设置密码默认手机号显示并且输入框不可编辑并且不显示隐私协议 忘记密码手机号可以编辑
        if ("设置密码".equals(btString)
                || "修改密码".equals(btString)) {
            // Expects the full number from the account center: the field shows its first three and
            // last four characters and cannot be focused, so it cannot be edited.
            BranelinSDKEvents.logCustomEvent("show_reset_password",null);
            btn10.setText("确认");
            in1.setVisibility(View.GONE);
            phone.setText(phoneNumberStr.substring(0, 3) + "****" + phoneNumberStr.substring(phoneNumberStr.length() - 4));
            phone.setFocusable(false);
            phone.setFocusableInTouchMode(false);
        } else if ("账号注册".equals(btString)) {
            BranelinSDKEvents.logCustomEvent("show_register",null);
            // Only registration wires the agreement checkbox here, which also resets isReadPrivacy
            // for this screen.
            showXieYiView(chn_resetpassword);
            btn10.setText("注册");
            in1.setVisibility(View.VISIBLE);
        } else if ("忘记密码".equals(btString)) {
            BranelinSDKEvents.logCustomEvent("show_forget_password",null);
            btn10.setText("确认");
            in1.setVisibility(View.GONE);
        } else if ("手机号绑定".equals(btString)) {
            // Bind mode hides rl2, rl3 and textView16 along with in1, matching the skipped
            // password checks on confirm.
            BranelinSDKEvents.logCustomEvent("show_bind_phone",null);
            btn10.setText("绑定");
            in1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl3.setVisibility(View.GONE);
            textView16.setVisibility(View.GONE);
        }
        addView(chn_resetpassword);
    }

    /**
     * Sets up the banner shared by several layouts: the image from backgroundImage or the fixed
     * default, the title as an underlined customer-service link, and a back action chosen by from.
     * Any from value outside the three cases leaves back without a listener, and the
     * account-center case keeps the layout's back image.
     */
    public void showBannerView(View view, @Nullable String from) {
        TextView title = (TextView) view.findViewById(R.id.chn_banner_textView0);
        ImageView back = (ImageView) view.findViewById(R.id.chn_banner_imageView0);
        UrlImageView urlImageView = view.findViewById(R.id.chn_banner_urlImageView);

        if (!StringUtil.isBlank(backgroundImage)) {
            urlImageView.setImageURL(backgroundImage);
        } else {
            urlImageView.setImageURL("https://assets.example/image/chn_banner.webp");
        }

        title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        title.getPaint().setAntiAlias(true);
        title.setOnClickListener(v -> {
            BranelinSDKCustomerManager.launchCustomer(getActivity());
        });
        switch (from) {
            case "chn_login_phone_authcode": {
                back.setImageResource(R.drawable.chn_back);
                back.setOnClickListener(view1 -> {
                    removeView(view);
                    // Back from phone-code goes to one-key with "taptap", so cancelling or failing
                    // there lands on the TapTap screen.
                    showOneKeyLogin("taptap");
                });
            }
            break;
            case "chn_login_zhangmi": {
                back.setImageResource(R.drawable.chn_back);
                back.setOnClickListener(view1 -> {
                    removeView(view);
                    // Back from account-password builds a fresh phone-code screen rather than
                    // re-adding an old one.
                    showLoginPhoneAuthUI();
                });
            }
            break;
            case "chn_account_center": {
                back.setOnClickListener(view1 -> {
                    removeView(view);
                    BranelinSDKEvents.logCustomEvent("close_center",null);
                });
            }
            break;
        }
    }

    /**
     * Agreement pop-up shown when an action is tried before agreeing. Confirm sets isReadPrivacy,
     * runs onClickListener with a null view (callers tick their checkbox image there), then
     * closes. Cancel only closes, and neither one retries the action that opened it.
     */
    public void showXieYIPopView(final View.OnClickListener onClickListener) {
        View loginPhoneAuthUI_xieyi_popview = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView textView0 = (TextView) loginPhoneAuthUI_xieyi_popview.findViewById(R.id.tv0);
        final Button cancel = (Button) loginPhoneAuthUI_xieyi_popview.findViewById(R.id.btn0);
        Button sure = (Button) loginPhoneAuthUI_xieyi_popview.findViewById(R.id.btn1);
        // Offsets count characters of this literal: 14..20 covers the bracketed user-agreement
        // title, brackets included, and 22..28 the bracketed privacy title, with the two-character
        // connector at 20..22 between them. Editing the text means recounting these and the colour
        // spans below.
        SpannableString msp = new SpannableString("根据平台相关协议规定，需同意《用户协议》以及《隐私政策》");
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //不显示下划线
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //不显示下划线
                ds.setUnderlineText(false);
            }
        }, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new ForegroundColorSpan(0xff43c9c9), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(0xff43c9c9), 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Needed so the clickable spans react to taps.
        textView0.setMovementMethod(LinkMovementMethod.getInstance());
        textView0.setText(msp);
        cancel.setOnClickListener(v -> {
            removeView(loginPhoneAuthUI_xieyi_popview);
            BranelinSDKEvents.logCustomEvent("click_gx_refuse",new HashMap<String,String>(){{
                put("type","login");
            }});
        });
        sure.setOnClickListener(v -> {
            // The flag is set before the callback, so a callback that reads it already sees true.
            isReadPrivacy = true;
            if (onClickListener != null)
                onClickListener.onClick(null);
            removeView(loginPhoneAuthUI_xieyi_popview);
            BranelinSDKEvents.logCustomEvent("click_gx_confirm",new HashMap<String,String>(){{
                put("type","login");
            }});
        });
        addView(loginPhoneAuthUI_xieyi_popview);
        BranelinSDKEvents.logCustomEvent("show_gx_tips",new HashMap<String,String>(){{
            put("type","login");
        }});
    }

    /**
     * Resets isReadPrivacy every time a screen is wired, so agreement never carries over to a
     * newly built screen. The checkbox image is not reset here and starts as the layout defines
     * it. Each tap swaps the image and flips the flag together.
     */
    public void showXieYiView(View xieview) {
        isReadPrivacy = false;
        final ImageView xieyi_imageview1 = xieview.findViewById(R.id.xieyi_imageview1);
        TextView xieyi_textView1 = xieview.findViewById(R.id.xieyi_textView1);
        TextView xieyi_textView2 = xieview.findViewById(R.id.xieyi_textView2);
        xieyi_imageview1.setOnClickListener(v -> {
            if (isReadPrivacy) {
                xieyi_imageview1.setImageResource(R.drawable.chn_weixuanzhong);
            } else {
                xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
            }
            isReadPrivacy = !isReadPrivacy;
        });
        xieyi_textView1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getUserPolicyURL());
            }
        });
        xieyi_textView2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivity(getActivity(), TermManager.getInstance().getPrivacyPolicyURL());
            }
        });
    }

    /**
     * Fills in the shared title bar: sets the title text, underlines the customer-service link and
     * wires back. Back removes the view first and then calls onClickListener1 with a null view, so
     * the callback may add a new screen without this one still on top.
     */
    public void showTitleView(View view, final String string, final View.OnClickListener onClickListener1) {
        TextView chn_title_tv1 = (TextView) view.findViewById(R.id.chn_title_tv1);//客服
        TextView chn_title_tv0 = (TextView) view.findViewById(R.id.chn_title_tv0);
        ImageView chn_title_iv0 = (ImageView) view.findViewById(R.id.chn_title_iv0);
        chn_title_tv0.setText(string);
        //默认显示客服
        chn_title_tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        chn_title_tv1.getPaint().setAntiAlias(true);
        chn_title_tv1.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
        chn_title_iv0.setOnClickListener(v -> {
            removeView(view);
            if (onClickListener1 != null)
                onClickListener1.onClick(null);
        });
    }

    /**
     * Two modes on one layout. Login mode offers WeChat and guest login; bind mode turns the same
     * rows into WeChat, phone and TapTap bind rows. Rows keep the layout's visibility unless a
     * matching name in otherLogin, compared ignoring case, makes them visible. The close button
     * removes the screen and runs listener, which callers use to rebuild the screen they came
     * from.
     */
    public void showLoginOtherUI(final View.OnClickListener listener, boolean bindAccount) {

        final View chn_login_other = View.inflate(getActivity(), R.layout.chn_login_other, null);

        ImageView clo_iv0 = (ImageView) chn_login_other.findViewById(R.id.iv0);

        View clo_in0 = chn_login_other.findViewById(R.id.in0);
        final ImageView xieyi_imageview1 = (ImageView) chn_login_other.findViewById(R.id.xieyi_imageview1);
        LinearLayout clo_ll3 = (LinearLayout) chn_login_other.findViewById(R.id.linear0);//微信
        LinearLayout clo_ll2 = (LinearLayout) chn_login_other.findViewById(R.id.linear1); //游客
        LinearLayout clo_ll4 = (LinearLayout) chn_login_other.findViewById(R.id.linear3);
        ImageView clo_iv1 = (ImageView) chn_login_other.findViewById(R.id.clo_iv1);
        TextView clo_tv0 = (TextView) chn_login_other.findViewById(R.id.clo_tv0);
        final TextView clo_tv1 = (TextView) chn_login_other.findViewById(R.id.clo_tv1);
        final TextView clo_tv2 = (TextView) chn_login_other.findViewById(R.id.clo_tv2);
        if (!bindAccount) {
            BranelinSDKEvents.logCustomEvent("show_other_login",null);
            // Login mode resets and wires the agreement checkbox; bind mode does not, since
            // binding never checks it.
            showXieYiView(chn_login_other);
            for (String differentLogin : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(differentLogin)) {
                    clo_ll3.setVisibility(View.VISIBLE);
                }
                if (BranelinSDKAccountType.Device.getName().equalsIgnoreCase(differentLogin)) {
                    clo_ll2.setVisibility(View.VISIBLE);
                }
            }

            //微信登录
            clo_ll3.setOnClickListener(v -> {
                // Both login rows follow one pattern: without agreement only the pop-up appears;
                // otherwise the login runs, and success closes this screen before loginSucc. A
                // failure leaves the screen up.
                BranelinSDKEvents.logCustomEvent("click_wechat",null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithWeChatRequest request = new LoginWithWeChatRequest();
                    request.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithWeChat(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                            removeLoadingView(getActivity());
                            removeView(chn_login_other);
                            loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.WeChat);
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            });
            //游客登录
            clo_ll2.setOnClickListener(v -> {
                BranelinSDKEvents.logCustomEvent("click_guest",null);
                if (!isReadPrivacy) {
                    showXieYIPopView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xieyi_imageview1.setImageResource(R.drawable.chn_xuanzhong);
                        }
                    });
                } else {
                    addLoadingView(getActivity());
                    LoginWithDeviceRequest request = new LoginWithDeviceRequest();
                    request.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(final BranelinSDKLoginResult branelinSDKLoginResult) {
                            removeLoadingView(getActivity());
                            removeView(chn_login_other);
                            loginSucc(branelinSDKLoginResult.getAccessToken(), BranelinSDKAccountType.Device);
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
            });
        } else {
            BranelinSDKEvents.logCustomEvent("show_bind_account",null);
            // In bind mode clo_ll2 becomes the phone row, with its icon changed below, and is
            // shown for a "Mobile" name. The TapTap row needs both the name and a successful
            // initTapTap. Tap listeners are attached only for accounts not yet linked, so tapping
            // a linked row does nothing.
            clo_in0.setVisibility(View.INVISIBLE);
            for (String differentLogin : otherLogin) {
                if (BranelinSDKAccountType.WeChat.getName().equalsIgnoreCase(differentLogin)) {
                    clo_ll3.setVisibility(View.VISIBLE);
                }
                if (BranelinSDKAccountType.Mobile.getName().equalsIgnoreCase(differentLogin)) {
                    clo_ll2.setVisibility(View.VISIBLE);
                }

                if (BranelinSDKAccountType.TapTap.getName().equalsIgnoreCase(differentLogin) && TapTapNetLoginManager.getInstance().initTapTap(getActivity())) {
                    clo_ll4.setVisibility(View.VISIBLE);
                }
            }
            clo_iv1.setImageResource(R.drawable.login_shouji);
            // Binding WeChat reports LinkSuccessful with "WECHAT", then updates the text and
            // disables the row in place without reopening the screen.
            if (null == BaseView.getLinkAccount(BranelinSDKAccountType.WeChat)) {
                clo_tv0.setText("绑定微信");
                clo_ll3.setOnClickListener(v -> {
                    BranelinSDKEvents.logCustomEvent("click_bind_wx",null);
                    addLoadingView(getActivity());
                    BranelinSDKLoginManager.getInstance().linkWeChat(getActivity(), new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult linkResult) {
                            if(baseView.uiListener != null)
                            baseView.uiListener.onCallBack(
                                            UIListener.CallBackType.LinkSuccessful,"WECHAT");
                            showToastViewWithView("绑定成功");
                            clo_tv0.setText("已绑定微信");
                            clo_ll3.setEnabled(false);
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                });
            } else {
                clo_tv0.setText("已绑定微信");
            }

            // Only a Mobile link counts as bound here; a MobileOneKey link alone leaves the
            // bind-phone row active, which opens showResetPasswordUI in bind mode.
            if (null == BaseView.getLinkAccount(BranelinSDKAccountType.Mobile)) {
                clo_tv1.setText("绑定手机号");
                clo_ll2.setOnClickListener(v -> {
                    BranelinSDKEvents.logCustomEvent("click_bind_phone",null);
                    removeView(chn_login_other);
                    showResetPasswordUI("手机号绑定", "");
                });
            } else {
                BranelinSDKThirdPartyAccount mobileAccount = BaseView.getLinkAccount(BranelinSDKAccountType.Mobile);
                Objects.requireNonNull(mobileAccount);
                String phoneNumber = mobileAccount.getId();
                // Same first-three, "****", last-four masking as the account center.
                clo_tv1.setText("已绑定手机号码" + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4));
            }
            // TapTap binding mirrors WeChat: it reports "TAPTAP", updates the text and disables
            // the row on success.
            if (null == BaseView.getLinkAccount(BranelinSDKAccountType.TapTap)) {
                clo_tv2.setText("绑定TapTap");
                clo_ll4.setOnClickListener(v -> {
                    BranelinSDKEvents.logCustomEvent("click_bind_taptap",null);
                    addLoadingView(getActivity());
                    BranelinSDKLoginManager.getInstance().linkTapTap(getActivity(), new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult linkResult) {
                            if(baseView.uiListener != null)
                            baseView.uiListener.onCallBack(
                                            UIListener.CallBackType.LinkSuccessful,"TAPTAP");
                            showToastViewWithView("绑定成功");
                            clo_tv2.setText("已绑定TapTap");
                            clo_ll4.setEnabled(false);
                            removeLoadingView(getActivity());
                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {
                            removeLoadingView(getActivity());
                        }
                    });
                });
            } else {
                clo_tv2.setText("已绑定TapTap");
            }
        }

        // listener runs after this screen is removed, so the rebuilt previous screen is added on
        // top.
        clo_iv0.setOnClickListener(v -> {
            removeView(chn_login_other);
            if (listener != null) {
                listener.onClick(null);
            }
        });
        addView(chn_login_other);
    }


    /**
     * Reuses the agreement pop-up layout as a one-button notice: cancel is hidden, confirm is
     * relabelled, and the text is replaced with a plain string that has no spans. The message says
     * the account already has a game save and cannot be bound, and confirm only closes it.
     */
    public void showHasLinkUI() {
        View chn_xieyi_popview = View.inflate(getActivity(), R.layout.chn_xieyi_popview, null);
        TextView chn_xieyi_popview_tv0 = (TextView) chn_xieyi_popview.findViewById(R.id.tv0);
        Button chn_xieyi_popview_btn0 = (Button) chn_xieyi_popview.findViewById(R.id.btn0);
        Button chn_xieyi_popview_btn1 = (Button) chn_xieyi_popview.findViewById(R.id.btn1);
        chn_xieyi_popview_tv0.setText("该账号已有游戏存档，暂不支持绑定，请重新选择");
        chn_xieyi_popview_btn0.setVisibility(View.GONE);
        chn_xieyi_popview_btn1.setText("确认");
        chn_xieyi_popview_btn1.setOnClickListener(v -> {
            removeView(chn_xieyi_popview);
        });
        addView(chn_xieyi_popview);
        BranelinSDKEvents.logCustomEvent("show_archive_tip",null);
    }
}
