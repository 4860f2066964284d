/*
 * Runs the login and account screens of one view holder. Each show method inflates a layout, wires
 * its controls to BranelinSDKLoginManager calls and adds it with addView; removeView takes it down
 * before the next screen opens. showLoginView is the entry point: it either logs in automatically
 * (session token or device login) or calls loginPopView to show the email, mobile or
 * Facebook-first screen that the online params choose. Every successful login goes through
 * loginSucc, which may first show a countdown tip and then reports LoginSuccess to
 * baseView.uiListener. The fields read, showMobile and customerUnread and the
 * "main_login_ui_status" preference are shared by all screens and decide what each one shows.
 */
package com.valderia.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.ItemCityCode;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.oversea.Item;
import com.valderia.ui.oversea.ItemAdapter;
import com.valderia.ui.oversea.PrivacyWebViewActivity;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

/**
 * View holder that builds every login, bind, register, reset and tip screen on demand. Screens are
 * not cached: each call inflates a fresh layout, and the view fields below always point at the
 * most recently built instance.
 */
public class LoginAccountUIV2 extends BaseViewHolder {
    /**
     * Holds the "last_login" preference string. Each login screen reloads it before choosing which
     * "last used" marker to show. It is separate from the enum parameter of the same name in
     * loginSucc.
     */
    public String lastLoginType;
    /**
     * Root views of the screens that are open. account_center is also removed from outside its own
     * screen, by the switch-account confirm and by deleteAccountSuccess, so it must point at the
     * open account center when those run.
     */
    public View account_center, login_select, login_fb_ui, view_login_mobile;
    /**
     * imageView13 and imageView13_login_sel are the agreement checkboxes that the Protocol tip
     * updates on confirm. ada_login_email_iv3 is reassigned by each login screen to that screen's
     * Google option, whatever its layout id.
     */
    public ImageView imageView13, imageView13_login_sel, ada_login_email_logo, ada_login_email_iv3, ada_login_fb_logo, ada_login_mb_logo, ada_account_center_iv4;
    public Button button3;
    /**
     * ada_login_email_tv3 is reassigned by each login screen. In the mobile screen it holds the
     * view with id ada_login_email_tv2.
     */
    public TextView ada_account_center_tv6, ada_login_email_tv3, ada_account_center_txt_google;
    /**
     * 是否同意隐私
     */
    public boolean read = true;
    /**
     * Set by the customer-message callback and read when the account center is built, so the
     * unread badge is correct even if a message arrived while the center was closed.
     */
    public boolean customerUnread = false;
    /**
     * Unread badge in the account center. It is null until the center is first built and again
     * after onDestroyed, which is why the callback checks it for null.
     */
    public ImageView imageView18;
    /**
     * Starts false and is set only by getOnlineLoginParam, when the online params contain the
     * mobileLogin switch. It hides the mobile login option, the mobile account-center row and the
     * Mobile priority screen.
     */
    private boolean showMobile;

    /**
     * Shows the manual login screen. It clears stored login info and sets the flag so that a later
     * showLoginView also comes back here instead of logging in automatically.
     */
    public void loginPopView() {
        // Must run before the priority check, because the Mobile branch reads showMobile, which
        // this call refreshes.
        getOnlineLoginParam();
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        PreferencesUtil.putBoolean(getActivity(),"main_login_ui_status", true);
        // Email priority always opens the email screen. Mobile priority opens the mobile screen
        // only when showMobile is true. Any other value, including a Mobile priority with mobile
        // switched off, falls back to the Facebook-first screen.
        if(BranelinSDKAccountType.Email.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType())){
            showLoginEmailUI();
        } else if(BranelinSDKAccountType.Mobile.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType()) && showMobile){
            showLoginMobileUI();
        }else{
            showLoginFbUI();
        }
    }

    /**
     * Common end of every successful login. data is the session token, lastLoginType is the
     * account type to remember, and toast is shown just before the LoginSuccess callback fires.
     */
    public void loginSucc(BranelinSDKAccessToken data, BranelinSDKAccountType lastLoginType, String toast) {
        // Clears the flag so the next showLoginView tries automatic login instead of opening the
        // login screen.
        PreferencesUtil.putBoolean(getActivity(),"main_login_ui_status", false);
        // The LockAccount tip either shows a countdown and runs this listener when the user
        // confirms, or runs it at once when the account is not gray-listed. Everything after login
        // is deferred into this listener.
        showTipsUI(TipEnum.LockAccount, data, new UIDismissListener() {
            @Override
            public void onDismiss(Object data0) {
                //保存本次的登录方式
                PreferencesUtil.putString(getActivity(), "last_login", lastLoginType.getName());
                // Converts the SDK token into the UI token object. The object is later serialised
                // with info2Json as the LoginSuccess payload.
                BranelinSDKUILoginAccessToken ifo = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(data,lastLoginType,getActivity());
                String jsonW2A = HMHelper.getInstance().getW2AData();
                // A non-blank W2A string from HMHelper counts as a W2A install.
                boolean isW2A = !StringUtil.isBlank(jsonW2A);
                boolean firstInstallWelfare = PreferencesUtil.getBoolean(getActivity(),"first_install_welfare");
                String pasteboardGiftCode =  OnlineParams.getInstance().getLoginParams().getPasteboardGiftCode();
                // The gift code is copied to the clipboard at most once per install. It needs W2A
                // data, a non-blank pasteboard code, and the first_install_welfare preference
                // still false. Setting the preference to true afterwards blocks later copies.
                if(isW2A && !firstInstallWelfare && !StringUtil.isBlank(pasteboardGiftCode)){
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", pasteboardGiftCode);
                    cmb.setPrimaryClip(clipData);
                    PreferencesUtil.putBoolean(getActivity(),"first_install_welfare", true);
                }
                // The login notice is shown first. The toast and the LoginSuccess callback run
                // only when it is dismissed.
                baseView.showLoginNotice(new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String value0) {
                        // When no uiListener is set, neither the toast nor the callback happens,
                        // so the login completes silently.
                        if (baseView.uiListener != null) {
                            showToastViewWithView(toast);
                            baseView.uiListener.onCallBack(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(ifo));
                        }
                    }
                });
            }
        });
    }

    public LoginAccountUIV2(BaseView baseView) {
        // The callback field below is an instance initializer. It runs after super returns and
        // before the rest of this body, so the manager is registered with a non-null callback.
        // onDestroyed unregisters the same instance.
        super(baseView);
        //监听客服消息
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(branelinSDKCustomerUnreadMessageCallback);
    }

   /**
    * Reads sdk_params.switching.mobileLogin[0].show from the root online-params JSON into
    * showMobile. If any level is missing, or the JSON is malformed, the stack trace is printed and
    * showMobile keeps its previous value.
    */
   private void getOnlineLoginParam(){
       JSONObject jsonObject = OnlineParams.getInstance().getRootJson();
       if (jsonObject != null && jsonObject.has("sdk_params")) {
           try {
               JSONObject sdk_params = jsonObject.getJSONObject("sdk_params");
               if(sdk_params.has("switching")){
                   try {
                       JSONObject switching =  sdk_params.getJSONObject("switching");
                       // mobileLogin is read as an array and only its first element is used. An
                       // empty array makes getJSONObject(0) throw JSONException, which the inner
                       // catch handles.
                       if(switching.has("mobileLogin")){
                           JSONArray facebook = switching.getJSONArray("mobileLogin");
                           JSONObject joimg = facebook.getJSONObject(0);
                           showMobile = joimg.getBoolean("show");//控制手机登录开关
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
     * Listener kept in a field so the same instance can be removed in onDestroyed. Its callbacks
     * update the badge state and handle a finished account deletion.
     */
    private BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback =new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> branelinSDKCustomerMessageInfo) {
            // The badge view exists only after showAccountCenterUI has run. The flag is still set,
            // so the badge appears when the center is next built.
            if (imageView18 != null) {
                imageView18.setVisibility(View.VISIBLE);
            }
            customerUnread = true;
        }
        @Override
        public void onUnreadMessageNull() {//无新消息
            if (imageView18 != null) {
                imageView18.setVisibility(View.INVISIBLE);
            }
            customerUnread = false;
        }
        @Override
        public void deleteAccountSuccess() {//账号注销成功
            // After an account deletion the login screen is forced on the next showLoginView, the
            // account center is closed, and the host gets a Logout callback with an empty value.
            PreferencesUtil.putBoolean(getActivity(),"main_login_ui_status", true);
            removeView(account_center);//注销logout
            if(baseView.uiListener != null){
                baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
            }
        }
    };



    /**
     * Drops references to some views, unregisters the customer callback and cancels pending
     * handler messages.
     */
    @Override
    public void onDestroyed() {
        imageView18 = null;
        account_center = null;
        button3 = null;
        imageView13 = null;
        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(branelinSDKCustomerUnreadMessageCallback);
        // Removing all messages stops the LockAccount countdown, which re-posts itself every
        // second.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        imageView13_login_sel = null;


    }

    /**
     * 切换EditText的样式隐藏和显示，可避免光标位置移动
     *
     * @param eText   传入输入框控件
     * @param _method 为类的对象，可以使用不同类的实例
     */
    public void setCursorPosition(EditText eText, TransformationMethod _method) {
        // The selection is read before the transformation method is swapped, because the swap can
        // move the cursor. The saved index is then restored.
        int index = eText.getSelectionStart();
        eText.setTransformationMethod(_method);
        // getSelectionStart returns -1 when there is no selection, so nothing is restored in that
        // case.
        if (index >= 0) {
            Editable editable = eText.getText();
            if (editable == null) {
                return;
            }
            int len = editable.length();
            // The index is restored only when it still lies within the text. For example, index 5
            // in a 5-character field is allowed, because setSelection accepts the end position.
            if ((index <= len)) {
                eText.setSelection(index);
            }
        }
    }

    /**
     * 打开账号中心
     */
    @Override
    public void showAccountCenter() {
        // Fetches the linked third-party accounts first and builds the center only on success. On
        // failure the loading view is removed and nothing opens.
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> result) {
                // The center is built before the loading view is removed.
                showAccountCenterUI();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }

    /**
     * Builds and shows the account center for the current token. Bind labels start as clickable
     * "bind" and are switched to "Bound" for each linked account type. Reset password and switch
     * account lead to other screens.
     */
    public void showAccountCenterUI() {
        final BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // With no current token, no center is built.
        if (null == accessToken) {
            return;
        }
        // Reassigns the account_center field, so the back key, close, switch-account and
        // deleteAccountSuccess paths all remove this newest instance.
        account_center = View.inflate(getActivity(), R.layout.ada_account_center, null);
        //获取焦点，不添加无法点击
        account_center.setFocusableInTouchMode(true);
        account_center.requestFocus();
        // Only a back key press (ACTION_DOWN) is consumed, by closing the center. The key-up and
        // all other keys return false and pass through.
        account_center.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeView(account_center);
                    return true;
                }
                else {
                    return false;
                }
            }
            return false;
        });
        ImageView imageView22 = account_center.findViewById(R.id.ada_common_bg_iv0);
        // The image with the shared background id acts as the close control.
        imageView22.setOnClickListener(v -> removeView(account_center));
        TextView account_center_tv0 = account_center.findViewById(R.id.ada_account_center_tv0);
        TextView account_center_tv4 = account_center.findViewById(R.id.ada_account_center_tv4);
        ada_account_center_tv6 = account_center.findViewById(R.id.ada_account_center_tv6);
        ada_account_center_txt_google = account_center.findViewById(R.id.ada_account_center_txt_google);
        ada_account_center_iv4 = account_center.findViewById(R.id.ada_account_center_iv4);
        TextView account_center_tv5 = account_center.findViewById(R.id.ada_account_center_tv5);
        TextView account_center_tv9 = account_center.findViewById(R.id.ada_account_center_tv9);
        TextView account_center_tv2 = account_center.findViewById(R.id.ada_account_center_tv2);
        TextView account_center_tv3 = account_center.findViewById(R.id.ada_account_center_tv3);
        TextView account_center_tv7 = account_center.findViewById(R.id.ada_account_center_tv7);
        //切换账号
        button3 = account_center.findViewById(R.id.ada_account_center_btn0);
        RelativeLayout rl0 = account_center.findViewById(R.id.ada_account_center_rl0);
        ImageView imageView16 = account_center.findViewById(R.id.ada_account_center_iv6);
        imageView18 = account_center.findViewById(R.id.ada_account_center_iv1);
        TextView ada_common_bg_tv0 = account_center.findViewById(R.id.ada_common_bg_tv0);

        RelativeLayout ada_account_center_rl1 = account_center.findViewById(R.id.ada_account_center_rl1);
        // INVISIBLE, unlike the GONE used on the login screens, keeps the mobile row's space in
        // the layout when mobile is switched off.
        ada_account_center_rl1.setVisibility(showMobile?View.VISIBLE:View.INVISIBLE);
        ada_common_bg_tv0.setText(R.string.uicore_my_account);


        // Syncs the badge with any unread update that arrived before this view existed.
        imageView18.setVisibility(customerUnread ? View.VISIBLE : View.INVISIBLE);
        // Copies the token's uid to the clipboard under the plain-text label "Label", then
        // confirms with a toast.
        imageView16.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", accessToken.getUid());

                cmb.setPrimaryClip(clipData);
                showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
            }
        });

        //给服务条款和隐私政策设置下划线
        String account_tv9 = getActivity().getString(R.string.uicore_terms_of_service);
        // An UnderlineSpan covering the whole string, from 0 to its length, underlines the entire
        // link text.
        SpannableString appkey_tv9string = new SpannableString(account_tv9);
        appkey_tv9string.setSpan(new UnderlineSpan(), 0, account_tv9.length(), 0);
        account_center_tv2.setText(appkey_tv9string);

        String account_tv7 = getActivity().getString(R.string.uicore_privacy_policy);
        SpannableString appkey_tv7string = new SpannableString(account_tv7);
        appkey_tv7string.setSpan(new UnderlineSpan(), 0, account_tv7.length(), 0);
        account_center_tv3.setText(appkey_tv7string);


        account_center_tv0.setText(getActivity().getString(R.string.uicore_Account_ID) + ":  " + accessToken.getUid());
        account_center_tv4.setText(getActivity().getString(R.string.uicore_bind));
        // Every bind label is first reset to a clickable "bind" state. The loop below then marks
        // linked types. Without the reset, an instance would keep no stale state, but the rule
        // holds for every build.
        account_center_tv4.setEnabled(true);

        ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_bind));
        ada_account_center_tv6.setEnabled(true);

        account_center_tv5.setText(getActivity().getString(R.string.uicore_bind));
        // The reset-password link stays hidden unless an Email account is linked.
        account_center_tv9.setVisibility(View.INVISIBLE);
        account_center_tv5.setEnabled(true);

        account_center_tv7.setText(getActivity().getString(R.string.uicore_bind));
        account_center_tv7.setEnabled(true);
        //linked_account中有内容再去增加绑定状态
        if (accessToken.getLinkedAccount() != null) {
            // Each linked account is matched by type name. A null type is skipped, and unknown
            // types change nothing. Two accounts of the same type just apply the same change
            // twice.
            for (var v : accessToken.getLinkedAccount().getAccounts()) {
                if (v.getType() != null) {
                    if (v.getType().getName().equals(BranelinSDKAccountType.Facebook.getName())) {
                        account_center_tv4.setText(getActivity().getString(R.string.uicore_Bound));
                        account_center_tv4.setEnabled(false);
                        account_center_tv4.setBackground(null);
                    }
                    if (v.getType().getName().equals(BranelinSDKAccountType.Google.getName())) {
                        ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_Bound));
                        ada_account_center_tv6.setEnabled(false);
                        ada_account_center_tv6.setBackground(null);
                    }
                    if (v.getType().getName().equals(BranelinSDKAccountType.Email.getName())) {
                        account_center_tv5.setText(getActivity().getString(R.string.uicore_Bound));
                        account_center_tv5.setEnabled(false);
                        // Showing this link only for linked email guarantees showResetEmailUI
                        // finds an address when opened from here.
                        account_center_tv9.setVisibility(View.VISIBLE);
                        account_center_tv5.setBackground(null);
                    }
                    if (v.getType().getName().equals(BranelinSDKAccountType.Mobile.getName())) {
                        account_center_tv7.setText(getActivity().getString(R.string.uicore_Bound));
                        account_center_tv7.setEnabled(false);
                        account_center_tv7.setBackground(null);
                    }
                }
            }
        }


        //绑定facebook账号
        account_center_tv4.setOnClickListener((v) -> {
            // Facebook and Google are linked right here, without a form. On success the label
            // changes in place to "Bound", and the host gets LinkSuccessful with the type name. On
            // failure only the loading view is removed.
            addLoadingView(getActivity());
            //埋点
            BranelinSDKEvents.logCustomEvent("click_bind_fb", null);
            BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<LinkResult>() {
                @Override
                public void success(LinkResult result) {
                    removeLoadingView(getActivity());
                    // The label is disabled and its background removed, so a second link attempt
                    // cannot start from this instance.
                    account_center_tv4.setText(getActivity().getString(R.string.uicore_Bound));
                    account_center_tv4.setEnabled(false);
                    account_center_tv4.setBackground(null);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Facebook.getName());
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });

        //绑定google账号
        ada_account_center_tv6.setOnClickListener((v) -> {

            // Same flow as the Facebook binding, but it calls linkGooglePlayGame and reports the
            // Google type name.
            addLoadingView(getActivity());
            //埋点
            BranelinSDKEvents.logCustomEvent("click_bind_gg", null);
            BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new BranelinSDKCallback<LinkResult>() {
                @Override
                public void success(LinkResult result) {
                    removeLoadingView(getActivity());
                    ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_Bound));
                    ada_account_center_tv6.setEnabled(false);
                    ada_account_center_tv6.setBackground(null);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Google.getName());
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });

        // Email binding needs a form, so the center is closed first. After a successful bind the
        // form just closes and the center is not reopened.
        account_center_tv5.setOnClickListener((v) -> {
            removeView(account_center);
            showBindEmailUI();
            BranelinSDKEvents.logCustomEvent("click_bind_email", null);
        });

        //mobile手机绑定
        account_center_tv7.setOnClickListener((v) -> {
            // Mobile binding opens its own form in the same way.
            removeView(account_center);
            showBindMobileUI();
            BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
        });

        // Reset password closes the center. showResetEmailUI reopens the center when it finishes
        // or is cancelled.
        account_center_tv9.setOnClickListener((v) -> {
            BranelinSDKEvents.logCustomEvent("click_reset_password", null);
            removeView(account_center);
            showResetEmailUI();
        });
        // Switching account does not log out directly. It opens a confirmation tip, and only that
        // tip's confirm button raises Logout.
        button3.setOnClickListener((v) -> {
            //切换账号前弹出确认提示框
            BranelinSDKEvents.logCustomEvent("click_switch_account", null);
            // When BaseView.isOnlyDevice() is true, the confirm button is also held back by a
            // 10-second countdown (DeviceSwitch). Otherwise it is usable at once (NoDeviceSwitch).
            showTipsUI(BaseView.isOnlyDevice() ? TipEnum.DeviceSwitch : TipEnum.NoDeviceSwitch);
        });
        //客服
        rl0.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                // Opens the customer service screen from the SDK's customer manager.
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
        //服务条款
        account_center_tv2.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                // The terms URL comes from TermManager, and both trailing arguments are 0.
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0,0);
            }
        });
        //隐私政策
        account_center_tv3.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(),TermManager.getInstance().getPrivacyPolicyURL(),getActivity().getString(R.string.uicore_privacy), 0,0);

            }
        });
        // The screen is added only after every listener is wired, then the open event is logged.
        addView(account_center);
        BranelinSDKEvents.logCustomEvent("open_account_center", null);

    }

    //绑定邮箱
    public void showBindEmailUI() {
        // Form that links an email to the current account: send a code to the address, then submit
        // the address and code.
        View ada_link_email = View.inflate(getActivity(), R.layout.ada_link_email, null);
        TextView ada_common_bg_tv0 = ada_link_email.findViewById(R.id.ada_common_bg_tv0);
        // The close control hides the keyboard before removing the form, so the keyboard does not
        // stay up over the screen below.
        ada_link_email.findViewById(R.id.ada_common_bg_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(ada_link_email);
        });
        // Tapping this container outside the fields only hides the keyboard.
        ada_link_email.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        //输入的email
        EditText ada_link_email_et0 = ada_link_email.findViewById(R.id.ada_link_email_et0);
        //验证码
        EditText ada_link_email_et1 = ada_link_email.findViewById(R.id.ada_link_email_et1);
        TextView ada_link_email_tv0 = ada_link_email.findViewById(R.id.ada_link_email_tv0);
        Button ada_link_email_btn0 = ada_link_email.findViewById(R.id.ada_link_email_btn0);
        ada_common_bg_tv0.setText(R.string.uicore_bind_email);
        // The address must pass the email pattern before a code is requested. An invalid address
        // only shows a toast.
        ada_link_email_tv0.setOnClickListener(v -> {
            String account = ada_link_email_et0.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱
            if (!account.matches(regex)) {
                //账号格式不合法
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), account, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    // After a code is sent, ViewUtil.countTimer is started on the send label with
                    // a count of 60.
                    ViewUtil.countTimer(getActivity(),ada_link_email_tv0, getActivity().getString(R.string.uicore_send),0,0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });
        // Linking revalidates the address, because it may have changed since the code was sent,
        // and requires a non-blank code.
        ada_link_email_btn0.setOnClickListener(v -> {
                    String email = ada_link_email_et0.getText().toString().trim();
                    String verificationNum = ada_link_email_et1.getText().toString().trim();
                    String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱

                    if (!email.matches(regex)) {
                        //账号格式不合法
                        showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                        return;
                    }

                    if (StringUtil.isBlank(verificationNum)) {
                        //验证码为空
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                        return;
                    }
                    addLoadingView(getActivity());
                    // Only the email and code are passed. The second and fourth constructor
                    // arguments are null.
                    LinkWithEmailRequest linkWithEmailRequest = new LinkWithEmailRequest(email, null, verificationNum, null);
                    BranelinSDKLoginManager.getInstance().linkEmail(getActivity(), linkWithEmailRequest, new BranelinSDKCallback<LinkResult>() {
                        @Override
                        public void success(LinkResult result) {
                            removeLoadingView(getActivity());
                            // The form closes only on success. On failure it stays open with the
                            // entered values.
                            removeView(ada_link_email);
                            showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                            if (baseView.uiListener != null) {
                                baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Email.getName());
                            }
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
        );
        addView(ada_link_email);
        BranelinSDKEvents.logCustomEvent("show_bind_email", null);

    }


    @Override
    public void showBindMobileUI() {
        // Form that links a mobile number. A country-code picker sets the prefix that is added to
        // the typed number for both the code request and the link request.
        View gameActivity = View.inflate(getActivity(), R.layout.ada_link_mobile, null);
        TextView ada_common_bg_tv0 = gameActivity.findViewById(R.id.ada_common_bg_tv0);
        RelativeLayout ada_link_mobile_rl0 = gameActivity.findViewById(R.id.ada_link_mobile_rl0);
        ListView ada_login_email_listview1 = gameActivity.findViewById(R.id.ada_login_email_listview1);
        ImageView ada_listview_itme_iv0 = gameActivity.findViewById(R.id.ada_listview_itme_iv0);
        ImageView ada_login_email_iv7 = gameActivity.findViewById(R.id.ada_login_email_iv7);
        TextView ada_listview_itme_tv0 = gameActivity.findViewById(R.id.ada_listview_itme_tv0);
        // The picker is wired first, then defaultCityIconTxt sets the initial flag and code label.
        showCityCode(ada_link_mobile_rl0, ada_login_email_iv7, ada_listview_itme_iv0, ada_listview_itme_tv0, ada_login_email_listview1, ItemCityCode.itemCityCodeList);
        //初始国家代码
        ItemCityCode.defaultCityIconTxt(ada_listview_itme_iv0, ada_listview_itme_tv0);

        // Closing hides the keyboard and removes the form without reopening the account center.
        gameActivity.findViewById(R.id.ada_common_bg_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(gameActivity);
        });
        gameActivity.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        //输入的手机号
        EditText ada_link_email_et0 = gameActivity.findViewById(R.id.ada_link_email_et0);
        //验证码
        EditText ada_link_email_et1 = gameActivity.findViewById(R.id.ada_link_email_et1);
        TextView ada_link_email_tv0 = gameActivity.findViewById(R.id.ada_link_email_tv0);
        TextView ada_link_email_btn0 = gameActivity.findViewById(R.id.ada_link_email_btn0);
        ada_common_bg_tv0.setText(getActivity().getString(R.string.uicore_bind) + " " + getActivity().getString(R.string.phone_number));
        // Only a non-blank number is required here. There is no format check, unlike the email
        // forms.
        ada_link_email_tv0.setOnClickListener(v -> {
            String account = ada_link_email_et0.getText().toString().trim();
            if (StringUtil.isBlank(account)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            addLoadingView(getActivity());

            // The number sent is relaPhoneBefore applied to the displayed code label, followed by
            // the trimmed input. Changing the picker between sending and linking changes the
            // number used.
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + account, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(),ada_link_email_tv0, getActivity().getString(R.string.uicore_send),0,0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });
        // Unlike the email bind form, this form also requires the shared agreement flag, and shows
        // the Protocol tip when it is false.
        ada_link_email_btn0.setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            // The Protocol tip's confirm sets read to true, so a second tap then proceeds.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            String mobile = ada_link_email_et0.getText().toString().trim();
            String verificationNum = ada_link_email_et1.getText().toString().trim();
            if (StringUtil.isBlank(mobile)) {
                //手机号为空
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            if (StringUtil.isBlank(verificationNum)) {
                //验证码为空
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            // The prefix is rebuilt from the label at submit time, not reused from the code
            // request.
            LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + mobile, verificationNum);
            BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                @Override
                public void success(LinkResult result) {
                    removeLoadingView(getActivity());
                    removeView(gameActivity);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Mobile.getName());
                    }
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });
        addView(gameActivity);
        BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
    }

    // 国家代码列表：选择后刷新图标和区号
    public void showCityCode(RelativeLayout mobileRel, ImageView imageView__, ImageView listview_itme_iv, TextView listview_itme_tv, ListView listView, List<ItemCityCode> codeList) {
        //获取到自定义的adapter
        //自定义的adapter中需要传递Activity代入与数据数组与圈数
        listView.setAdapter(new SubItemCityAdapter(getActivity(), R.layout.ada_listview_item, codeList));
        //list某一项被监听（监听圈）
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Choosing a country closes the list, resets the arrow to its collapsed icon, and
                // copies the item's flag and code into the header.
                listView.setVisibility(View.GONE);
                imageView__.setImageResource(R.drawable.ada_icon_more);
                imageView__.setTag(R.drawable.ada_icon_more);
                listview_itme_iv.setImageResource(codeList.get(position).getResId());
                listview_itme_tv.setText(codeList.get(position).getNum());
            }
        });

        //初始化
        imageView__.setImageResource(R.drawable.ada_icon_more);
        // The arrow's tag stores the drawable id it currently shows. The toggle below reads that
        // tag as its open or closed state, so icon and tag must always be set together.
        imageView__.setTag(R.drawable.ada_icon_more);
        //点击展开或收起列表
        mobileRel.setOnClickListener(v -> {
            // ada_icon_more means the list is collapsed, and a click opens it. ada_icon_close
            // means open, and a click collapses it. Any other tag value does nothing.
            if ((int) imageView__.getTag() == (R.drawable.ada_icon_more)) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView__.setImageResource(R.drawable.ada_icon_close);
                imageView__.setTag(R.drawable.ada_icon_close);
                listView.setVisibility(View.VISIBLE);
            } else if ((int) imageView__.getTag() == (R.drawable.ada_icon_close)) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView__.setImageResource(R.drawable.ada_icon_more);
                imageView__.setTag(R.drawable.ada_icon_more);
                listView.setVisibility(View.GONE);
            }
        });
    }


    //忘记密码
    public void showForgetEmailUI(String email) {

        // Forgot-password form opened from the email login screen. It sends a code to the address,
        // then resets the password with the code and a new password entered twice. Success and
        // back both return to the email login screen.
        View ada_forget_email = View.inflate(getActivity(), R.layout.ada_forget_email, null);
        // Tapping outside the inputs only hides the keyboard.
        ada_forget_email.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        //输入的email
        EditText ada_link_email_et0 = ada_forget_email.findViewById(R.id.ada_link_email_et0);
        //验证码
        EditText ada_link_email_et1 = ada_forget_email.findViewById(R.id.ada_link_email_et1);
        TextView ada_link_email_tv0 = ada_forget_email.findViewById(R.id.ada_link_email_tv0);
        //新密码
        EditText ada_forget_email_et0 = ada_forget_email.findViewById(R.id.ada_forget_email_et0);
        //再次输入密码
        EditText ada_forget_email_et1 = ada_forget_email.findViewById(R.id.ada_forget_email_et1);
        //眼睛
        ImageView ada_link_email_iv2 = ada_forget_email.findViewById(R.id.ada_link_email_iv2);
        ImageView ada_link_email_iv3 = ada_forget_email.findViewById(R.id.ada_link_email_iv3);

        //修改普通EditText显示为密码类型
        ada_forget_email_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both new-password fields start masked. Their eye icons unmask them through
        // setCursorPosition.
        ada_forget_email_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());

        TextView ada_common_bg_tv0 = ada_forget_email.findViewById(R.id.ada_common_bg_tv0);
        ada_common_bg_tv0.setText(R.string.uicore_reset_password);
        // Closing returns to the email login screen, because that screen was removed before this
        // form opened.
        ada_forget_email.findViewById(R.id.ada_common_bg_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(ada_forget_email);
            showLoginEmailUI();
        });
        //初始填入邮箱
        ada_link_email_et0.setText(email);
        // The address field can be edited after prefill, so it is validated again against the
        // email pattern before each code request.
        ada_link_email_tv0.setOnClickListener(v -> {
            String account = ada_link_email_et0.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱
            if (!account.matches(regex)) {
                //账号格式不合法
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            // The event type "forgotlogin" tells this code request apart from "register" and
            // "forgotreset".
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap<>() {{put("type", "forgotlogin");}});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), account, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(),ada_link_email_tv0, getActivity().getString(R.string.uicore_send),0,0, 60).start();

                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });

        //密码隐藏显示
        final boolean[] isPasswordVisible1 = {false};
        // A one-element array is used because lambdas can only capture effectively final locals.
        // Each click flips the stored state, then sets icon and masking to match.
        ada_link_email_iv2.setOnClickListener(v -> {
            isPasswordVisible1[0] = !isPasswordVisible1[0];
            if (isPasswordVisible1[0]) {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang_on);
                //显示
                setCursorPosition(ada_forget_email_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang);
                //隐藏
                setCursorPosition(ada_forget_email_et0, PasswordTransformationMethod.getInstance());
            }
        });
        // Separate state for the confirm field, so each field's visibility toggles on its own.
        final boolean[] isPasswordVisible2 = {false};
        ada_link_email_iv3.setOnClickListener(v -> {
            isPasswordVisible2[0] = !isPasswordVisible2[0];
            if (isPasswordVisible2[0]) {
                ada_link_email_iv3.setImageResource(R.drawable.ada_yincang_on);
                //显示
                setCursorPosition(ada_forget_email_et1, HideReturnsTransformationMethod.getInstance());
            } else {
                ada_link_email_iv3.setImageResource(R.drawable.ada_yincang);
                //隐藏
                setCursorPosition(ada_forget_email_et1, PasswordTransformationMethod.getInstance());
            }
        });

        // Checks run in order: email pattern, non-blank code, non-blank password, password
        // pattern, then the two entries must match. Only the first failing check shows its toast.
        ada_forget_email.findViewById(R.id.ada_link_email_btn0).setOnClickListener(v -> {
                    String pin = ada_forget_email_et0.getText().toString().trim();
                    String confirmPin = ada_forget_email_et1.getText().toString().trim();
                    String verificationNum = ada_link_email_et1.getText().toString().trim();
                    String account = ada_link_email_et0.getText().toString().trim();
                    String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱

                    if (!account.matches(regex)) {
                        //账号格式不合法
                        showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                        return;
                    }

                    if (StringUtil.isBlank(verificationNum)) {
                        //验证码为空
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                        return;
                    }
                    if (StringUtil.isBlank(pin)) {
                        //密码为空
                        showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                        return;
                    }

                    //正则表达式，密码长度6-16位数字和字母
                    String regexPassword = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
                    // Length 6 to 16 of any characters, excluding strings made only of digits,
                    // only lowercase, only uppercase, or only characters outside the class. For
                    // example, "abc123" and "Abcdef" pass, while "123456", "abcdef" and "abc12"
                    // fail.
                    if (!pin.matches(regexPassword)) {
                        //密码长度是6-16位，数字和字母的组合
                        showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                        return;
                    }
                    // Compared after trim, so trailing spaces in either field do not cause a
                    // mismatch.
                    if (!pin.equals(confirmPin)) {
                        //密码不一致
                        showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                        return;
                    }
                    addLoadingView(getActivity());
                    // On success the user is told to log in again and sent back to the email login
                    // screen. Nothing is saved to the account history here.
                    BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), account, pin, verificationNum, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String result) {
                            removeLoadingView(getActivity());
                            showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                            removeView(ada_forget_email);
                            showLoginEmailUI();
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                        }
                    });
                }
        );
        addView(ada_forget_email);
        BranelinSDKEvents.logCustomEvent("show_forgot_password", null);

    }

    /**
     * Wires a history dropdown of saved accounts to an account field and a password or code field.
     * It fills the first entry at start. cityIcon and cityCode restore a saved dial code; they are
     * null on the email screen.
     */
    public void showHistoryAccount(@NonNull EditText editText, EditText editText_pwd, @NonNull ImageView imageView, ListView listView, List<Item> itemList, ImageView cityIcon, TextView cityCode) {
        //获取已保存的手机号区号
        List<Item> itemListCode = HistoryAccount.getPhoneCode(getActivity());
        // The adapter's delete callback gives the account name to remove. The stored list is
        // rewritten without it, or removed from preferences when it becomes empty.
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, itemList, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {
                //当内容与当前账号一致时，删除
                if (account_name.equals(editText.getText().toString().trim())) {
                    // Deleting the account that is currently shown also clears both fields, so no
                    // deleted credentials stay on screen.
                    editText.setText("");
                    editText_pwd.setText("");
                }
                //点击数据删除不一致的值
                JSONArray jsonArray = new JSONArray();
                // The history reads newest first; it is written back oldest first, as it is stored.
                List<Item> storedItems = HistoryAccount.getHistoryAccount(getActivity());
                // Walks the stored list backwards, from the last index to 0. For example, three
                // stored items A, B, C are written out as C, B, A.
                for (int i = storedItems.size() - 1; i >= 0; i--) {
                    Item item = storedItems.get(i);
                    JSONObject jsonObject = new JSONObject();
                    // Every stored entry whose name equals the deleted name is dropped, including
                    // duplicates. The stored history is rebuilt from preferences, not from
                    // itemList, so entries filtered out of this screen are kept.
                    if (!item.getAccount_name().equals(account_name)) {
                        try {
                            jsonObject.put("account_name", item.getAccount_name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonObject.put("account_password", item.getAccount_password());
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
                //保存数据
                if (jsonArray.length() == 0) {
                    // An empty result deletes the key instead of storing "[]".
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
                }
            }
        }));

        //list监听设置账号密码
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills both fields from the filtered list passed in, then
                // collapses the dropdown.
                editText.setText(itemList.get(position).getAccount_name());
                editText_pwd.setText(itemList.get(position).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ada_icon_more);
                imageView.setTag(R.drawable.ada_icon_more);
                // The saved phone-code list pairs each account name with a dial code stored in its
                // password slot, as savePhoneCode writes it. A matching name restores flag and
                // code.
                for (Item item : itemListCode) {
                    if (item.getAccount_name().equals(itemList.get(position).getAccount_name())) {
                        // Only the eight listed codes change the header. Any other saved code
                        // leaves the current flag and label unchanged.
                        switch (item.getAccount_password()) {
                            case "+82":
                                cityIcon.setImageResource(R.drawable.flag_kr);
                                cityCode.setText("+82");
                                break;
                            case "+852":
                                cityIcon.setImageResource(R.drawable.flag_hk);
                                cityCode.setText("+852");
                                break;
                            case "+853":
                                cityIcon.setImageResource(R.drawable.flag_mc);
                                cityCode.setText("+853");
                                break;
                            case "+886":
                                cityIcon.setImageResource(R.drawable.flag_tw);
                                cityCode.setText("+886");
                                break;
                            case "+65":
                                cityIcon.setImageResource(R.drawable.flag_sg);
                                cityCode.setText("+65");
                                break;
                            case "+60":
                                cityIcon.setImageResource(R.drawable.flag_ms);
                                cityCode.setText("+60");
                                break;
                            case "+84":
                                cityIcon.setImageResource(R.drawable.flag_vn);
                                cityCode.setText("+84");
                                break;
                            case "+66":
                                cityIcon.setImageResource(R.drawable.flag_tl);
                                cityCode.setText("+66");
                                break;
                        }
                    }
                }


            }
        });

        //初始带入
        if (itemList.size() > 0) {
            // The first entry of the filtered list is filled in at open. An empty list leaves the
            // fields blank.
            editText.setText(itemList.get(0).getAccount_name());
            editText_pwd.setText(itemList.get(0).getAccount_password());

            // Restores the first entry's dial code in the same way as a click.
            for (Item item : itemListCode) {
                if (item.getAccount_name().equals(itemList.get(0).getAccount_name())) {
                    switch (item.getAccount_password()) {
                        case "+82":
                            cityIcon.setImageResource(R.drawable.flag_kr);
                            cityCode.setText("+82");
                            break;
                        case "+852":
                            cityIcon.setImageResource(R.drawable.flag_hk);
                            cityCode.setText("+852");
                            break;
                        case "+853":
                            cityIcon.setImageResource(R.drawable.flag_mc);
                            cityCode.setText("+853");
                            break;
                        case "+886":
                            cityIcon.setImageResource(R.drawable.flag_tw);
                            cityCode.setText("+886");
                            break;
                        case "+65":
                            cityIcon.setImageResource(R.drawable.flag_sg);
                            cityCode.setText("+65");
                            break;
                        case "+60":
                            cityIcon.setImageResource(R.drawable.flag_ms);
                            cityCode.setText("+60");
                            break;
                        case "+84":
                            cityIcon.setImageResource(R.drawable.flag_vn);
                            cityCode.setText("+84");
                            break;
                        case "+66":
                            cityIcon.setImageResource(R.drawable.flag_tl);
                            cityCode.setText("+66");
                            break;
                    }
                }
            }
        }
        //点击图标，改变listview可见性
        imageView.setImageResource(R.drawable.ada_icon_more);
        // Same tag-as-state toggle as the country picker, applied to the history dropdown.
        imageView.setTag(R.drawable.ada_icon_more);
        imageView.setOnClickListener(v -> {
            if ((int) imageView.getTag() == (R.drawable.ada_icon_more)) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView.setImageResource(R.drawable.ada_icon_close);
                imageView.setTag(R.drawable.ada_icon_close);
                listView.setVisibility(View.VISIBLE);
            } else if ((int) imageView.getTag() == (R.drawable.ada_icon_close)) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView.setImageResource(R.drawable.ada_icon_more);
                imageView.setTag(R.drawable.ada_icon_more);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Email login screen. The user can log in with email and password, reset or register, or
     * switch to Facebook, guest, Google or mobile login. Each login button other than switching
     * screens requires the shared agreement flag.
     */
    public void showLoginEmailUI() {
        // Reloaded on every build so the marker reflects the latest successful login.
        lastLoginType = PreferencesUtil.getString(getActivity(),"last_login");
        login_select = View.inflate(getActivity(), R.layout.ada_login_email, null);
        TextView ada_common_bg_tv0 = login_select.findViewById(R.id.ada_common_bg_tv0);
        ada_login_email_logo = login_select.findViewById(R.id.ada_login_email_logo);
        TextView ada_login_email_tv2 = login_select.findViewById(R.id.ada_login_email_tv2);

        ImageView ada_login_email_iv2 = login_select.findViewById(R.id.ada_login_email_iv2);
        // The local ada_login_email_iv5 holds the view with id ada_login_email_iv6, which is the
        // history dropdown arrow. The id ada_login_email_iv5 is the guest login option.
        ImageView ada_login_email_iv5 = login_select.findViewById(R.id.ada_login_email_iv6);
        ListView ada_login_email_listview0 = login_select.findViewById(R.id.ada_login_email_listview0);

        // Switching to mobile login does not check the agreement flag. The mobile screen checks it
        // on its own buttons.
        ada_login_email_iv2.setOnClickListener((v) -> {
            removeView(login_select);
            //手机登录
            showLoginMobileUI();
            BranelinSDKEvents.logCustomEvent("click_phone", new HashMap<>() {{put("priorityLoginType", "email");}});
        });

        //去掉x
        login_select.findViewById(R.id.ada_common_bg_iv0).setVisibility(View.GONE);
        //服务条款
        login_select.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0,0);
            }
        });

        //隐私政策
        login_select.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0,0);
            }
        });

        //点击空白处收起键盘
        login_select.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        //同意服务条款
        imageView13_login_sel = login_select.findViewById(R.id.ada_login_email_iv1);

        //显示最近登录方式
        TextView ada_login_email_tv4 = login_select.findViewById(R.id.ada_login_email_tv4);
        ada_login_email_tv3 = login_select.findViewById(R.id.ada_login_email_tv3);
        TextView ada_login_email_tv5 = login_select.findViewById(R.id.ada_login_email_tv5);


        //用户名
        EditText ada_link_email_et2 = login_select.findViewById(R.id.ada_link_email_et2);
        //密码
        EditText ada_link_email_et0 = login_select.findViewById(R.id.ada_link_email_et0);
        //眼睛
        ImageView ada_link_email_iv2 = login_select.findViewById(R.id.ada_link_email_iv2);
        //google
        ada_login_email_iv3 = login_select.findViewById(R.id.ada_login_email_iv3);

        //mobile
        RelativeLayout ada_login_email_rl0 = login_select.findViewById(R.id.ada_login_email_rl0);
        // The mobile option is GONE, not just invisible, when mobile login is switched off.
        ada_login_email_rl0.setVisibility(showMobile?View.VISIBLE:View.GONE);
        ada_common_bg_tv0.setText(R.string.login_email);
        // The checkbox reflects the shared read flag, so a state set on another screen carries
        // over.
        imageView13_login_sel.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13_login_sel.setOnClickListener(v -> {
            // The image is set from the old value before the flag flips. For example, with read
            // true the unchecked "selected" image is shown and read becomes false.
            imageView13_login_sel.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });

        //修改普通EditText显示为密码类型
        ada_link_email_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // All markers are hidden first, then at most one is shown. An Email last login shows none
        // here, because the branches below do not cover it.
        ada_login_email_tv4.setVisibility(View.INVISIBLE);
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        ada_login_email_tv5.setVisibility(View.INVISIBLE);
        ada_login_email_tv2.setVisibility(View.INVISIBLE);
        // On this layout, tv4 marks Facebook, tv3 Google, tv5 Device and tv2 Mobile. The same ids
        // mark different types on the other login layouts.
        if (BranelinSDKAccountType.Facebook.getName().equals(lastLoginType)) {
            ada_login_email_tv4.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Google.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(lastLoginType)) {
            ada_login_email_tv5.setVisibility(View.VISIBLE);
        }else if (BranelinSDKAccountType.Mobile.getName().equals(lastLoginType)) {
            ada_login_email_tv2.setVisibility(View.VISIBLE);
        }

        // The unvalidated, untrimmed account text is passed on to prefill the forgot-password
        // form.
        login_select.findViewById(R.id.ada_login_email_tv0).setOnClickListener((v) -> {
            //忘记密码
            removeView(login_select);
            showForgetEmailUI(ada_link_email_et2.getText().toString());
        });

        // Register replaces this screen. Closing the register form returns here.
        login_select.findViewById(R.id.ada_tips_btn0).setOnClickListener((v) -> {
            BranelinSDKEvents.logCustomEvent("click_register_email", null);
            removeView(login_select);
            showRegisterEmailUI();
        });
        //客服
        login_select.findViewById(R.id.ada_account_center_rl0).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });

        // Checks run in order: agreement, non-blank account, password pattern, then email pattern.
        // So a bad password is reported before a bad email format.
        login_select.findViewById(R.id.ada_tips_btn1).setOnClickListener((v) -> {
            ViewUtil.hideKeyboard(getActivity());

            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            String account = ada_link_email_et2.getText().toString().trim();
            String pin = ada_link_email_et0.getText().toString().trim();
            if (StringUtil.isBlank(account)) {
                //用户名为空
                showToastViewWithView(getActivity().getString(R.string.uicore_email_isblank));
                return;
            }


            //正则表达式，密码长度6-16位数字和字母
            String regex = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            // Same 6-to-16 pattern as the reset forms.
            if (!pin.matches(regex)) {
                //密码长度是6-16位，数字和字母的组合
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            // Same email pattern as the bind, forgot and register forms.
            String regexEmail = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            //正则表达式，邮箱验证
            if (!account.matches(regexEmail)) {
                //账号格式不合法
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }


            // The loading view and the click event are added only after all checks pass.
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_email", new HashMap<>() {{put("priorityLoginType", "email");}});
            LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(account, pin);
            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    removeView(login_select);
                    // The email and password are saved to history only on success, after loginSucc
                    // has started the post-login flow.
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                    //登陆保存账号密码
                    HistoryAccount.saveAccount(getActivity(), account, pin);
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    // Only domain code 5202 closes this screen and shows the BlackAccount tip.
                    // That tip's confirm reopens the login screen through loginPopView. Any other
                    // failure leaves this screen open.
                    if (5202 == error.getDomainCode()) {
                        removeView(login_select);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });

        });
        //密码隐藏和显示按钮
        final boolean[] isPasswordVisible = {false};
        // The eye toggle unmasks the password with HideReturnsTransformationMethod and masks it
        // again with PasswordTransformationMethod. setCursorPosition keeps the caret in place.
        ada_link_email_iv2.setOnClickListener(v -> {
            isPasswordVisible[0] = !isPasswordVisible[0];
            if (isPasswordVisible[0]) {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang_on);
                //显示
                setCursorPosition(ada_link_email_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang);
                //隐藏
                setCursorPosition(ada_link_email_et0, PasswordTransformationMethod.getInstance());
            }
        });
        //facebook选项
        login_select.findViewById(R.id.ada_login_email_iv4).setOnClickListener((v) -> {
            // Third-party and guest logins set createAccount to true, so a new account can be
            // created on first use.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap<>() {{put("priorityLoginType", "email");}});
            addLoadingView(getActivity());
            LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
            // Requests account creation when none exists, the same as the guest and Google
            // options.
            loginWithFacebookRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    removeView(login_select);
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_select);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });

        //游客登录
        login_select.findViewById(R.id.ada_login_email_iv5).setOnClickListener(v -> {
            // Guest login by device. The success and failure handling match the other options.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_guest", new HashMap<>() {{put("priorityLoginType", "email");}});
            addLoadingView(getActivity());
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    // On device and Google success the screen is removed before the loading view.
                    // Email and Facebook do it in the opposite order. Both orders end with both
                    // views removed.
                    removeView(login_select);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_select);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }

            });
        });

        //google账号选项
        ada_login_email_iv3.setOnClickListener((v) -> {
            // Google login uses the field ada_login_email_iv3 assigned above, so this must run
            // after that assignment.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_google", new HashMap<>() {{put("priorityLoginType", "email");}});
            addLoadingView(getActivity());
            LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest = new LoginWithGooglePlayGameRequest();
            loginWithGooglePlayGameRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), loginWithGooglePlayGameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(login_select);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Google,getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_select);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });
        // The email screen lists only history entries that have a non-blank password. Mobile
        // logins are saved with a null password, so they are left out here and shown on the mobile
        // screen instead.
        List<Item> itemList = HistoryAccount.getHistoryAccount(getActivity());
        List<Item> itemListFilter = new ArrayList<>();
        for (Item item:itemList) {
            if(!StringUtil.isBlank(item.getAccount_password())){
                itemListFilter.add(item);
            }
        }
        // Null city views are passed. They are dereferenced only when a history name also appears
        // in the saved phone-code list.
        showHistoryAccount(ada_link_email_et2, ada_link_email_et0, ada_login_email_iv5, ada_login_email_listview0, itemListFilter, null, null);
        // The screen is added only after history prefill, so it first appears with the fields
        // already filled.
        addView(login_select);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap<>() {{put("priorityLoginType", "email");}});


    }


    /**
     * Facebook-first login screen. It offers Facebook, guest, Google and mobile login, plus a link
     * to the email screen. It is the default when the priority type is neither Email nor an
     * enabled Mobile.
     */
    public void showLoginFbUI() {
        // Read again so the marker below matches the latest saved login type.
        lastLoginType = PreferencesUtil.getString(getActivity(),"last_login");
        login_fb_ui = View.inflate(getActivity(), R.layout.ada_login_fb, null);
        TextView textView13 = login_fb_ui.findViewById(R.id.ada_login_email_tv4);
        ada_login_fb_logo = login_fb_ui.findViewById(R.id.ada_login_fb_logo);
        ada_login_email_tv3 = login_fb_ui.findViewById(R.id.ada_login_email_tv3);
        TextView ada_login_fb_tv1 = login_fb_ui.findViewById(R.id.ada_login_fb_tv1);
        TextView ada_login_email_tv5 = login_fb_ui.findViewById(R.id.ada_login_email_tv5);
        TextView ada_login_email_tv2 = login_fb_ui.findViewById(R.id.ada_login_email_tv2);
        ImageView ada_login_email_iv2 = login_fb_ui.findViewById(R.id.ada_login_email_iv2);
        RelativeLayout ada_login_fb_rl0 = login_fb_ui.findViewById(R.id.ada_login_fb_rl0);
        ada_login_email_iv3 = login_fb_ui.findViewById(R.id.ada_login_email_iv3);
        ImageView ada_common_bg_iv0 = login_fb_ui.findViewById(R.id.ada_common_bg_iv0);
        TextView ada_common_bg_tv0 = login_fb_ui.findViewById(R.id.ada_common_bg_tv0);
        RelativeLayout ada_login_fb_rl1 =login_fb_ui.findViewById(R.id.ada_login_fb_rl1);
        ada_common_bg_tv0.setText(R.string.uicore_login);

        // The close control is INVISIBLE, so this screen cannot be dismissed without logging in.
        ada_common_bg_iv0.setVisibility(View.INVISIBLE);
        //服务条款
        imageView13 = login_fb_ui.findViewById(R.id.ada_login_email_iv1);
        // Sets imageView13, the checkbox field that the Protocol tip updates on confirm.
        imageView13.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13.setOnClickListener(v -> {
            imageView13.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });

        //服务条款
        login_fb_ui.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0,0);
            }
        });
        //隐私政策
        login_fb_ui.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0,0);
            }
        });



        // Hides the mobile row entirely when mobile login is switched off.
        ada_login_fb_rl1.setVisibility(showMobile?View.VISIBLE:View.GONE);
        // The Facebook event here carries priorityLoginType "facebook". The same button on the
        // email and mobile screens reports "email" and "phone", so events tell apart the screen
        // they came from.
        ada_login_fb_rl0.setOnClickListener((v) -> {
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap<>() {{put("priorityLoginType", "facebook");}});
            addLoadingView(getActivity());
            LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
            loginWithFacebookRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(login_fb_ui);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Facebook,getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_fb_ui);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });


        //客服
        login_fb_ui.findViewById(R.id.ada_account_center_rl0).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });

        //游客登录
        login_fb_ui.findViewById(R.id.ada_login_email_iv5).setOnClickListener(v -> {
            // Guest login with account creation. A 5202 failure closes this screen before the
            // BlackAccount tip.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_guest", new HashMap<>() {{put("priorityLoginType", "facebook");}});
            addLoadingView(getActivity());
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(login_fb_ui);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Device,getActivity().getString(R.string.uicore_Login_uccess));
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_fb_ui);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });

//跳转邮箱登录界面
        login_fb_ui.findViewById(R.id.ada_login_email_iv4).setOnClickListener((v) -> {
            // Opening the email screen needs no agreement. That screen's own buttons check it.
            BranelinSDKEvents.logCustomEvent("click_email", new HashMap<>() {{put("priorityLoginType", "facebook");}});
            removeView(login_fb_ui);
            showLoginEmailUI();
        });

        //google账号选项
        ada_login_email_iv3.setOnClickListener((v) -> {
            // Uses the field assigned from this layout's iv3 id, which is Google here.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_google", new HashMap<>() {{put("priorityLoginType", "facebook");}});
            addLoadingView(getActivity());
            LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest = new LoginWithGooglePlayGameRequest();
            loginWithGooglePlayGameRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), loginWithGooglePlayGameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(login_fb_ui);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Google, getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(login_fb_ui);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });


        });

        //手机登录
        ada_login_email_iv2.setOnClickListener((v) -> {
            // Switching to mobile login logs the event after the new screen is built.
            removeView(login_fb_ui);
            showLoginMobileUI();
            BranelinSDKEvents.logCustomEvent("click_phone", new HashMap<>() {{put("priorityLoginType", "facebook");}});
        });


        //显示最近一次登录方式
        textView13.setVisibility(View.INVISIBLE);
        // The Facebook marker starts GONE while the others start INVISIBLE, so the Facebook row
        // takes no space unless it was the last login.
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        ada_login_fb_tv1.setVisibility(View.GONE);
        ada_login_email_tv5.setVisibility(View.INVISIBLE);
        ada_login_email_tv2.setVisibility(View.INVISIBLE);
        // On this layout, tv3 marks Google, tv5 Device, fb_tv1 Facebook, tv4 Email and tv2 Mobile.
        if (BranelinSDKAccountType.Google.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(lastLoginType)) {
            ada_login_email_tv5.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Facebook.getName().equals(lastLoginType)) {
            ada_login_fb_tv1.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Email.getName().equals(lastLoginType)) {
            textView13.setVisibility(View.VISIBLE);
        }else if (BranelinSDKAccountType.Mobile.getName().equals(lastLoginType)) {
            ada_login_email_tv2.setVisibility(View.VISIBLE);
        }

        // The screen is added once every listener and marker is set.
        addView(login_fb_ui);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap<>() {{put("priorityLoginType", "facebook");}});

    }

    /**
     * Mobile login screen. The user enters a number with a country prefix and a code sent by SMS,
     * or picks Facebook, guest, Google or the email screen. History shows only password-less
     * entries, and a picked entry can restore its saved dial code.
     */
    public void showLoginMobileUI() {
        lastLoginType = PreferencesUtil.getString(getActivity(),"last_login");
        view_login_mobile = View.inflate(getActivity(), R.layout.ada_login_mobile, null);
        TextView ada_common_bg_tv0 = view_login_mobile.findViewById(R.id.ada_common_bg_tv0);
        ada_login_mb_logo = view_login_mobile.findViewById(R.id.ada_login_mb_logo);

        RelativeLayout ada_link_mobile_rl0 = view_login_mobile.findViewById(R.id.ada_link_mobile_rl0);
        ListView ada_login_email_listview1 = view_login_mobile.findViewById(R.id.ada_login_email_listview1);
        ImageView ada_listview_itme_iv0 = view_login_mobile.findViewById(R.id.ada_listview_itme_iv0);
        ImageView ada_login_email_iv7 = view_login_mobile.findViewById(R.id.ada_login_email_iv7);
        TextView ada_listview_itme_tv0 = view_login_mobile.findViewById(R.id.ada_listview_itme_tv0);
        // Wired before the default is applied, so the header starts from defaultCityIconTxt.
        showCityCode(ada_link_mobile_rl0, ada_login_email_iv7, ada_listview_itme_iv0, ada_listview_itme_tv0, ada_login_email_listview1, ItemCityCode.itemCityCodeList);
        //初始国家代码
        ItemCityCode.defaultCityIconTxt(ada_listview_itme_iv0, ada_listview_itme_tv0);

        //手机号
        EditText ada_login_mobile_et0 = view_login_mobile.findViewById(R.id.ada_login_mobile_et0);
        //验证码
        EditText ada_link_email_et1 = view_login_mobile.findViewById(R.id.ada_link_email_et1);
        //获取手机记录账号
        ListView historyAccount = view_login_mobile.findViewById(R.id.ada_login_email_listview0);
        // Arrow that opens the mobile history dropdown.
        ImageView ada_login_email_iv6 = view_login_mobile.findViewById(R.id.ada_login_email_iv6);
        //最近一次登录
        ada_login_email_tv3 = view_login_mobile.findViewById(R.id.ada_login_email_tv2);
        // Send-code label. A countdown runs on it after each successful request.
        TextView ada_link_email_tv00 = view_login_mobile.findViewById(R.id.ada_link_email_tv0);

        //隐藏x
        view_login_mobile.findViewById(R.id.ada_common_bg_iv0).setVisibility(View.GONE);
        //服务条款
        view_login_mobile.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                MyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getUserPolicyURL(), getActivity().getString(R.string.uicore_terms), 0,0);
            }
        });
        //隐私政策
        view_login_mobile.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                PrivacyWebViewActivity.startActivityWithTitle(getActivity(), TermManager.getInstance().getPrivacyPolicyURL(), getActivity().getString(R.string.uicore_privacy), 0,0);
            }
        });
        view_login_mobile.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });

        //跳转邮箱登录界面
        view_login_mobile.findViewById(R.id.ada_login_email_iv4).setOnClickListener((v) -> {
            // The email switch has no agreement check and logs no event.
            removeView(view_login_mobile);
            showLoginEmailUI();
        });
        //服务条款
        imageView13_login_sel = view_login_mobile.findViewById(R.id.ada_login_email_iv1);
        TextView textView0 = view_login_mobile.findViewById(R.id.ada_login_email_tv4);
        TextView textView1 = view_login_mobile.findViewById(R.id.ada_login_email_tv3);
        TextView ada_login_email_tv5 = view_login_mobile.findViewById(R.id.ada_login_email_tv5);
        // The field is assigned the view with id ada_login_email_iv2, which is this screen's
        // Google option. The listener below depends on it.
        ada_login_email_iv3 = view_login_mobile.findViewById(R.id.ada_login_email_iv2);

        ada_common_bg_tv0.setText(R.string.login_mobile);
        // The checkbox field is shared with the email screen. The Protocol tip updates whichever
        // screen set it last.
        imageView13_login_sel.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13_login_sel.setOnClickListener(v -> {
            imageView13_login_sel.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });


        // Four markers are hidden first. No branch handles Mobile, so the current login type never
        // shows a marker here.
        textView0.setVisibility(View.INVISIBLE);
        textView1.setVisibility(View.INVISIBLE);
        ada_login_email_tv5.setVisibility(View.INVISIBLE);
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        // On this layout, tv4 marks Email, tv3 Facebook, tv5 Device, and the field
        // ada_login_email_tv3 (id tv2) marks Google.
        if (BranelinSDKAccountType.Email.getName().equals(lastLoginType)) {
            textView0.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Facebook.getName().equals(lastLoginType)) {
            textView1.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(lastLoginType)) {
            ada_login_email_tv5.setVisibility(View.VISIBLE);
        }else if (BranelinSDKAccountType.Google.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        }

        //客服
        view_login_mobile.findViewById(R.id.ada_account_center_rl0).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View view) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });


        // The code request needs only a non-blank number. The prefix comes from the picker label
        // at the moment of the click.
        ada_link_email_tv00.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                String ognPhone = ada_login_mobile_et0.getText().toString().trim();
                if (StringUtil.isBlank(ognPhone)) {
                    showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                    return;
                }
                addLoadingView(getActivity());
                // The click event is logged after the request is sent, whatever the result.
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + ognPhone, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        ViewUtil.countTimer(getActivity(),ada_link_email_tv00, getActivity().getString(R.string.uicore_send),0,0, 60).start();
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }
                });
                //埋点
                BranelinSDKEvents.logCustomEvent("click_phone_code", null);
            }
        });

        // Checks run in order: agreement, non-blank number, non-blank code.
        view_login_mobile.findViewById(R.id.ada_link_email_btn0).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                ViewUtil.hideKeyboard(getActivity());
                if (!read) {
                    showTipsUI(TipEnum.Protocol);
                    return;
                }

                String account = ada_login_mobile_et0.getText().toString().trim();
                String pin = ada_link_email_et1.getText().toString().trim();
                if (StringUtil.isBlank(account)) {
                    showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                    return;
                }

                if (StringUtil.isBlank(pin)) {
                    //验证码为空
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                    return;
                }
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_phone", new HashMap<>() {{put("priorityLoginType", "phone"); }});
                // The full number is the prefix from the picker plus the trimmed input. The two
                // boolean arguments are true and false, and account creation is enabled on the
                // line below.
                LoginWithMobileRequest loginWithEmailRequest = new LoginWithMobileRequest(ItemCityCode.relaPhoneBefore(ada_listview_itme_tv0) + account,pin, true,false);
                loginWithEmailRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        removeView(view_login_mobile);
                        // loginSucc runs first. The history and dial code are saved afterwards in
                        // the same callback.
                        loginSucc(result.getAccessToken(),BranelinSDKAccountType.Mobile,getActivity().getString(R.string.uicore_Login_uccess));
                        //登陆保存账号
                        HistoryAccount.saveAccount(getActivity(), account, null);
                        // The dial code is stored under the bare number, without the prefix.
                        // showHistoryAccount matches that number against the history entry to
                        // restore the flag.
                        HistoryAccount.savePhoneCode(getActivity(),account,ada_listview_itme_tv0.getText().toString());
                    }
                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (5202 == error.getDomainCode()) {
                            removeView(view_login_mobile);
                            //黑名单
                            showTipsUI(TipEnum.BlackAccount);
                        }
                    }
                });


            }
        });

        //facebook选项
        view_login_mobile.findViewById(R.id.ada_login_email_iv3).setOnClickListener((v) -> {
            // Facebook login from the mobile screen. Its events use priorityLoginType "phone".
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap<>() {{put("priorityLoginType", "phone");}});
            addLoadingView(getActivity());
            LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
            loginWithFacebookRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    removeView(view_login_mobile);
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(view_login_mobile);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });

        //游客登录
        view_login_mobile.findViewById(R.id.ada_login_email_iv5).setOnClickListener(v -> {
            // Guest login with account creation, handled like the other options.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_guest", new HashMap<>() {{put("priorityLoginType", "phone");}});
            addLoadingView(getActivity());
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(view_login_mobile);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Device,getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(view_login_mobile);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });

        //google账号选项
        ada_login_email_iv3.setOnClickListener((v) -> {
            // Google login through the reassigned field. A 5202 failure closes this screen before
            // the tip.
            if (!read) {
                showTipsUI(TipEnum.Protocol);
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_google", new HashMap<>() {{put("priorityLoginType", "phone");}});
            addLoadingView(getActivity());
            LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest = new LoginWithGooglePlayGameRequest();
            loginWithGooglePlayGameRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), loginWithGooglePlayGameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(view_login_mobile);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Google, getActivity().getString(R.string.uicore_Login_uccess));
                }
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == error.getDomainCode()) {
                        removeView(view_login_mobile);
                        //黑名单
                        showTipsUI(TipEnum.BlackAccount);
                    }
                }
            });
        });
        // Keeps only entries with a blank password, the reverse of the email screen's filter.
        List<Item> itemList = HistoryAccount.getHistoryAccount(getActivity());
        List<Item> itemListFilter = new ArrayList<>();
        for (Item item:itemList) {
            if(StringUtil.isBlank(item.getAccount_password())){
                itemListFilter.add(item);
            }
        }
        // The real city views are passed, so picking a history entry can restore its flag and
        // code.
        showHistoryAccount(ada_login_mobile_et0, ada_link_email_et1, ada_login_email_iv6, historyAccount, itemListFilter,ada_listview_itme_iv0,ada_listview_itme_tv0);


        // The screen is added once all listeners are wired and history is prefilled.
        addView(view_login_mobile);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap<>() {{put("priorityLoginType", "phone");}});

    }

    /**
     * 显示登录ui
     */
    @Override
    public void showLoginView() {
        // Entry point for showing login. The online switch is refreshed first. When the flag is
        // set, the manual login screen opens. Otherwise the stored token is verified, or a device
        // login is tried, with tips for each failure.
        getOnlineLoginParam();
        //本地标记需要显示登录界面
        if (PreferencesUtil.getBoolean(getActivity(), "main_login_ui_status")) {
            loginPopView();
        }
        //否则尝试自动登录
        else {
            // The loading view covers the whole automatic attempt. Each callback removes it before
            // it shows anything else.
            addLoadingView(getActivity());
            BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
            // With no stored token, a guest login with account creation is tried right away.
            if (accessToken == null) {
                LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
                loginWithDeviceRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        loginSucc(result.getAccessToken(),BranelinSDKAccountType.Device,getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (5202 == error.getDomainCode()) {
                            //黑名单
                            showTipsUI(TipEnum.BlackAccount);
                        } else if (error.getClientCode() == 100010) { //网络断开
                            //断网点击重试按钮自动登录
                            showTipsUI(TipEnum.NetWorkError);
                        } else {
                            //游客登录失败
                            showTipsUI(TipEnum.DeviceLogin);
                        }
                    }
                });
            } else {
                // The stored session token is verified. On success the result token is passed to
                // loginSucc with the manager's last login type and the automatic-login toast.
                BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), accessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                    @Override
                    public void success(BranelinSDKAccessToken result) {
                        removeLoadingView(getActivity());
                        // The type comes from the login manager, not from the "last_login"
                        // preference that loginSucc writes.
                        BranelinSDKAccountType channelType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                        loginSucc(result,channelType, getActivity().getString(R.string.uicore_Automatically_Login));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // Failures are checked in order: domain code 5202 shows BlackAccount,
                        // client code 100010 shows NetWorkError, an only-device account retries
                        // guest login, and anything else opens the manual login screen.
                        removeLoadingView(getActivity());

                        if (5202 == error.getDomainCode()) {
                            //黑名单
                            showTipsUI(TipEnum.BlackAccount);
                        } else if (error.getClientCode() == 100010) { //网络断开
                            //断网点击重试按钮自动登录
                            showTipsUI(TipEnum.NetWorkError);
                        } else if (BaseView.isOnlyDevice()) {
                            //游客账户直接登录
                            addLoadingView(getActivity());
                            // For an only-device account the session is replaced by a new device
                            // login instead of showing the login screen. A new loading view is
                            // added because the previous one was already removed.
                            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
                            loginWithDeviceRequest.setCreateAccount(true);
                            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                @Override
                                public void success(BranelinSDKLoginResult result) {
                                    removeLoadingView(getActivity());
                                    loginSucc(result.getAccessToken(),BranelinSDKAccountType.Device,getActivity().getString(R.string.uicore_Login_uccess));
                                }

                                @Override
                                public void failure(BranelinSDKError error) {
                                    removeLoadingView(getActivity());
                                    if (5202 == error.getDomainCode()) {
                                        //黑名单
                                        showTipsUI(TipEnum.BlackAccount);
                                    } else if (error.getClientCode() == 100010) { //网络断开
                                        //断网点击重试按钮自动登录
                                        showTipsUI(TipEnum.NetWorkError);
                                    } else {
                                        //游客登录失败
                                        showTipsUI(TipEnum.DeviceLogin);
                                    }
                                }
                            });
                        } else {//自动登录失败展示登录ui
                            // Falls back to manual login. loginPopView also sets the flag, so
                            // later calls skip automatic login too.
                            loginPopView();
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * 打开注册界面ui
     */
    public void showRegisterEmailUI() {
        // Email registration form. It requests a code, then makes two login calls: a verify-only
        // call to detect an existing account, and a create call that uses the auth code returned
        // by the first.
        View gameActivity = View.inflate(getActivity(), R.layout.ada_register_email, null);
        TextView ada_common_bg_tv0 = gameActivity.findViewById(R.id.ada_common_bg_tv0);
        // Tapping outside the inputs only hides the keyboard.
        gameActivity.findViewById(R.id.ada_link_email_rl2).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        // Closing returns to the email login screen, which was removed before this form opened.
        gameActivity.findViewById(R.id.ada_common_bg_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(gameActivity);
            showLoginEmailUI();
        });
        EditText ada_link_email_et2 = gameActivity.findViewById(R.id.ada_link_email_et2);
        EditText ada_link_email_et1 = gameActivity.findViewById(R.id.ada_link_email_et1);
        EditText ada_link_email_et0 = gameActivity.findViewById(R.id.ada_link_email_et0);
        TextView ada_link_email_tv0 = gameActivity.findViewById(R.id.ada_link_email_tv0);
        Button ada_link_email_btn0 = gameActivity.findViewById(R.id.ada_link_email_btn0);
        ImageView ada_link_email_iv2 = gameActivity.findViewById(R.id.ada_link_email_iv2);

        ada_common_bg_tv0.setText(R.string.uicore_register);

        // The code is requested for the address in the email field, after the email pattern check.
        ada_link_email_tv0.setOnClickListener((v) -> {
            String account = ada_link_email_et2.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱
            if (!account.matches(regex)) {
                //账号格式不合法
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap<>() {{put("type", "register");}});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), account, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(),ada_link_email_tv0,  getActivity().getString(R.string.uicore_send),0,0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });

        // Same one-element toggle state as the other forms, but this form uses icon_eye and
        // v2_icon_close as its eye images.
        final boolean[] isPasswordVisible = {false};
        ada_link_email_iv2.setOnClickListener(v -> {
            isPasswordVisible[0] = !isPasswordVisible[0];
            if (isPasswordVisible[0]) {
                ada_link_email_iv2.setImageResource(R.drawable.icon_eye);
                //显示
                setCursorPosition(ada_link_email_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                ada_link_email_iv2.setImageResource(R.drawable.v2_icon_close);
                //隐藏
                setCursorPosition(ada_link_email_et0, PasswordTransformationMethod.getInstance());
            }
        });
        //隐藏
        ada_link_email_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Checks run in order: email pattern, non-blank code, non-blank password, password
        // pattern.
        ada_link_email_btn0.setOnClickListener((v) -> {
            ViewUtil.hideKeyboard(getActivity());
            String userEmail = ada_link_email_et2.getText().toString().trim();
            String verificationCode = ada_link_email_et1.getText().toString().trim();
            String password = ada_link_email_et0.getText().toString().trim();

            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";   //判断邮箱
            if (!userEmail.matches(regex)) {
                //账号格式不合法
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(verificationCode)) {
                //验证码为空
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(password)) {
                //密码为空
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            String regexPassword = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            //正则表达式，密码长度6-16位数字和字母
            if (!password.matches(regexPassword)) {
                //密码长度是6-16位，数字和字母的组合
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            addLoadingView(getActivity());
            // The first request has userVerify set and no createAccount. It only checks the
            // address and code and returns a verify result.
            LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(userEmail, password);
            loginWithEmailRequest.setCode(verificationCode);
            loginWithEmailRequest.setUserVerify(true);

            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    // A non-blank uid in the verify result means the address already belongs to an
                    // account. Registration stops with a toast and a fail_register event, and
                    // nothing is created.
                    if (!StringUtil.isBlank(result.getAccessToken().getUserVerifyResult().getUid())) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in));
                        //事件
                        BranelinSDKEvents.logCustomEvent("fail_register", new HashMap<>() {{put("email",userEmail);}});
                        return;
                    }
                    // The second request repeats the email, password and code, enables account
                    // creation, and carries the verify step's auth code.
                    LoginWithEmailRequest loginWithEmailRequest1 = new LoginWithEmailRequest(userEmail, password);
                    loginWithEmailRequest1.setCode(verificationCode);
                    loginWithEmailRequest1.setCreateAccount(true);
                    // The auth code links this creation to the verify result above.
                    loginWithEmailRequest1.setAuthCode(result.getAccessToken().getUserVerifyResult().getAuthCode());
                    BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest1, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            removeView(gameActivity);
                            // The register-success toast is passed to loginSucc. History is saved
                            // with the password, so the entry appears on the email screen.
                            loginSucc(result.getAccessToken(),BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Register_Success));
                            HistoryAccount.saveAccount(getActivity(), userEmail, password);
                            BranelinSDKEvents.logCustomEvent("success_register", new HashMap<>() {{put("email",userEmail);}});
                        }
                        @Override
                        public void failure(BranelinSDKError error) {
                            //埋点 邮箱注册失败
                            BranelinSDKEvents.logCustomEvent("fail_register", new HashMap<>() {{put("email",userEmail);}});
                            removeLoadingView(getActivity());
                            // A 5202 failure here shows a generic pop view with a confirm label,
                            // not the BlackAccount tip, so the form stays open underneath.
                            if (5202 == error.getDomainCode()) {
                                //黑名单
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                            }
                        }
                    });
                }

                @Override
                public void failure(BranelinSDKError error) {
                    // A failure of the verify step only removes loading and logs the event. The
                    // form stays open.
                    removeLoadingView(getActivity());
                    //埋点 邮箱注册失败
                    BranelinSDKEvents.logCustomEvent("fail_register", new HashMap<>() {{put("email",userEmail);}});
                }
            });
        });
        // The show event is logged after the form is added, with type "email".
        addView(gameActivity);
        BranelinSDKEvents.logCustomEvent("show_register", new HashMap<>() {{put("type", "email");}});
    }

    /**
     * 打开重置密码ui
     */
    public void showResetEmailUI() {
        // Starts empty. It is replaced only by the id of a linked Email account.
        String email = "";
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // When several Email accounts are linked, the last one in the list wins, because each
        // match overwrites email.
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            //从绑定账号中获取邮箱
            for (var v : accessToken.getLinkedAccount().getAccounts()) {
                if (v.getType() != null && BranelinSDKAccountType.Email.getName().equals(v.getType().getName())) {
                    email = v.getId();
                    LogUtil.i("ui", "email:" + v.toString());
                }
            }
        }
        // Without a linked email the reset cannot run, so the account center is reopened with a
        // toast instead.
        if (StringUtil.isBlank(email)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
            showAccountCenterUI();
            return;
        }
        View gameActivity = View.inflate(getActivity(), R.layout.ada_reset_email, null);
        //点击非输入框处收回键盘
        gameActivity.findViewById(R.id.ada_link_email_rl2).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        //发送给
        TextView ada_reset_email_tv0 = gameActivity.findViewById(R.id.ada_reset_email_tv0);
        //重新发送
        TextView ada_link_email_tv0 = gameActivity.findViewById(R.id.ada_link_email_tv0);
        //标题
        TextView ada_common_bg_tv0 = gameActivity.findViewById(R.id.ada_common_bg_tv0);
        //验证码
        EditText ada_link_email_et1 = gameActivity.findViewById(R.id.ada_link_email_et1);
        //新密码
        EditText ada_link_email_et0 = gameActivity.findViewById(R.id.ada_link_email_et0);
        //眼睛
        ImageView ada_link_email_iv2 = gameActivity.findViewById(R.id.ada_link_email_iv2);

        ada_common_bg_tv0.setText(R.string.uicore_reset_password);
        // A final copy of email, needed because lambdas can only capture effectively final locals
        // and email is reassigned above.
        String finalemail = email;
        // The resend control always uses the linked address. There is no input field for it.
        ada_link_email_tv0.setOnClickListener((v) -> {
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap<>() {{put("type", "forgotreset");}});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), finalemail, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    ViewUtil.countTimer(getActivity(),ada_link_email_tv0,getActivity().getString(R.string.uicore_send),0,0, 60).start();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });


        // Checks run in order: non-blank code, non-blank password, password pattern. There is no
        // confirm-password field on this form.
        gameActivity.findViewById(R.id.ada_link_email_btn0).setOnClickListener(v -> {
            String verificationCode = ada_link_email_et1.getText().toString().trim();
            String password = ada_link_email_et0.getText().toString().trim();
            if (StringUtil.isBlank(verificationCode)) {
                //验证码为空
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(password)) {
                //密码为空
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            String regexPassword = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!password.matches(regexPassword)) {
                //密码长度是6-16位，数字和字母的组合
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            addLoadingView(getActivity());
            // On success the toast comes first, then loading and the form are removed, and the
            // account center is rebuilt.
            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), finalemail, password, verificationCode, new BranelinSDKCallback<String>() {
                @Override
                public void success(String result) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                    removeLoadingView(getActivity());
                    removeView(gameActivity);
                    // Returns to the account center, which was removed before this form opened.
                    showAccountCenterUI();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }
            });
        });
        //隐藏
        ada_link_email_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //邮箱用户名最后两位用**遮挡
        String userName = finalemail.substring(0, finalemail.indexOf("@"));
        // The masked text keeps all but the last two characters before "@", replaces them with
        // "**", and keeps the domain. A 5-character local part keeps 3 characters. A local part of
        // 1 or 2 characters becomes just "**" through Math.max(0, ...).
        String userDomain = finalemail.substring(finalemail.indexOf("@"));
        String s = finalemail.substring(0, Math.max(0, userName.length() - 2)) + "**" + userDomain;
        // The masked address is placed on a new line after the sent-to text.
        ada_reset_email_tv0.setText(String.format(getActivity().getString(R.string.uicore_The_code_has_been_sent_to) + "\n %s", s));
        gameActivity.findViewById(R.id.ada_common_bg_iv0).setOnClickListener(v -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(gameActivity);
            showAccountCenterUI();
        });

        // Toggle state for the single new-password field.
        final boolean[] isPasswordVisible = {false};
        ada_link_email_iv2.setOnClickListener(v -> {
            isPasswordVisible[0] = !isPasswordVisible[0];
            if (isPasswordVisible[0]) {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang_on);
                //显示
                setCursorPosition(ada_link_email_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                ada_link_email_iv2.setImageResource(R.drawable.ada_yincang);
                //隐藏
                setCursorPosition(ada_link_email_et0, PasswordTransformationMethod.getInstance());
            }
        });

        //初始直接发送验证码
        addLoadingView(getActivity());
        // A code is sent once as soon as the form opens, and the same countdown starts on the
        // resend label.
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), finalemail, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                ViewUtil.countTimer(getActivity(),ada_link_email_tv0,getActivity().getString(R.string.uicore_send),0,0, 60).start();
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
        addView(gameActivity);
        BranelinSDKEvents.logCustomEvent("show_reset_password", null);
    }

    /**
     * 显示弹窗内容
     */
    public enum TipEnum {
        /**
         * There are eight tip kinds. showTipsUI builds one per call, and LockAccount is the only
         * kind that can skip showing a dialog.
         */
        DeviceSwitch, NoDeviceSwitch, Protocol, LockAccount, DeviceLogin, NetWorkError,BlackAccount, TokenInvalid
    }

    /**
     * Passes null token and listener. LockAccount reads the token, so it must use the
     * three-argument form, as loginSucc does.
     */
    public void showTipsUI(TipEnum te) {
        showTipsUI(te, null, null);
    }

    /**
     * Handler of the LockAccount countdown. Each gray-list tip replaces it, and both its confirm
     * button and onDestroyed clear its pending messages.
     */
    private Handler mHandler;

    /**
     * Builds a two-button tip dialog and adjusts its text and buttons for te. data is read only by
     * LockAccount, and listener only by LockAccount and TokenInvalid.
     */
    public void showTipsUI(TipEnum te, BranelinSDKAccessToken data, UIDismissListener listener) {
        View gameActivity = View.inflate(getActivity(), R.layout.ada_tips, null);
        // The close icon is hidden, so a tip can only be left through its buttons.
        gameActivity.findViewById(R.id.ada_common_bg_iv0).setVisibility(View.GONE);
        TextView ada_tips_tv0 = gameActivity.findViewById(R.id.ada_tips_tv0);
        TextView ada_common_bg_tv0 = gameActivity.findViewById(R.id.ada_common_bg_tv0);
        Button ada_tips_btn0 = gameActivity.findViewById(R.id.ada_tips_btn0);
        Button ada_tips_btn1 = gameActivity.findViewById(R.id.ada_tips_btn1);
        // Every case except LockAccount ends at the addView after the switch. LockAccount adds the
        // dialog itself or not at all, then returns.
        switch (te) {
            case DeviceSwitch:
                //确认切换
                ada_tips_tv0.setText(R.string.uicore_Do_you_want_to_switch_account);
                ada_tips_btn0.setText(R.string.uicore_cancel);
                // Cancel only closes the tip and logs a close event.
                ada_tips_btn0.setOnClickListener((v) -> {
                    //埋点
                    removeView(gameActivity);
                    BranelinSDKEvents.logCustomEvent("close_qiehuan_tips",new HashMap<>() {{put("type", "guest");}});
                });
                // Confirm sets the flag so the next showLoginView opens the login screen, closes
                // the account center, and sends Logout with an empty value.
                ada_tips_btn1.setOnClickListener((v) -> {
                    removeView(gameActivity);
                    PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                    //埋点
                    BranelinSDKEvents.logCustomEvent("click_confirm",  new HashMap<>() {{put("type", "guest");}});
                    removeView(account_center);
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.Logout,"");
                    }
                });
                // Countdown of 10000 ms with 1000 ms ticks. The confirm button stays unclickable
                // and shows seconds left until onFinish restores it. The first tick sets the
                // label, because no text was set before start.
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {//总时长,计时的时间间隔
                    //每次计时调用
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the seconds. For example, 7400 ms left shows "7s
                        // ".
                        ada_tips_btn1.setText(String.format("%ds ", millisUntilFinished / 1000));
                        ada_tips_btn1.setClickable(false); //防止重复点击
                        ada_tips_btn1.setBackground(getActivity().getDrawable(R.drawable.btn_wait));
                    }

                    //计时完毕时调用
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the confirm label, clickability and normal
                        // background are restored.
                        ada_tips_btn1.setText(R.string.uicore_confirm);
                        ada_tips_btn1.setClickable(true);
                        ada_tips_btn1.setBackground(getActivity().getDrawable(R.drawable.youlan_peabattle_btn));
                    }
                }.start();
                BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap<>() {{put("type", "guest");}});
                break;
            // Same switch confirmation without the countdown. The confirm button is usable at
            // once.
            case NoDeviceSwitch:
                ada_tips_tv0.setText(R.string.uicore_Do_you_want_to_switch_account);
                ada_tips_btn0.setText(R.string.uicore_cancel);
                ada_tips_btn1.setText(R.string.uicore_confirm);
                ada_tips_btn0.setOnClickListener((v) -> {
                    //埋点
                    removeView(gameActivity);
                    BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap<>() {{put("type", "normal");}});
                });
                ada_tips_btn1.setOnClickListener((v) -> {
                    removeView(gameActivity);
                    PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                    //埋点
                    BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap<>() {{put("type", "normal");}});
                    removeView(account_center);
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.Logout,"");
                    }
                });
                //埋点
                BranelinSDKEvents.logCustomEvent("show_qiehuan_tips",  new HashMap<>() {{put("type", "normal");}});
                break;
            // Only a confirm button. Confirming closes the tip and reopens the manual login
            // screen.
            case BlackAccount:
                //确认
                ada_tips_btn0.setVisibility(View.GONE);
                ada_tips_tv0.setText(R.string.uicore_Your_account_has_been_blocked);
                ada_tips_btn1.setText(R.string.uicore_confirm);
                // The blacklist event is logged on confirm, not when the tip is shown.
                ada_tips_btn1.setOnClickListener((v) -> {
                    removeView(gameActivity);
                    //返回登录界面
                    loginPopView();
                    //埋点 黑名单
                    BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap<>() {{put("type", "blacklist");}});
                });
                break;
            // Both kinds share one retry dialog. Only the event and the message text depend on te.
            case DeviceLogin:
            case NetWorkError:
                if (te == TipEnum.NetWorkError) {
                    //埋点
                    BranelinSDKEvents.logCustomEvent("show_net_tips", null);
                    ada_tips_tv0.setText(R.string.uicore_Poor_network_Click_to_retry);
                } else {
                    //埋点
                    BranelinSDKEvents.logCustomEvent("show_device_login_failed_tips",null);
                    ada_tips_tv0.setText(R.string.uicore_login_failed_Click_to_retry);
                }

                //确认
                ada_tips_btn0.setVisibility(View.GONE);
                ada_tips_btn1.setText(R.string.uicore_retry);
                ada_tips_btn1.setOnClickListener((v) -> {
                    //重新设置登录ui
                    removeView(gameActivity);
                    BranelinSDKEvents.logCustomEvent("click_retry", null);
                    // Retry runs showLoginView again, so it again chooses between the login screen
                    // and automatic login from the saved flag.
                    showLoginView();
                });
                break;
            // Only a relogin button, which calls listener when one is given. The single-argument
            // showTipsUI passes none.
            case TokenInvalid:
                BranelinSDKEvents.logCustomEvent("show_token_tips", null);
                //确认
                ada_tips_btn0.setVisibility(View.GONE);
                ada_tips_tv0.setText(R.string.uicore_Current_login_invalid_Please_relogin);
                ada_tips_btn1.setText(R.string.uicore_Relogin);
                ada_tips_btn1.setOnClickListener((v) -> {
                    //埋点
                    BranelinSDKEvents.logCustomEvent("click_token_confirm", null);
                    removeView(gameActivity);
                    if (listener != null) {
                        listener.onDismiss(null);
                    }
                });
                break;
            // Shows a countdown only when the token is gray-listed and its suspend time, in epoch
            // seconds like currentTimeMillis/1000, is still in the future. Otherwise listener runs
            // at once and no dialog is added.
            case LockAccount:
                //灰名单且封禁时间未到时弹出倒计时提示
                if (data.getExtValue().isIs_gray() && data.getExtValue().getSuspended_time() > System.currentTimeMillis() / 1000) {
                    //确认
                    ada_tips_btn0.setVisibility(View.GONE);
                    // Only a confirm button. It is the one way to continue the login, because it
                    // calls the listener.
                    ada_tips_btn1.setText(R.string.uicore_confirm);
                    String bofore = getActivity().getString(R.string.uicore_The_system_has_detected_abnormal_activity);
                    String mid = getActivity().getString(R.string.uicore_And_it_will_be_blocked_after);
                    String after = getActivity().getString(R.string.uicore_To_ensure_the_security_of_your_account);


                    // Confirm stops the countdown before continuing, so the handler does not keep
                    // re-posting after the dialog is gone.
                    ada_tips_btn1.setOnClickListener((v) -> {
                        removeView(gameActivity);
                        //关闭定时器
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        if (listener != null) {
                            listener.onDismiss(null);
                        }
                    });

                    // Each message recomputes the seconds left from the clock and the suspend
                    // time, redraws the text, and posts the next update one second later while
                    // time remains.
                    mHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            // Clamped at 0. For example, 3725 seconds left gives hour 1, leaving
                            // 125 seconds, so minute 2 and 5 seconds: "1h:2m:5s".
                            int timeOfSecond = Math.max(0, (int) (data.getExtValue().getSuspended_time() - System.currentTimeMillis()/1000));
                            boolean counting = timeOfSecond > 0;
                            int hour = timeOfSecond / 3600;
                            timeOfSecond -= hour * 3600;
                            int minute = timeOfSecond / 60;
                            String t0 = hour + "h:";
                            String t1 = minute + "m:";
                            String t2 = (timeOfSecond - minute * 60) + "s";
                            // The three strings are joined with no separator, with the countdown
                            // placed in bold font markup between mid and after.
                            ada_tips_tv0.setText(Html.fromHtml(bofore + mid + "<b>" + "<font color=\"#ff2f2f\">" + t0 + t1 + t2 + "</font>" + "</b>" + after));
                            // At zero the final "0h:0m:0s" stays shown and no further message is
                            // posted. The dialog remains until confirm.
                            if (counting) {
                                sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    };
                    // The dialog is added before the first message is sent, so the first update
                    // changes a visible view.
                    addView(gameActivity);
                    //埋点
                    BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap<>() {{put("type", "graylist");}});
                    // Sends the first update right away instead of waiting a second.
                    mHandler.sendEmptyMessage(0);
                } else {
                    // A token that is not locked continues the login flow directly through the
                    // listener.
                    if (listener != null) {
                        listener.onDismiss(null);
                    }
                }
                // Returns instead of breaking, so the shared addView below never adds this dialog
                // a second time.
                return;
            // Agreement prompt shown when a login button is pressed with read false. Confirm
            // accepts the agreement, and cancel leaves it unaccepted.
            case Protocol:
                BranelinSDKEvents.logCustomEvent("show_gx_tips", null);
                //标题
                ada_common_bg_tv0.setText(R.string.uicore_tips);
                ada_tips_tv0.setText(R.string.uicore_According_to_the_relevant_agreement_of_the_platform);
                ada_tips_btn0.setText(R.string.uicore_cancel);
                ada_tips_btn1.setText(R.string.uicore_confirm);
                ada_tips_btn0.setOnClickListener((v) -> {
                    removeView(gameActivity);
                    //埋点
                    BranelinSDKEvents.logCustomEvent("click_gx_refuse", null);
                });
                ada_tips_btn1.setOnClickListener((v) -> {
                    removeView(gameActivity);
                    BranelinSDKEvents.logCustomEvent("click_gx_confirm", null);
                    // Setting read and updating both checkbox fields means the agreement shows as
                    // accepted on whichever login screen is open.
                    read = true;
                    if (imageView13 != null) {
                        imageView13.setImageResource(R.drawable.selected2);
                    }
                    if (imageView13_login_sel != null) {
                        imageView13_login_sel.setImageResource(R.drawable.selected2);
                    }
                });
                break;
        }

        // Adds the tip for every case that breaks out of the switch.
        addView(gameActivity);

    }





}
