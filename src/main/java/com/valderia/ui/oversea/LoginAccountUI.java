package com.valderia.ui.oversea;

import android.app.Activity;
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
import android.text.style.ForegroundColorSpan;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.inner.BaseViewHolder;
import com.valderia.ui.inner.ItemCityAdapter;
import com.valderia.ui.inner.ItemCityCode;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.HistoryAccount;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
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

public class LoginAccountUI extends BaseViewHolder {

    /**
     * Receives the converted access token once the login notice opened by loginSucc is dismissed.
     * showLoginView replaces it only when given a non-null listener, so the internal retries that
     * pass null keep the caller's listener in place.
     */
    public UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener;
    /**
     * Notified of account-center outcomes: links, account switch, account delete and
     * unread-message changes. It is set from showAccountCenter or setAccountCenterListener, where
     * a null argument is ignored, and it is cleared in onDestroyed.
     */
    public AccentCenterViewListener accentCenterViewListener;
    /**
     * Agreement checkbox state shared by the login screens, true by default. Login buttons check
     * it before anything else and, when it is false, open the "protocol" dialog instead of signing
     * in. That dialog's agree button sets it back to true, and the checkbox in showLoginBottomUI
     * toggles it.
     */
    public boolean read = true;
    /**
     * Remembers the last unread-message state reported by the customer callback, so an account
     * center built later can show or hide imageView18 to match before any new callback arrives.
     */
    public boolean customerUnread = false;
    /**
     * Loaded by getOnlineParams from sdk_params.switching.mobileLogin[0].show and false until that
     * entry is read. It gates the phone choice in loginPopView, the phone container in the login
     * bottom bar and the bind-phone row in the account center.
     */
    private boolean showMobile;  //控制手机号显示

    /**
     * Written here only by the agreement dialog, which sets its agreed icon when the field is
     * non-null, and by onDestroyed.
     */
    public ImageView imageView13;
    /**
     * Agreement checkbox of the most recently built login screen, captured in showLoginBottomUI so
     * the agreement dialog can switch it to the agreed icon after the user accepts.
     */
    public ImageView imageView13_login_sel;
    /**
     * Unread-message dot of the account center. It stays null until show_account_center runs,
     * which is why both unread handlers null-check it before changing its visibility.
     */
    public ImageView imageView18;
    /**
     * Current account-center view. It is kept as a field so that the delete-account callback and
     * the switch-account dialog can remove it even though they run outside show_account_center.
     */
    public View account_center;
    /**
     * Row that starts Google Play Games linking in the account center; it is disabled when that
     * link type is already present on the token or once linking succeeds.
     */
    public ConstraintLayout constraintLayout8;
    /**
     * Google login icon and its last-login marker on the newest login bottom bar; the marker
     * becomes visible when "last_login" holds the Google type name.
     */
    public ImageView olb_iv1;
    public TextView olb_tv1;
    /**
     * Switch-account button of the account center; its click opens either the guest or the
     * non-guest switch dialog, chosen from the linked accounts.
     */
    public Button button3;
    /**
     * Receives customer-service events. It is registered in the constructor and removed in
     * onDestroyed, and the views it touches may not exist yet when it fires, so the unread
     * handlers null-check imageView18.
     */
    private BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback = new BranelinSDKCustomerUnreadMessageCallback() {
        @Override
        public void deleteAccountSuccess() {
            BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
            removeView(account_center);
            if (accentCenterViewListener != null) {
                accentCenterViewListener.deleteSuccessful();
            }
            if (baseView.uiListener != null) {
                baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
            }
            baseView.logoutFinishUI();
        }

        @Override
        public void onUnreadMessageNull() {
            if (imageView18 != null) {
                imageView18.setVisibility(View.INVISIBLE);
            }
            customerUnread = false;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageNull();
            }
        }

        @Override
        public void onUnreadMessageUpdate(Map<String, Integer> change) {
            if (imageView18 != null) {
                imageView18.setVisibility(View.VISIBLE);
            }
            customerUnread = true;
            if (accentCenterViewListener != null) {
                accentCenterViewListener.onUnreadMessageUpdate();
            }
        }
    };

    /**
     * Registers the unread callback as soon as the holder exists, so unread state is tracked
     * before any account center is built.
     */
    public LoginAccountUI(BaseView baseView) {
        super(baseView);
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(this.branelinSDKCustomerUnreadMessageCallback);
    }

    @Override
    public void onDestroyed() {
        this.loginListener = null;
        this.accentCenterViewListener = null;

        this.imageView13 = null;
        this.imageView13_login_sel = null;
        this.imageView18 = null;
        this.account_center = null;
        this.constraintLayout8 = null;
        this.button3 = null;

        BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(this.branelinSDKCustomerUnreadMessageCallback);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Wires the email/account login's saved-account dropdown. The arrow icon's tag holds the
     * drawable it currently shows (input_close, input_down or input_up) and decides what a tap
     * does. Tapping a row fills both fields, a row's delete icon rewrites "history_account", and
     * list.get(0), the newest entry from getHistoryAccount, pre-fills the form. Focus turns the
     * arrow into a clear button while the user types.
     */
    public void add_image_close(@NonNull final EditText editText, final EditText editText_pwd, @NonNull final ImageView imageView, final ListView listView, final List<Item> list) {
        // Delete callback from the adapter row. If the deleted name is the one in the account
        // field, both fields are cleared, then each entry of list whose name differs is written
        // back to "history_account".
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, list, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {
                if (account_name.equals(editText.getText().toString().trim())) {
                    editText.setText("");
                    editText_pwd.setText("");
                }
                JSONArray jsonArray = new JSONArray();
                for (Item item : list) {
                    JSONObject jsonObject = new JSONObject();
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
                // An empty result removes the key, so the next getHistoryAccount finds no value
                // and returns an empty list.
                if (jsonArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
                }
            }
        }));
        // Picking a saved entry fills name and password and collapses the list, resetting the
        // arrow to input_down so the next tap reopens it.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText(list.get(position).getAccount_name());
                editText_pwd.setText(list.get(position).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
            }
        });
        // Pre-fills with the first entry, which getHistoryAccount makes the most recently saved
        // one; an empty list leaves both fields untouched.
        if (list.size() > 0) {
            editText.setText(list.get(0).getAccount_name());
            editText_pwd.setText(list.get(0).getAccount_password());
        }

        // The tag has to be set alongside the image because the click handler reads the state back
        // from the tag, not from the drawable.
        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);

        // Three states: input_close clears only the account field; input_down opens the list and
        // flips to input_up; input_up closes it and flips back. Casting the tag to int relies on
        // one of the setTag calls having run, which the lines above ensure.
        imageView.setOnClickListener(view -> {
            int tag = (int) imageView.getTag();
            if (tag == R.drawable.input_close) {
                LogUtil.i("ui", "imageView getTag:input_close");
                editText.setText("");
                return;
            }
            if (tag == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView.setImageResource(R.drawable.input_up);
                imageView.setTag(R.drawable.input_up);
                listView.setVisibility(View.VISIBLE);
                return;
            }
            if (tag == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
                listView.setVisibility(View.GONE);
            }
        });

        // Losing focus restores the dropdown arrow; gaining focus turns it into a clear button and
        // hides the list, so the list is not left open while the user types.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LogUtil.i("ui", "!hasFocus");
                    imageView.setImageResource(R.drawable.input_down);
                    imageView.setTag(R.drawable.input_down);
                } else {
                    LogUtil.i("ui", "hasFocus");
                    imageView.setImageResource(R.drawable.input_close);
                    imageView.setTag(R.drawable.input_close);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads "history_account" back as Item objects in reverse stored order. A missing or
     * unparsable value lands in the catch and gives an empty list; an entry lacking either key
     * stops the loop there, keeping the items already added.
     */
    public List<Item> getHistoryAccount() {
        List<Item> list = new ArrayList<>();
        String string = PreferencesUtil.getString(getActivity(), "history_account");
        LogUtil.i("ui", "getHistoryAccount");
        try {
            JSONArray jsonArray = new JSONArray(string);
            // Walks from the end because save_history_account appends the newest login last:
            // stored [A, B, C] yields [C, B, A], so index 0 is the latest login.
            for (int i = jsonArray.length(); i >= 1; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                String account_name = jsonObject.getString("account_name");
                String account_password = jsonObject.getString("account_password");
                list.add(new Item(account_name, account_password));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Resets to manual login: it clears the saved login and sets "main_login_ui_status" true so
     * later showLoginView calls skip silent login, then opens the screen named by the online
     * priority login type.
     */
    public void loginPopView() {
        BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
        PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);

        // Email priority opens the email/account screen; mobile priority opens the phone screen
        // only when showMobile is true; any other value, and mobile with showMobile false, falls
        // back to the Facebook screen.
        if (BranelinSDKAccountType.Email.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType())) {
            show_login_select();  //显示邮箱登陆
        } else if (BranelinSDKAccountType.Mobile.getName().equals(OnlineParams.getInstance().getLoginParams().getPriorityLoginType()) && showMobile) {
            showLoginMobileUI();  //显示手机登入
        } else {
            show_login_fb_ui();  //显示Fb 登陆
        }
    }


    /**
     * Stores one name/password pair in "history_account" as its newest entry. A blank name or a
     * blank password stores nothing.
     */
    public void save_history_account(String account_name, String account_password) {   //保存历史记录
        if (StringUtil.isBlank(account_name) || StringUtil.isBlank(account_password)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        String string = PreferencesUtil.getString(getActivity(), "history_account");
        LogUtil.i("ui", "save_history_account1");
        // Starts from the stored array when there is one; an unparsable value leaves the new empty
        // array, so the old entries are replaced on the write below.
        if (!StringUtil.isBlank(string)) {
            try {
                jsonArray = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops an existing entry with the same name, so the re-added pair moves to the end
        // instead of appearing twice.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String str = jsonObject.getString("account_name");
                if (str.equals(account_name)) {
                    jsonArray.remove(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The new pair goes last; getHistoryAccount reads backwards, so it is the first one
        // offered next time.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account_name", account_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("account_password", account_password);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            jsonArray.put(jsonObject);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        LogUtil.i("ui", "save_history_account2:" + jsonArray.length());
        // The array holds at least the new entry by now, so the write happens whenever both inputs
        // were non-blank.
        if (jsonArray.length() > 0) {
            PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
        }
    }

    /**
     * Switches a password field between masked and visible text while keeping the cursor where the
     * user left it.
     */
    public void setCursorPosition(EditText editText, TransformationMethod transformationMethod) {    //设置光标
        // Read before the transformation change so it can be restored afterwards; -1 means there
        // is no selection, and then the cursor is left wherever the swap puts it.
        int index = editText.getSelectionStart();
        editText.setTransformationMethod(transformationMethod);
        if (index < 0) {
            return;
        }
        Editable editable = editText.getText();
        // Guards against an index past the end of the text, for example index 8 with 6 characters,
        // which setSelection would reject with an exception.
        if (editable != null && index <= editable.length()) {
            editText.setSelection(index);
        }
    }

    @Override
    public void showAccountCenter() {
        showAccountCenter(null);
    }

    //绑定手机号
    @Override
    public void showBindMobileUI() {   //绑定手机号
        View bindMobileView = View.inflate(getActivity(), R.layout.oversea_bind_mobile, null);

        RelativeLayout ada_link_email_rl4 = (RelativeLayout) bindMobileView.findViewById(R.id.obm_rl0);
        ListView listView = (ListView) bindMobileView.findViewById(R.id.obm_lv0);
        ImageView imageView = (ImageView) bindMobileView.findViewById(R.id.obm_iv1);
        ImageView cityIcon = (ImageView) bindMobileView.findViewById(R.id.ada_listview_itme_iv0);
        TextView cityCode = (TextView) bindMobileView.findViewById(R.id.ada_listview_itme_tv0);

        // The shared dial-code list feeds the picker; defaultCityIconTxt then sets the starting
        // flag and code text before the user chooses.
        List<ItemCityCode> list = ItemCityCode.itemCityCodeList;
        showCityCode(ada_link_email_rl4, imageView, cityIcon, cityCode, listView, list);
        ItemCityCode.defaultCityIconTxt(cityIcon, cityCode);

        // Close removes only this form; it does not reopen the account center that launched it.
        bindMobileView.findViewById(R.id.obm_iv0).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(bindMobileView);
        });
        bindMobileView.findViewById(R.id.obm_rl1).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });

        EditText obm_et0 = (EditText) bindMobileView.findViewById(R.id.obm_et0);
        EditText obm_et1 = (EditText) bindMobileView.findViewById(R.id.obm_et1);
        TextView obm_btn0 = (TextView) bindMobileView.findViewById(R.id.obm_btn0);
        TextView obm_btn1 = (TextView) bindMobileView.findViewById(R.id.obm_btn1);

        //发送验证码
        obm_btn0.setOnClickListener(view -> {
            // A blank number stops here with a toast; otherwise the number sent is the prefix
            // ItemCityCode.relaPhoneBefore builds from the chosen code view followed by the typed
            // digits.
            String mobile = obm_et0.getText().toString().trim();
            if (StringUtil.isBlank(mobile)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(cityCode) + mobile, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    // The resend countdown on the send button starts only after the request
                    // succeeds; a failure just hides the loader.
                    CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), obm_btn0, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                    countDownTimer.start();
                }
            });
        });

        // Submit checks the number and then the code, in that order, so only the first missing
        // field is reported.
        obm_btn1.setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            String mobile = obm_et0.getText().toString().trim();
            String obm_et1_str = obm_et1.getText().toString().trim();
            if (StringUtil.isBlank(mobile)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            if (StringUtil.isBlank(obm_et1_str)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            // Uses the same prefixed number as the code request, so changing the picker between
            // the two taps would link a different number than the one the code was sent to.
            LinkWithMobileRequest linkWithMobileRequest = new LinkWithMobileRequest(ItemCityCode.relaPhoneBefore(cityCode) + mobile, obm_et1_str);
            BranelinSDKLoginManager.getInstance().linkMobile(getActivity(), linkWithMobileRequest, new BranelinSDKCallback<LinkResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(LinkResult result) {
                    removeLoadingView(getActivity());
                    removeView(bindMobileView);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    // On success only the global UI listener is told, with LinkSuccessful and the
                    // Mobile type name; accentCenterViewListener is not called on this path.
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Mobile.getName());
                    }
                }
            });
        });

        // Added after every listener is wired; the event logs each time the form is shown.
        addView(bindMobileView);
        BranelinSDKEvents.logCustomEvent("show_bind_phone", null);
    }

    //显示下拉 以及对应的区号
    public void showCityCode(RelativeLayout ada_link_email_rl4, ImageView imageView, ImageView cityIcon, TextView textview, ListView listView, List<ItemCityCode> list) {
        // Generic dial-code dropdown. The arrow's tag tracks input_down or input_up, tapping the
        // row toggles the list, and picking an item writes its flag and code into cityIcon and
        // textview, which later phone requests read the prefix from.
        listView.setAdapter(new ItemCityAdapter(getActivity(), R.layout.oversea_listview_item, list));

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a code also closes the list and resets the arrow, so the next tap on
                // the row opens it again.
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
                cityIcon.setImageResource(list.get(position).getResId());
                textview.setText(list.get(position).getNum());
            }
        });

        // Starts collapsed; the row handler below reads this tag to know the current state.
        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);

        // Toggles between the two states; the tag, not the list's visibility, decides which way
        // the tap goes.
        ada_link_email_rl4.setOnClickListener(view -> {
            int tag = (int) imageView.getTag();
            if (tag == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView.setImageResource(R.drawable.input_up);
                imageView.setTag(R.drawable.input_up);
                listView.setVisibility(View.VISIBLE);
            } else if (tag == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Phone-login history dropdown, built like add_image_close but also restoring the dial code.
     * phoneCodeList pairs each saved number (account name) with its dial code (held in the
     * password slot), and picking or pre-filling a number sets the flag and code text when that
     * code is one of the eight handled values.
     */
    public void showHistoryAccount(@NonNull EditText editText, EditText pwd_et, @NonNull ImageView imageView, ListView listView, List<Item> list, ImageView outside_phone_iv, TextView outside_phone_tv) {
        List<Item> phoneCodeList = HistoryAccount.getPhoneCode(getActivity());    //历史记录手机号显示国家
        // The delete callback filters the stored JSON itself, keeping stored order, and drops
        // entries whose account_name equals the deleted name; unreadable stored data counts as
        // empty, so the key is removed.
        listView.setAdapter(new ItemAdapter(getActivity(), R.layout.uicore_adapter_listview, list, new ItemAdapter.ImageOnclickListener() {
            @Override
            public void clickNotify(String account_name) {
                if (account_name.equals(editText.getText().toString().trim())) {
                    editText.setText("");
                    pwd_et.setText("");
                }
                JSONArray jsonArray = new JSONArray();
                JSONArray stored = new JSONArray();
                try {
                    stored = new JSONArray(PreferencesUtil.getString(getActivity(), "history_account"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject jsonObject = stored.optJSONObject(i);
                    if (jsonObject != null && !account_name.equals(jsonObject.optString("account_name"))) {
                        jsonArray.put(jsonObject);
                    }
                }
                if (jsonArray.length() == 0) {
                    PreferencesUtil.removeKey(getActivity(), "history_account");
                } else {
                    PreferencesUtil.putString(getActivity(), "history_account", jsonArray.toString());
                }
            }
        }));

        //selectItem
        AdapterView.OnItemClickListener itemClickListener;
        // Picking a number fills it, copies the item's password into pwd_et, which is the
        // auth-code field on the phone screen, collapses the list and restores the dial code.
        listView.setOnItemClickListener(itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText(list.get(position).getAccount_name());
                pwd_et.setText(list.get(position).getAccount_password());
                listView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);

                // Looks up the picked number in phoneCodeList; a code outside the eight cases
                // leaves the flag and code text as they were.
                for (Item item : phoneCodeList) {
                    if (item.getAccount_name().equals(list.get(position).getAccount_name())) {
                        switch (item.getAccount_password()) {
                            case "+60":
                                outside_phone_iv.setImageResource(R.drawable.flag_ms);
                                outside_phone_tv.setText("+60");
                                break;
                            case "+65":
                                outside_phone_iv.setImageResource(R.drawable.flag_sg);
                                outside_phone_tv.setText("+65");
                                break;
                            case "+66":
                                outside_phone_iv.setImageResource(R.drawable.flag_tl);
                                outside_phone_tv.setText("+66");
                                break;
                            case "+82":
                                outside_phone_iv.setImageResource(R.drawable.flag_kr);
                                outside_phone_tv.setText("+82");
                                break;
                            case "+84":
                                outside_phone_iv.setImageResource(R.drawable.flag_vn);
                                outside_phone_tv.setText("+84");
                                break;
                            case "+852":
                                outside_phone_iv.setImageResource(R.drawable.flag_hk);
                                outside_phone_tv.setText("+852");
                                break;
                            case "+853":
                                outside_phone_iv.setImageResource(R.drawable.flag_mc);
                                outside_phone_tv.setText("+853");
                                break;
                            case "+886":
                                outside_phone_iv.setImageResource(R.drawable.flag_tw);
                                outside_phone_tv.setText("+886");
                                break;
                        }
                    }
                }
            }
        });

        // Pre-fills with the first history item and restores its dial code the same way a pick
        // does.
        if (list.size() > 0) {
            editText.setText(list.get(0).getAccount_name());
            pwd_et.setText(list.get(0).getAccount_password());

            for (Item item : phoneCodeList) {
                if (item.getAccount_name().equals(list.get(0).getAccount_name())) {

                    switch (item.getAccount_password()) {
                        case "+60":
                            outside_phone_iv.setImageResource(R.drawable.flag_ms);
                            outside_phone_tv.setText("+60");
                            break;
                        case "+65":
                            outside_phone_iv.setImageResource(R.drawable.flag_sg);
                            outside_phone_tv.setText("+65");
                            break;
                        case "+66":
                            outside_phone_iv.setImageResource(R.drawable.flag_tl);
                            outside_phone_tv.setText("+66");
                            break;
                        case "+82":
                            outside_phone_iv.setImageResource(R.drawable.flag_kr);
                            outside_phone_tv.setText("+82");
                            break;
                        case "+84":
                            outside_phone_iv.setImageResource(R.drawable.flag_vn);
                            outside_phone_tv.setText("+84");
                            break;
                        case "+852":
                            outside_phone_iv.setImageResource(R.drawable.flag_hk);
                            outside_phone_tv.setText("+852");
                            break;
                        case "+853":
                            outside_phone_iv.setImageResource(R.drawable.flag_mc);
                            outside_phone_tv.setText("+853");
                            break;
                        case "+886":
                            outside_phone_iv.setImageResource(R.drawable.flag_tw);
                            outside_phone_tv.setText("+886");
                            break;
                    }
                }
            }
        }

        // Collapsed by default; unlike add_image_close there is no clear-button state, and focus
        // changes are not handled.
        imageView.setImageResource(R.drawable.input_down);
        imageView.setTag(R.drawable.input_down);
        imageView.setOnClickListener(view -> {
            int tag = (int) imageView.getTag();
            if (tag == R.drawable.input_down) {
                LogUtil.i("ui", "imageView getTag:input_down");
                imageView.setImageResource(R.drawable.input_up);
                imageView.setTag(R.drawable.input_up);
                listView.setVisibility(View.VISIBLE);
            } else if (tag == R.drawable.input_up) {
                LogUtil.i("ui", "imageView getTag:input_up");
                imageView.setImageResource(R.drawable.input_down);
                imageView.setTag(R.drawable.input_down);
                listView.setVisibility(View.GONE);
            }
        });
    }

    //显示登陆下方
    public void showLoginBottomUI(View view, String priorityLoginType) {
        // Builds the shared bottom bar on the given screen: alternative login icons, Google,
        // guest, terms, privacy and the agreement checkbox. priorityLoginType names the screen it
        // sits on and decides what the first two slots offer, while "last_login" decides which
        // slot's last-used marker is shown. Successful logins started here remove the whole screen
        // before calling loginSucc.
        RelativeLayout a2 = (RelativeLayout) view.findViewById(R.id.olb_rl3);   //手机
        RelativeLayout a1 = (RelativeLayout) view.findViewById(R.id.olb_rl0);   //fb

        ImageView loginBottom_a0_iv = (ImageView) view.findViewById(R.id.olb_iv0);     //fb icon
        TextView loginBottom_a0_tv = (TextView) view.findViewById(R.id.olb_tv0);     //fb tarrow
        olb_iv1 = (ImageView) view.findViewById(R.id.olb_iv1);     //gg icon
        olb_tv1 = (TextView) view.findViewById(R.id.olb_tv1);     //gg tarrow
        ImageView loginBottom_a1_iv = (ImageView) view.findViewById(R.id.olb_iv2);      //eamil手机 icon
        TextView loginBottom_a1_tv = (TextView) view.findViewById(R.id.olb_tv2);      //eamil手机 tarrow
        ImageView login_index_iv_youke = (ImageView) view.findViewById(R.id.olb_iv3);      //游客icon
        TextView textView = (TextView) view.findViewById(R.id.olb_tv3);      //游客 tarrow

        imageView13_login_sel = (ImageView) view.findViewById(R.id.imageView13);      //同意icon

        // Type name of the previous successful login, written in loginSucc; a null or unmatched
        // value shows no marker here.
        String lastLogin = PreferencesUtil.getString(getActivity(), "last_login");

        // A value other than "mobile", "email" or "facebook" wires neither of the first two slots;
        // Google, guest, the links and the checkbox are wired regardless.
        switch (priorityLoginType) {
            // On the phone screen, slot 0 is Facebook login and slot 1 opens the email screen.
            case "mobile":
                loginBottom_a0_iv.setImageResource(R.drawable.facebook);
                loginBottom_a1_iv.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(lastLogin)) {
                    loginBottom_a1_tv.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(lastLogin)) {
                    loginBottom_a0_tv.setVisibility(View.VISIBLE);
                }
                loginBottom_a0_iv.setOnClickListener(view1 -> {
                    // The agreement has to be accepted before any third-party login starts;
                    // otherwise the protocol dialog opens and nothing is sent.
                    if (!read) {
                        show_tips_protocol("protocol");
                        return;
                    }
                    // The event carries the screen type the tap came from.
                    BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                        put("priorityLoginType", priorityLoginType);
                    }});
                    addLoadingView(getActivity());
                    LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
                    loginWithFacebookRequest.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            // Domain code 5202 gets the blocked-account popup; any other failure
                            // only removes the loader and leaves the screen for another try.
                            if (5202 == (error.getDomainCode())) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                            }
                        }

                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            // The screen is removed before loginSucc, so a gray-list warning or
                            // the login notice shows without it behind.
                            removeView(view);
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                        }
                    });

                });
                // Switches screens by adding the email screen first and then removing this one.
                loginBottom_a1_iv.setOnClickListener(view1 -> {
                    show_login_select();
                    removeView(view);
                });

                break;
            case "email":
                // On the email screen, olb_rl3 (a2) follows showMobile; slot 0 is Facebook login
                // and slot 1 opens the phone screen.
                if (showMobile) {   //显示手机
                    a2.setVisibility(View.VISIBLE);
                } else {
                    a2.setVisibility(View.GONE);
                }

                loginBottom_a0_iv.setImageResource(R.drawable.facebook);
                loginBottom_a1_iv.setImageResource(R.drawable.m_phone);
                // Marks slot 1 for a previous phone login and slot 0 for a previous Facebook
                // login; at most one of the two is shown.
                if (BranelinSDKAccountType.Mobile.getName().equals(lastLogin)) {
                    loginBottom_a1_tv.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Facebook.getName().equals(lastLogin)) {
                    loginBottom_a0_tv.setVisibility(View.VISIBLE);
                }
                loginBottom_a0_iv.setOnClickListener(view12 -> {
                    if (!read) {
                        show_tips_protocol("protocol");
                        return;
                    }
                    BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                        put("priorityLoginType", priorityLoginType);
                    }});
                    addLoadingView(getActivity());
                    LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
                    loginWithFacebookRequest.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            if (5202 == (error.getDomainCode())) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                            }
                        }

                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            removeView(view);
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                        }
                    });

                });
                loginBottom_a1_iv.setOnClickListener(view13 -> {
                    showLoginMobileUI();
                    removeView(view);
                });
                break;
            case "facebook":
                // On the Facebook screen, olb_rl0 (a1) follows showMobile; slot 0 opens the phone
                // screen and slot 1 the email screen, while Facebook login itself is the screen's
                // own large button.
                if (showMobile) {   //显示手机
                    a1.setVisibility(View.VISIBLE);
                } else {
                    a1.setVisibility(View.GONE);
                }
                loginBottom_a0_iv.setImageResource(R.drawable.m_phone);
                loginBottom_a1_iv.setImageResource(R.drawable.email);
                if (BranelinSDKAccountType.Email.getName().equals(lastLogin)) {
                    loginBottom_a1_tv.setVisibility(View.VISIBLE);
                } else if (BranelinSDKAccountType.Mobile.getName().equals(lastLogin)) {
                    loginBottom_a0_tv.setVisibility(View.VISIBLE);
                }
                // 手机登入
                loginBottom_a0_iv.setOnClickListener(view13 -> {
                    // Neither screen switch checks the agreement, because the screen it opens
                    // checks read when the user logs in.
                    showLoginMobileUI();
                    removeView(view);
                });
                // email登入
                loginBottom_a1_iv.setOnClickListener(view13 -> {
                    show_login_select();
                    removeView(view);
                });
                break;
            default:
                break;
        }

        // Checked after the switch, so a previous Google or Device login shows its marker on any
        // of the three screens.
        if (BranelinSDKAccountType.Google.getName().equals(lastLogin)) {
            olb_tv1.setVisibility(View.VISIBLE);
        } else if (BranelinSDKAccountType.Device.getName().equals(lastLogin)) {
            textView.setVisibility(View.VISIBLE);
        }
        // gg 登入
        olb_iv1.setOnClickListener(view12 -> {
            // Google Play Games login, gated by the agreement and handled like the Facebook icon:
            // loader, blocked-account popup on 5202, loginSucc with the Google type on success.
            if (!read) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_google", new HashMap() {{
                put("priorityLoginType", priorityLoginType);
            }});
            addLoadingView(getActivity());
            LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest = new LoginWithGooglePlayGameRequest();
            loginWithGooglePlayGameRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(getActivity(), loginWithGooglePlayGameRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(view);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Google, getActivity().getString(R.string.uicore_Login_uccess));
                }
            });
        });
        // 游客登入
        login_index_iv_youke.setOnClickListener(view12 -> {
            // Guest login signs in by device, with the same agreement gate, event and
            // blocked-account handling as the other icons.
            if (!read) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_guest", new HashMap() {{
                put("priorityLoginType", priorityLoginType);
            }});
            addLoadingView(getActivity());
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(view);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                }
            });
        });

        //terms
        view.findViewById(R.id.textView28).setOnClickListener(new OnThrottleClickListener() {
            // The terms URL comes from TermManager and opens in MyWebViewActivity with the terms
            // title; OnThrottleClickListener receives the tap.
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivityWithTitle(
                        getActivity(),
                        TermManager.getInstance().getUserPolicyURL(),
                        getActivity().getString(R.string.uicore_terms),
                        0, 0
                );
            }
        });

        //privacy
        view.findViewById(R.id.textView30).setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The privacy URL opens in PrivacyWebViewActivity with the privacy title, wired
                // the same way as terms.
                PrivacyWebViewActivity.startActivityWithTitle(
                        getActivity(),
                        TermManager.getInstance().getPrivacyPolicyURL(),
                        getActivity().getString(R.string.uicore_privacy),
                        0, 0
                );
            }
        });

        // selected2 means agreed: the icon is drawn from read each time a bar is built, so a new
        // screen reflects the earlier choice.
        imageView13_login_sel.setImageResource(read ? R.drawable.selected2 : R.drawable.selected);
        imageView13_login_sel.setOnClickListener(view12 -> {
            // The icon is set from the old value before read flips: with read true the tap shows
            // selected and read becomes false.
            imageView13_login_sel.setImageResource(read ? R.drawable.selected : R.drawable.selected2);
            read = !read;
        });
    }

    /**
     * Phone login screen: dial-code picker, number field with a history dropdown, code request and
     * login. A successful login saves the number and its dial code through HistoryAccount so
     * showHistoryAccount can restore both next time.
     */
    public void showLoginMobileUI() {   //登陆手机Ui
        View oversea_login_mobile = View.inflate(getActivity(), R.layout.oversea_login_mobile, null);
        RelativeLayout ada_link_email_rl4 = (RelativeLayout) oversea_login_mobile.findViewById(R.id.olm_rl1); //手机区号
        ImageView zhankai_iv = (ImageView) oversea_login_mobile.findViewById(R.id.olm_iv0); //历史记录展开箭头
        ImageView zhankai_iv_city = (ImageView) oversea_login_mobile.findViewById(R.id.obm_iv1); //手机区号箭头
        ImageView cityIcon = (ImageView) oversea_login_mobile.findViewById(R.id.ada_listview_itme_iv0); //手机区号
        TextView cityCode = (TextView) oversea_login_mobile.findViewById(R.id.ada_listview_itme_tv0); //手机区号

        ListView listView = oversea_login_mobile.findViewById(R.id.lv_citycode);
        ListView listView2 = oversea_login_mobile.findViewById(R.id.lv_phone);

        EditText obm_et0 = (EditText) oversea_login_mobile.findViewById(R.id.obm_et0); //输入电话号
        EditText obm_et1 = (EditText) oversea_login_mobile.findViewById(R.id.obm_et1); //输入验证码
        TextView mobile_code_tv = (TextView) oversea_login_mobile.findViewById(R.id.obm_btn0); //发送验证码

        TextView bind_login = (TextView) oversea_login_mobile.findViewById(R.id.login_index_bt_login); //登入

        // The bottom bar gets "mobile", which puts Facebook and email in its first two slots.
        showLoginBottomUI(oversea_login_mobile, "mobile");
        showLoginTopUI(oversea_login_mobile); //显示Top

        List<ItemCityCode> list = ItemCityCode.itemCityCodeList; //城市区号
        showCityCode(ada_link_email_rl4, zhankai_iv_city, cityIcon, cityCode, listView, list); //显示区号
        ItemCityCode.defaultCityIconTxt(cityIcon, cityCode); //默认城市区号

        // Tapping the background only hides the keyboard; it does not close the dropdowns.
        oversea_login_mobile.findViewById(R.id.root_login_select).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });

        //发送验证码
        mobile_code_tv.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // A blank number stops with a toast; otherwise the code goes to the picker's
                // prefix plus the typed digits, and the send button counts down after success.
                String mobile_str = obm_et0.getText().toString().trim();
                if (StringUtil.isBlank(mobile_str)) {
                    showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                    return;
                }
                addLoadingView(getActivity());
                BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), ItemCityCode.relaPhoneBefore(cityCode) + mobile_str, new BranelinSDKCallback<String>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                    }

                    @Override
                    public void success(String result) {
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                        CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), mobile_code_tv, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                        countDownTimer.start();
                    }
                });
                // Logged on each tap that passes the blank check, right after the request is sent
                // and before its outcome is known.
                BranelinSDKEvents.logCustomEvent("click_phone_code", null);
            }
        });

        //登入
        bind_login.setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            // The agreement is checked before the fields, so a user who has not agreed sees the
            // protocol dialog even with empty fields.
            if (!read) {
                show_tips_protocol("protocol");
                return;
            }
            String mobile_str = obm_et0.getText().toString().trim();
            String obm_et1_str = obm_et1.getText().toString().trim();
            if (StringUtil.isBlank(mobile_str)) {
                showToastViewWithView(getActivity().getString(R.string.please_enter_a_mobile_phone_number));
                return;
            }
            if (StringUtil.isBlank(obm_et1_str)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_phone", new HashMap() {{
                put("priorityLoginType", "phone");
            }});
            // Login uses the same prefixed number as the code request, so the dial code chosen at
            // login time must match the one used when the code was sent.
            LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(ItemCityCode.relaPhoneBefore(cityCode) + mobile_str, obm_et1_str, true, false);
            loginWithMobileRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), loginWithMobileRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    // The screen goes before loginSucc; the two history writes run as soon as
                    // loginSucc returns, not after its warning or notice closes.
                    removeView(oversea_login_mobile);
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Mobile, getActivity().getString(R.string.uicore_Login_uccess));
                    // The number is saved with a null password, which is what the history filter
                    // below uses to pick phone entries; the dial-code text is stored separately
                    // under the number.
                    HistoryAccount.saveAccount(getActivity(), mobile_str, null);   //保存登录账号
                    HistoryAccount.savePhoneCode(getActivity(), mobile_str, cityCode.getText().toString());   //保存手机账号对应的区号
                }
            });
        });

        //手机历史记录
        List<Item> historyAccount = HistoryAccount.getHistoryAccount(getActivity());
        // Keeps entries whose password is blank, such as saved phone numbers, and drops
        // name/password pairs saved by other logins.
        List<Item> historyAccount2 = new ArrayList<>();
        for (Item item : historyAccount) {
            //只显示手机的历史记录
            if (StringUtil.isBlank(item.getAccount_password())) {
                historyAccount2.add(item);
            }
        }
        // The code field is passed as the password field, so picking a number also resets the code
        // field from the entry's blank password.
        showHistoryAccount(obm_et0, obm_et1, zhankai_iv, listView2, historyAccount2, cityIcon, cityCode);

        // Added after all wiring; the event logs "mobile" as the screen type.
        addView(oversea_login_mobile);  //显示登陆界面
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "mobile");
        }});
    }

    /**
     * Top bar shared by the three login screens: it sets the logo and opens customer service on a
     * throttled tap.
     */
    public void showLoginTopUI(View view) {
        ImageView image_icon = (view).findViewById(R.id.image_icon);   //logo
        ImageView login_index_iv_customer = view.findViewById(R.id.login_index_iv_customer);
        image_icon.setImageResource(R.drawable.logo_branelin);
        login_index_iv_customer.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });
    }

    @Override
    public void showLoginView() {
        // Logs the activation event, then runs the full login flow with the current loginListener
        // kept.
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        showLoginView(null);
    }


    /**
     * Builds the account center from the current access token; without a token it returns and
     * shows nothing. Each link row starts as bind and enabled, then rows whose account type
     * appears among the token's linked accounts turn to Bound, grey and disabled. Facebook and
     * Google rows link in place, while email, phone and reset password close the center and open
     * their own forms.
     */
    public void show_account_center() {

        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken == null) {
            return;
        }
        // Refreshes showMobile so the phone row follows the latest online parameters.
        getOnlineParams();

        account_center = View.inflate(getActivity(), R.layout.uicore_account_center, null);

        // The view needs focus to receive key events, so that back closes the center.
        account_center.setFocusableInTouchMode(true);
        account_center.requestFocus();
        account_center.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on key down and consumed; key up and every other key return
                // false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeView(account_center);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        account_center.findViewById(R.id.imageView6).setOnClickListener(view -> {
            removeView(account_center);
        });
        TextView textView23 = account_center.findViewById(R.id.textView23);
        ImageView imageView10 = account_center.findViewById(R.id.imageView10);
        TextView textView25 = account_center.findViewById(R.id.textView25);
        TextView textView27 = account_center.findViewById(R.id.textView27);
        TextView textView35 = account_center.findViewById(R.id.textView35);
        TextView textView31 = account_center.findViewById(R.id.textView31);
        TextView textView28 = account_center.findViewById(R.id.textView28);
        TextView textView29 = account_center.findViewById(R.id.textView29);
        TextView textView35_phone = account_center.findViewById(R.id.textView35_phone);
        button3 = account_center.findViewById(R.id.button3);
        ConstraintLayout constraintLayout10 = account_center.findViewById(R.id.constraintLayout10);
        ConstraintLayout constraintLayout7 = account_center.findViewById(R.id.constraintLayout7);
        constraintLayout8 = account_center.findViewById(R.id.constraintLayout8);
        ConstraintLayout constraintLayout9 = account_center.findViewById(R.id.constraintLayout9);
        ConstraintLayout constraintLayout_phone = account_center.findViewById(R.id.constraintLayout_phone);

        ImageView imageView19 = account_center.findViewById(R.id.imageView19);
        imageView18 = account_center.findViewById(R.id.imageView18);

        // The bind-phone row appears only when online params enable mobile login.
        if (showMobile) {
            constraintLayout_phone.setVisibility(View.VISIBLE);
        } else {
            constraintLayout_phone.setVisibility(View.GONE);
        }
        // Shows the dot from the last unread callback, since that callback may have fired before
        // this view existed.
        imageView18.setVisibility(customerUnread ? View.VISIBLE : View.INVISIBLE);
        imageView19.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Copies the user id to the clipboard under the label "Label" and confirms with a
                // toast.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", accessToken.getUid());
                cmb.setPrimaryClip(clipData);
                showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
            }
        });

        {//资质变色
            // Both policy links get an underline and grey color over their full text.
            String str = getActivity().getString(R.string.uicore_terms_of_service);
            SpannableString textSpan = new SpannableString(str);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            textSpan.setSpan(underlineSpan,0,str.length(),0);
            // 0xFFB0B0B0 is the opaque grey also used below for Bound text.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFB0B0B0);
            textSpan.setSpan(foregroundColorSpan,0,str.length(),0);

            textView28.setText(textSpan);
        }


        {//隐私变色
            String str = getActivity().getString(R.string.uicore_privacy_policy);
            SpannableString textSpan = new SpannableString(str);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            textSpan.setSpan(underlineSpan,0,str.length(),0);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFB0B0B0);
            textSpan.setSpan(foregroundColorSpan,0,str.length(),0);

            textView29.setText(textSpan);
        }

        // The rewarded marker follows the isShowRewarded login parameter.
        if (OnlineParams.getInstance().getLoginParams().isShowRewarded()) {
            imageView10.setVisibility(View.VISIBLE);
        } else {
            imageView10.setVisibility(View.GONE);
        }

        textView23.setText(getActivity().getString(R.string.uicore_Account_ID) + ":  " + accessToken.getUid());
        // Default state for all four rows: bind text in 0xFF43C9C9 and enabled; the loop below
        // then disables the linked ones. The reset-password link starts hidden and appears only
        // when an email is linked.
        textView25.setText(getActivity().getString(R.string.uicore_bind));
        textView25.setTextColor(0xFF43C9C9);
        constraintLayout7.setEnabled(true);

        textView27.setText(getActivity().getString(R.string.uicore_bind));
        textView27.setTextColor(0xFF43C9C9);
        constraintLayout8.setEnabled(true);

        textView35.setText(getActivity().getString(R.string.uicore_bind));
        textView35.setTextColor(0xFF43C9C9);
        textView31.setVisibility(View.INVISIBLE);
        constraintLayout9.setEnabled(true);

        textView35_phone.setText(getActivity().getString(R.string.uicore_bind));
        textView35_phone.setTextColor(0xFF43C9C9);
        constraintLayout_phone.setEnabled(true);

        // Types are compared by name, entries with a null type are skipped, and a token without
        // linked accounts leaves all rows bindable. With linked [Device, Email], only the email
        // row is disabled and the reset-password link appears.
        if (accessToken.getLinkedAccount() != null) {
            for (BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                if (branelinSDKThirdPartyAccount.getType() != null) {
                    if (branelinSDKThirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Facebook.getName())) {
                        textView25.setText(getActivity().getString(R.string.uicore_Bound));
                        textView25.setTextColor(0xFFB0B0B0);
                        constraintLayout7.setEnabled(false);
                    }
                    if (branelinSDKThirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Google.getName())) {
                        textView27.setText(getActivity().getString(R.string.uicore_Bound));
                        textView27.setTextColor(0xFFB0B0B0);
                        constraintLayout8.setEnabled(false);
                    }
                    if (branelinSDKThirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Email.getName())) {
                        textView35.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35.setTextColor(0xFFB0B0B0);
                        textView31.setVisibility(View.VISIBLE);
                        constraintLayout9.setEnabled(false);
                    }
                    if (branelinSDKThirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Mobile.getName())) {
                        textView35_phone.setText(getActivity().getString(R.string.uicore_Bound));
                        textView35_phone.setTextColor(0xFFB0B0B0);
                        constraintLayout_phone.setEnabled(false);
                    }
                }
            }
        }

        // Facebook link: on success the row turns Bound and disabled and both listeners hear of
        // it; a failure only hides the loader, leaving the row enabled. The activity is captured
        // once so the loader is removed from the activity it was added to.
        constraintLayout7.setOnClickListener(view -> {
            Activity activity = getActivity();
            addLoadingView(activity);
            BranelinSDKEvents.logCustomEvent("click_bind_fb", null);
            BranelinSDKLoginManager.getInstance().linkFacebook(getActivity(), new BranelinSDKCallback<LinkResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(activity);
                }

                @Override
                public void success(LinkResult result) {
                    removeLoadingView(activity);
                    textView25.setText(getActivity().getString(R.string.uicore_Bound));
                    textView25.setTextColor(0xFFB0B0B0);
                    constraintLayout7.setEnabled(false);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (accentCenterViewListener != null) {
                        accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Facebook);
                    }
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Facebook.getName());
                    }
                }
            });
        });

        // Google Play Games link, handled like the Facebook row but reporting the Google type.
        constraintLayout8.setOnClickListener(view -> {
            Activity activity = getActivity();
            addLoadingView(activity);
            BranelinSDKEvents.logCustomEvent("click_bind_gg", null);
            BranelinSDKLoginManager.getInstance().linkGooglePlayGame(getActivity(), new BranelinSDKCallback<LinkResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(activity);
                }

                @Override
                public void success(LinkResult result) {
                    removeLoadingView(activity);
                    textView27.setText(getActivity().getString(R.string.uicore_Bound));
                    textView27.setTextColor(0xFFB0B0B0);
                    constraintLayout8.setEnabled(false);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (accentCenterViewListener != null) {
                        accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Google);
                    }
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Google.getName());
                    }
                }
            });
        });

        // Email linking closes the center first; show_link_email does not reopen it afterwards.
        constraintLayout9.setOnClickListener(view -> {
            removeView(account_center);
            show_link_email();
            BranelinSDKEvents.logCustomEvent("click_bind_email", null);
        });

        // Phone linking closes the center first and opens showBindMobileUI, which also does not
        // reopen it.
        constraintLayout_phone.setOnClickListener(view -> {  //手机
            removeView(account_center);
            BranelinSDKEvents.logCustomEvent("click_bind_phone", null);
            showBindMobileUI();
        });

        // Reset password closes the center; show_reset_password reopens it on back, on success, or
        // when no email is linked.
        textView31.setOnClickListener(view -> {
            BranelinSDKEvents.logCustomEvent("click_reset_password", null);
            removeView(account_center);
            show_reset_password();
        });

        // Chooses the dialog. isbind stays true unless a linked account of a type other than
        // Device exists: no linked accounts or only [Device] gives "switch_guest" with its
        // 10-second wait, while [Device, Facebook] gives "switch_not_guest".
        button3.setOnClickListener(view -> {
            BranelinSDKEvents.logCustomEvent("click_switch_account", null);
            BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
            boolean isbind = true;
            if (linkedAccount != null) {
                for (BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                    //如果包含绑定过的账号
                    if (branelinSDKThirdPartyAccount.getType() != null && !branelinSDKThirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.Device.getName())) {
                        isbind = false;
                    }
                }
            }
            show_tips_protocol(isbind ? "switch_guest" : "switch_not_guest");
        });

        // Customer service opens from the account center through the same call as the login top
        // bar.
        constraintLayout10.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });

        textView28.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                MyWebViewActivity.startActivityWithTitle(
                        getActivity(),
                        TermManager.getInstance().getUserPolicyURL(),
                        getActivity().getString(R.string.uicore_terms),
                        0, 0
                );
            }
        });

        textView29.setOnClickListener(new OnThrottleClickListener() {
            @Override
            protected void onThrottleClick(View v) {
                PrivacyWebViewActivity.startActivityWithTitle(
                        getActivity(),
                        TermManager.getInstance().getPrivacyPolicyURL(),
                        getActivity().getString(R.string.uicore_privacy),
                        0, 0
                );
            }
        });

        // Shown after every listener is set; the event logs on each open.
        addView(account_center);
        BranelinSDKEvents.logCustomEvent("open_account_center", null);
    }

    /**
     * Forgot-password form prefilled with account_name from the email login screen. The user
     * requests an email code, enters it and the new password twice, and resetPasswordWithEmail
     * returns them to the email login screen on success; back also returns there.
     */
    public void show_forget_password_next(String account_name) {
        View forget_password_next = View.inflate(getActivity(), R.layout.uicore_forget_password_next, null);
        forget_password_next.findViewById(R.id.root_forget_password_next).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        EditText email_et = (EditText) forget_password_next.findViewById(R.id.forget_password_next_tv_email);
        EditText code_et = (EditText) forget_password_next.findViewById(R.id.forget_password_next_et_code);
        Button send = (Button) forget_password_next.findViewById(R.id.forget_password_next_send);
        EditText pwd_et0 = (EditText) forget_password_next.findViewById(R.id.forget_password_next_et0);
        EditText pwd_et1 = (EditText) forget_password_next.findViewById(R.id.forget_password_next_et1);
        ImageView imageView6 = (ImageView) forget_password_next.findViewById(R.id.forget_password_next_see0);
        ImageView imageView62 = (ImageView) forget_password_next.findViewById(R.id.forget_password_next_see1);
        // Both password fields start masked; each eye toggle keeps its own state in a one-element
        // array, which the lambdas can change.
        pwd_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forget_password_next.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(forget_password_next);
            show_login_select();
        });

        email_et.setText(account_name);
        send.setOnClickListener(view -> {
            String email = email_et.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "forgotlogin");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), send, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                    countDownTimer.start();
                }
            });
        });

        // false means masked; the first tap makes it true and shows the text with the eye icon.
        final boolean[] isPWD = {false};
        imageView6.setOnClickListener(view -> {
            isPWD[0] = !isPWD[0];
            if (isPWD[0]) {//密码可见
                imageView6.setImageResource(R.drawable.icon_eye);
                setCursorPosition(pwd_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                imageView6.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(pwd_et0, PasswordTransformationMethod.getInstance());
            }
        });

        final boolean[] isPWD2 = {false};
        imageView62.setOnClickListener(view -> {
            isPWD2[0] = !isPWD2[0];
            if (isPWD2[0]) {//密码可见
                imageView62.setImageResource(R.drawable.icon_eye);
                setCursorPosition(pwd_et1, HideReturnsTransformationMethod.getInstance());
            } else {
                imageView62.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(pwd_et1, PasswordTransformationMethod.getInstance());
            }
        });
        // Checks, in order, email format, code, blank password, password rules and match,
        // reporting only the first failure.
        forget_password_next.findViewById(R.id.forget_password_next_bt_recover).setOnClickListener(view -> {
            String pwd0 = pwd_et0.getText().toString().trim();
            String pwd1 = pwd_et1.getText().toString().trim();
            String code = code_et.getText().toString().trim();
            String email = email_et.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(pwd0)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            // Requires 6 to 16 characters that are not all digits, not all lowercase, not all
            // uppercase and not only symbols: "abc123" passes, while "123456", "abcdef", "ABCDEF"
            // and "!@#$%^" fail.
            String regex2 = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!pwd0.matches(regex2)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }
            // The match is checked after the rules, so a password breaking the rules is reported
            // even when the two fields differ.
            if (!pwd0.equals(pwd1)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_different));
                return;
            }
            addLoadingView(getActivity());
            // Arguments go as email, new password, code; on success the form is replaced by the
            // email login screen.
            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), email, pwd0, code, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                    removeView(forget_password_next);
                    show_login_select();
                }
            });
        });
        addView(forget_password_next);
        BranelinSDKEvents.logCustomEvent("show_forgot_password", null);
    }

    @Override
    public void show_link_email() {
        View bind_link_email = View.inflate(getActivity(), R.layout.uicore_link_email, null);

        bind_link_email.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(bind_link_email);
        });
        bind_link_email.findViewById(R.id.root_link_email).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });

        EditText ada_link_email_et_account = (EditText) bind_link_email.findViewById(R.id.login_index_et_account);
        EditText ada_link_email_et_code = (EditText) bind_link_email.findViewById(R.id.editTextNumber);
        Button nputCheck = (Button) bind_link_email.findViewById(R.id.forget_password_next_send);
        Button placing = (Button) bind_link_email.findViewById(R.id.tipes_bt_screen_shot);

        // The code request validates the email format first; the countdown starts on the send
        // button after success.
        nputCheck.setOnClickListener(view -> {
            String email = ada_link_email_et_account.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "bind");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), nputCheck, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                    countDownTimer.start();
                }
            });
        });
        // Submit checks the email format and then the code before any network call.
        placing.setOnClickListener(view -> {
            String email = ada_link_email_et_account.getText().toString().trim();
            String code = ada_link_email_et_code.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            addLoadingView(getActivity());
            LinkWithEmailRequest linkWithEmailRequest = new LinkWithEmailRequest(email, null, code, null);
            BranelinSDKLoginManager.getInstance().linkEmail(getActivity(), linkWithEmailRequest, new BranelinSDKCallback<LinkResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(LinkResult result) {
                    removeLoadingView(getActivity());
                    // On success the form closes and both listeners are told of the Email link;
                    // the account center is not reopened here.
                    removeView(bind_link_email);
                    showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                    if (accentCenterViewListener != null) {
                        accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Email);
                    }
                    if (baseView.uiListener != null) {
                        baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Email.getName());
                    }
                }
            });

        });
        // Added after wiring; the event logs each time the form is shown.
        addView(bind_link_email);
        BranelinSDKEvents.logCustomEvent("show_bind_email", null);
    }


    /**
     * Facebook-first login screen: a large Facebook button, the shared top and bottom bars, and a
     * check mark shown for a previous Facebook login.
     */
    public void show_login_fb_ui() {

        // Read once when the screen is built, so the check mark reflects the login type stored
        // before this screen opened.
        String lastLogin = PreferencesUtil.getString(getActivity(), "last_login");

        View oversea_login_facebook = View.inflate(getActivity(), R.layout.uicore_login_fb_ui, null);

        // The bottom bar gets "facebook", so its first two slots offer phone and email.
        showLoginBottomUI(oversea_login_facebook, "facebook");
        showLoginTopUI(oversea_login_facebook);

        TextView christian_tv = (TextView) oversea_login_facebook.findViewById(R.id.textView38);  //对钩

        ((ConstraintLayout) oversea_login_facebook.findViewById(R.id.constraintLayout2)).setOnClickListener(view -> {
            // Same agreement gate, event, blocked-account popup and loginSucc path as the Facebook
            // icon in the bottom bar.
            if (!read) {
                show_tips_protocol("protocol");
                return;
            }
            BranelinSDKEvents.logCustomEvent("click_facebook", new HashMap() {{
                put("priorityLoginType", "facebook");
            }});
            addLoadingView(getActivity());
            LoginWithFacebookRequest loginWithFacebookRequest = new LoginWithFacebookRequest();
            loginWithFacebookRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithFacebook(getActivity(), loginWithFacebookRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeView(oversea_login_facebook);
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Facebook, getActivity().getString(R.string.uicore_Login_uccess));
                }
            });

        });

        //客服
        oversea_login_facebook.findViewById(R.id.login_index_iv_customer).setOnClickListener(new OnThrottleClickListener() {
            // Sets the customer-service tap again on the view showLoginTopUI already wired,
            // replacing that listener with an identical one.
            @Override
            protected void onThrottleClick(View v) {
                BranelinSDKCustomerManager.launchCustomer(getActivity());
            }
        });


        // Hidden first, then shown only when "last_login" names Facebook.
        christian_tv.setVisibility(View.INVISIBLE);

        if (BranelinSDKAccountType.Facebook.getName().equals(lastLogin)) {
            christian_tv.setVisibility(View.VISIBLE);
        }
        addView(oversea_login_facebook);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "facebook");
        }});
    }


    /**
     * Email/account login screen. Saved pairs from getHistoryAccount pre-fill the fields; input
     * containing @ goes through email login after a format check, and anything else through
     * account login. Both paths save the pair with save_history_account on success.
     */
    public void show_login_select() {

        // Read before inflating so add_image_close gets the newest-first list.
        List<Item> data3 = getHistoryAccount();
        View login_select = View.inflate(getActivity(), R.layout.uicore_login_select, null);

        showLoginBottomUI(login_select, "email");
        showLoginTopUI(login_select);

        login_select.findViewById(R.id.root_login_select).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });

        ImageView login_index_iv_account_arrow = login_select.findViewById(R.id.imageView9);
        EditText login_index_et_account = (EditText) login_select.findViewById(R.id.login_index_et_account);
        EditText login_index_et_pwd = (EditText) login_select.findViewById(R.id.login_index_et_pwd);
        ImageView login_index_iv_see = (ImageView) login_select.findViewById(R.id.login_index_iv_see);
        // The history dropdown, arrow states and focus behaviour all come from add_image_close.
        add_image_close(login_index_et_account, login_index_et_pwd, login_index_iv_account_arrow, (ListView) login_select.findViewById(R.id.listview), data3);
        login_index_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());   //密码变成 *

        // Passes the current account text so the forgot-password form opens prefilled; it may not
        // be an email, and that form checks the format on send.
        login_select.findViewById(R.id.login_index_tv_pwd).setOnClickListener(view -> {  //忘記密码
            removeView(login_select);
            show_forget_password_next(login_index_et_account.getText().toString());
        });

        // Registration replaces this screen; the register form's back button reopens it.
        login_select.findViewById(R.id.login_index_bt_register).setOnClickListener(view -> {  //注册
            BranelinSDKEvents.logCustomEvent("click_register_email", null);
            removeView(login_select);
            show_register();
        });


        login_select.findViewById(R.id.login_index_bt_login).setOnClickListener(view -> {   //登陆
            ViewUtil.hideKeyboard(getActivity());
            if (!read) {
                show_tips_protocol("protocol");
                return;
            }
            String account = login_index_et_account.getText().toString().trim();
            String pwd = login_index_et_pwd.getText().toString().trim();
            // A blank account stops first; the password rule check then applies to both account
            // and email logins.
            if (StringUtil.isBlank(account)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_isblank));
                return;
            }

            String regex2 = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!pwd.matches(regex2)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }

            if (!account.contains("@")) {    //账户登入
                LoginWithAccountRequest loginWithAccountRequest = new LoginWithAccountRequest(account, pwd, true);
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_account", null);
                BranelinSDKLoginManager.getInstance().loginWithAccount(getActivity(), loginWithAccountRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (5202 == (error.getDomainCode())) {
                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                        }
                    }

                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        removeLoadingView(getActivity());
                        removeView(login_select);
                        loginSucc(result.getAccessToken(), BranelinSDKAccountType.Account, getActivity().getString(R.string.uicore_Login_uccess));
                        // Saved only after success, so a failed login never enters the dropdown.
                        save_history_account(account, pwd);   //保存登录账号
                    }
                });
                return;
            }
            // Only reached for input containing @, so "a@b" fails here with the email-format
            // toast.
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!account.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_email", new HashMap() {{
                put("priorityLoginType", "email");
            }});
            // Email login with the typed pair; the screen is removed and the pair saved only after
            // success.
            LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(account, pwd);
            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    removeView(login_select);
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Login_uccess));
                    save_history_account(account, pwd);   //保存登录账号
                }
            });

        });


        final boolean[] isPWD = {false};
        login_index_iv_see.setOnClickListener(view -> {
            isPWD[0] = !isPWD[0];
            if (isPWD[0]) {//密码可见
                login_index_iv_see.setImageResource(R.drawable.icon_eye);
                setCursorPosition(login_index_et_pwd, HideReturnsTransformationMethod.getInstance());
            } else {
                login_index_iv_see.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(login_index_et_pwd, PasswordTransformationMethod.getInstance());

            }
        });
        addView(login_select);
        BranelinSDKEvents.logCustomEvent("show_mainlogin", new HashMap() {{
            put("priorityLoginType", "email");
        }});
    }

    /**
     * Registration form. It runs in two steps: a verify call with the code and userVerify set,
     * whose result tells whether the email already has a user id, and, only when it has none, a
     * second call with createAccount and the returned auth code that creates the account and signs
     * in.
     */
    public void show_register() {

        View register = View.inflate(getActivity(), R.layout.uicore_register, null);
        register.findViewById(R.id.root_register).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        // Back returns to the email login screen.
        register.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(register);
            show_login_select();
        });

        EditText ada_link_email_et_account = (EditText) register.findViewById(R.id.login_index_et_account);
        EditText ada_link_email_et_code = (EditText) register.findViewById(R.id.editTextNumber);
        EditText login_index_et_pwd = (EditText) register.findViewById(R.id.login_index_et_pwd);


        Button nputCheck = (Button) register.findViewById(R.id.forget_password_next_send);
        Button placing = (Button) register.findViewById(R.id.tipes_bt_screen_shot);
        ImageView login_index_iv_see = (ImageView) register.findViewById(R.id.login_index_iv_see);

        // The code request validates the email, logs the register event and starts the send-button
        // countdown after success.
        nputCheck.setOnClickListener(view -> {
            String email = ada_link_email_et_account.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }

            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "register");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), email, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), nputCheck, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                    countDownTimer.start();
                }
            });
        });

        final boolean[] isPWD = {false};
        login_index_iv_see.setOnClickListener(view -> {
            isPWD[0] = !isPWD[0];
            if (isPWD[0]) {//密码可见
                login_index_iv_see.setImageResource(R.drawable.icon_eye);
                setCursorPosition(login_index_et_pwd, HideReturnsTransformationMethod.getInstance());
            } else {
                login_index_iv_see.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(login_index_et_pwd, PasswordTransformationMethod.getInstance());
            }
        });
        login_index_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Validates email, code, password presence and password rules in that order before any
        // network call.
        placing.setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());

            String email = ada_link_email_et_account.getText().toString().trim();
            String code = ada_link_email_et_code.getText().toString().trim();
            String login_index_et_pwd_str = login_index_et_pwd.getText().toString().trim();
            String regex = "^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

            if (!email.matches(regex)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                return;
            }
            if (StringUtil.isBlank(code)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(login_index_et_pwd_str)) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            String regex2 = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!login_index_et_pwd_str.matches(regex2)) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }

            // The loader stays up across both network steps and is removed on each exit path.
            addLoadingView(getActivity());

            LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(email, login_index_et_pwd_str);
            loginWithEmailRequest.setCode(code);
            loginWithEmailRequest.setUserVerify(true);

            BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    // A non-blank uid in the verify result means the email is already registered:
                    // the flow stops with a toast and a fail_register event.
                    if (!StringUtil.isBlank(result.getAccessToken().getUserVerifyResult().getUid())) {  //邮件已经注册过了
                        removeLoadingView(getActivity());
                        showToastViewWithView(getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in));
                        BranelinSDKEvents.logCustomEvent("fail_register", new HashMap() {{
                            put("email", email);
                        }});
                        return;
                    }
                    // The second request repeats email, password and code, and adds createAccount
                    // and the auth code returned by the verify step.
                    LoginWithEmailRequest loginWithEmailRequest = new LoginWithEmailRequest(email, login_index_et_pwd_str);
                    loginWithEmailRequest.setCode(code);
                    loginWithEmailRequest.setCreateAccount(true);
                    loginWithEmailRequest.setAuthCode(result.getAccessToken().getUserVerifyResult().getAuthCode());
                    BranelinSDKLoginManager.getInstance().loginWithEmail(getActivity(), loginWithEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            BranelinSDKEvents.logCustomEvent("fail_register", new HashMap() {{
                                put("email", email);
                            }});
                            removeLoadingView(getActivity());
                            if (5202 == (error.getDomainCode())) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), null);
                            }
                        }

                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            removeView(register);
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Email, getActivity().getString(R.string.uicore_Register_Success));
                            // Saved so the email login screen pre-fills this pair next time.
                            save_history_account(email, login_index_et_pwd_str);   //保存登录账号
                            BranelinSDKEvents.logCustomEvent("success_register", new HashMap() {{
                                put("email", email);
                            }});
                        }
                    });

                }

                // A failed verify step only logs fail_register; the form stays open for another
                // try.
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    BranelinSDKEvents.logCustomEvent("fail_register", new HashMap() {{
                        put("email", email);
                    }});
                }
            });


        });

        addView(register);
        BranelinSDKEvents.logCustomEvent("show_register", new HashMap() {{
            put("type", "email");
        }});
    }


    /**
     * Password reset for the email linked to the current account: it finds that email, sends a
     * code to it as soon as the form opens, and submits code plus new password. Back and success
     * both reopen the account center.
     */
    public void show_reset_password() {
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();

        String email = "";
        // When several email entries exist the last one wins; no token or no email leaves the
        // empty string.
        if (accessToken != null && accessToken.getLinkedAccount() != null) {
            for (BranelinSDKThirdPartyAccount branelinSDKThirdPartyAccount : accessToken.getLinkedAccount().getAccounts()) {
                if (branelinSDKThirdPartyAccount.getType() != null && BranelinSDKAccountType.Email.getName().equals(branelinSDKThirdPartyAccount.getType().getName())) {
                    email = branelinSDKThirdPartyAccount.getId();
                    LogUtil.i("ui", "email:" + branelinSDKThirdPartyAccount.toString());
                }
            }
        }
        // Without a linked email the user is sent back to the account center with a toast.
        if (StringUtil.isBlank(email)) {
            showToastViewWithView(getActivity().getString(R.string.uicore_please_bind_email_first));
            show_account_center();
            return;
        }
        View reset_password = View.inflate(getActivity(), R.layout.uicore_reset_password, null);
        reset_password.findViewById(R.id.root_reset_password).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
        });
        TextView textView37 = (TextView) reset_password.findViewById(R.id.textView37);         //提示
        Button forget_password_next_send = (Button) reset_password.findViewById(R.id.forget_password_next_send);    //发送button
        EditText editTextNumber2 = (EditText) reset_password.findViewById(R.id.editTextNumber2);          //验证码框
        EditText forget_password_next_et0 = (EditText) reset_password.findViewById(R.id.forget_password_next_et0);   //新密码框
        ImageView forget_password_next_see0 = (ImageView) reset_password.findViewById(R.id.forget_password_next_see0); //新密码按钮

        // A copy for the lambdas, since email is reassigned in the loop and cannot be captured
        // directly.
        String finalEmail = email;
        reset_password.findViewById(R.id.tipes_bt_screen_shot).setOnClickListener(view -> {
            // Checks code and password presence, then the password rules; the email is not typed
            // on this form.
            String oversea_reset_password_editiew1_str = editTextNumber2.getText().toString().trim();
            String oversea_reset_password_editiew2_str = forget_password_next_et0.getText().toString().trim();

            if (StringUtil.isBlank(oversea_reset_password_editiew1_str)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_isblank));
                return;
            }
            if (StringUtil.isBlank(oversea_reset_password_editiew2_str)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_pwd_isblank));
                return;
            }
            String regex2 = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?!([^(0-9a-zA-Z)])+$).{6,16}$";
            if (!oversea_reset_password_editiew2_str.matches(regex2)) {
                showToastViewWithView(getActivity().getString(R.string.uicore_reg_pass));
                return;
            }

            addLoadingView(getActivity());

            BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(getActivity(), finalEmail, oversea_reset_password_editiew2_str, oversea_reset_password_editiew1_str, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    showToastViewWithView(getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
                    removeLoadingView(getActivity());
                    removeView(reset_password);
                    show_account_center();
                }
            });
        });
        forget_password_next_et0.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String email1 = email.substring(0, email.indexOf("@"));
        String email2_str = email.substring(email.indexOf("@"));
        String email3 = email.substring(0, Math.max(0, email1.length() - 2)) + "**" + email2_str;
        // Appends the masked address to the localized sent-to text.
        textView37.setText(String.format(getActivity().getString(R.string.uicore_The_code_has_been_sent_to) + " %s", email3));
        reset_password.findViewById(R.id.forget_password_next_iv_back).setOnClickListener(view -> {
            ViewUtil.hideKeyboard(getActivity());
            removeView(reset_password);
            show_account_center();
        });

        final boolean[] isPWD = {false};
        forget_password_next_see0.setOnClickListener(view -> {
            isPWD[0] = !isPWD[0];
            if (isPWD[0]) {//密码可见
                forget_password_next_see0.setImageResource(R.drawable.icon_eye);
                setCursorPosition(forget_password_next_et0, HideReturnsTransformationMethod.getInstance());
            } else {
                forget_password_next_see0.setImageResource(R.drawable.v2_icon_close);
                setCursorPosition(forget_password_next_et0, PasswordTransformationMethod.getInstance());
            }
        });
        // Resend uses the same request as the automatic one below; there is no format check
        // because the address came from the linked account.
        forget_password_next_send.setOnClickListener(view -> {
            addLoadingView(getActivity());
            BranelinSDKEvents.logCustomEvent("click_get_code", new HashMap() {{
                put("type", "forgotreset");
            }});
            BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), finalEmail, new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                }

                @Override
                public void success(String result) {
                    removeLoadingView(getActivity());
                    showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                    CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                    countDownTimer.start();
                }
            });
        });
        // Sends the first code while the form opens, before it is added; the send-button countdown
        // starts on success.
        addLoadingView(getActivity());
        String finalEmail1 = email;
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(getActivity(), finalEmail1, new BranelinSDKCallback<String>() {
            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }

            @Override
            public void success(String result) {
                removeLoadingView(getActivity());
                showToastViewWithView(getActivity().getString(R.string.uicore_authcode_send_succ));
                CountDownTimer countDownTimer = ViewUtil.countTimer(getActivity(), forget_password_next_send, getActivity().getString(R.string.uicore_send), 0, 0, 60);
                countDownTimer.start();
            }
        });
        addView(reset_password);
        BranelinSDKEvents.logCustomEvent("show_reset_password", null);
    }


    /**
     * Retry dialog: shows showtext with a retry button that removes the dialog and reruns the step
     * named by clickTag, "verifyToken" or "deviceLogin". Failures inside the retry can open this
     * dialog again, so it repeats until success, a block, or a fallback to manual login.
     */
    public void show_tips(String showtext, String clickTag) {
        View tips = View.inflate(getActivity(), R.layout.uicore_tips, null);
        TextView textView21 = (TextView) tips.findViewById(R.id.textView21);
        Button tipes_bt_screen_shot = (Button) tips.findViewById(R.id.tipes_bt_screen_shot);

        // The button always reads retry, whatever showtext says.
        tipes_bt_screen_shot.setText(getActivity().getString(R.string.uicore_retry));
        textView21.setText(showtext);
        tipes_bt_screen_shot.setOnClickListener(view -> {
            removeView(tips);
            BranelinSDKEvents.logCustomEvent("click_retry", null);
            // Any other tag only closes the dialog.
            switch (clickTag) {
                case "verifyToken":
                    addLoadingView(getActivity());
                    BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
                    // Rechecks the saved session; success reuses the stored last login type for
                    // loginSucc.
                    BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), accessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            // A blocked account gets the popup, and dismissing it opens the manual
                            // picker.
                            if (5202 == (error.getDomainCode())) {
                                removeLoadingView(getActivity());
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        loginPopView();
                                    }
                                });
                                return;
                            }
                            // The client codes 100009 and 100010 offer the same retry again;
                            // otherwise device-only setups fall back to guest login, and all
                            // others go to the manual picker.
                            if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                                removeLoadingView(getActivity());
                                show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "verifyToken");
                            } else if (BaseView.isOnlyDevice()) {
                                LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
                                loginWithDeviceRequest.setCreateAccount(true);
                                BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                                    @Override
                                    public void failure(BranelinSDKError error) {
                                        removeLoadingView(getActivity());
                                        if (5202 == (error.getDomainCode())) {
                                            showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                                @Override
                                                public void onDismiss(Object o) {
                                                    loginPopView();
                                                }
                                            });
                                            return;
                                        }
                                        // Device-login failures reopen this dialog for
                                        // "deviceLogin", worded as network trouble only for those
                                        // two client codes.
                                        if (error.getClientCode() != 100009 && error.getClientCode() != 100010) {
                                            show_tips(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
                                        } else {
                                            show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
                                        }
                                    }

                                    @Override
                                    public void success(BranelinSDKLoginResult result) {
                                        removeLoadingView(getActivity());
                                        loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                                    }
                                });
                            } else {
                                removeLoadingView(getActivity());
                                loginPopView();
                            }
                        }

                        @Override
                        public void success(BranelinSDKAccessToken result) {
                            removeLoadingView(getActivity());
                            // Silent success reports the type stored by the last login, not a
                            // fixed one.
                            BranelinSDKAccountType branelinSDKAccountType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                            loginSucc(result, branelinSDKAccountType, getActivity().getString(R.string.uicore_Automatically_Login));
                        }
                    }, true);

                    break;
                // Retries guest device login directly, with the same blocked and retry handling as
                // the nested path above.
                case "deviceLogin":
                    addLoadingView(getActivity());
                    LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
                    loginWithDeviceRequest.setCreateAccount(true);
                    BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                        @Override
                        public void failure(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            if (5202 == (error.getDomainCode())) {
                                showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        loginPopView();
                                    }
                                });
                                return;
                            }
                            if (error.getClientCode() != 100009 && error.getClientCode() != 100010) {
                                show_tips(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
                            } else {
                                show_tips(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
                            }
                        }

                        @Override
                        public void success(BranelinSDKLoginResult result) {
                            removeLoadingView(getActivity());
                            loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                        }
                    });
                    break;
            }
        });
        addView(tips);
        // The event is picked by comparing showtext with the poor-network string, so any other
        // text logs as a device-login failure.
        if (getActivity().getString(R.string.uicore_Poor_network_Click_to_retry).equals(showtext)) {
            BranelinSDKEvents.logCustomEvent("show_net_tips", null);
        } else {
            BranelinSDKEvents.logCustomEvent("show_device_login_failed_tips", null);
        }
    }

    /**
     * Confirmation dialog with three modes: "protocol" asks the user to accept the agreement,
     * "switch_not_guest" confirms logging out of a linked account, and "switch_guest" warns a
     * guest account and holds confirm back for 10 seconds. Any other tag still adds the dialog,
     * with no button handlers.
     */
    public void show_tips_protocol(String clickTag) {
        View tips_protocol = View.inflate(getActivity(), R.layout.uicore_tips_switch, null);

        TextView textView6 = (TextView) tips_protocol.findViewById(R.id.textView6);     //显示切换账户
        TextView textView17 = (TextView) tips_protocol.findViewById(R.id.textView17);   //显示提示不是游客
        Button button = (Button) tips_protocol.findViewById(R.id.button);             //取消
        Button button2 = (Button) tips_protocol.findViewById(R.id.button2);             //确定


        // Protocol mode hides the title text and relabels the buttons as disagree and agree.
        if ("protocol".equals(clickTag)) {
            textView6.setVisibility(View.GONE);
            textView17.setText(getActivity().getString(R.string.uicore_According_to_the_relevant_agreement_of_the_platform));
            button.setText(getActivity().getString(R.string.uicore_dis_agree));
            button2.setText(getActivity().getString(R.string.uicore_agree));
            button.setOnClickListener(view -> {
                removeView(tips_protocol);
                BranelinSDKEvents.logCustomEvent("click_gx_refuse", null);
            });
            button2.setOnClickListener(view -> {
                removeView(tips_protocol);
                BranelinSDKEvents.logCustomEvent("click_gx_confirm", null);
                // Agreeing sets read and refreshes both agreement icons; it does not resume the
                // login the user tapped, so they tap again.
                read = true;
                if (imageView13 != null) {
                    imageView13.setImageResource(R.drawable.selected2);
                }
                if (imageView13_login_sel != null) {
                    imageView13_login_sel.setImageResource(R.drawable.selected2);
                }
            });
            BranelinSDKEvents.logCustomEvent("show_gx_tips", null);
        } else if ("switch_not_guest".equals(clickTag)) {    //不是游客的时候
            textView17.setText(getActivity().getString(R.string.uicore_Do_you_want_to_switch_account));
            button.setOnClickListener(view -> {

                removeView(tips_protocol);
                BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {{
                    put("type", "normal");
                }});
            });
            button2.setOnClickListener(view -> {
                BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {{
                    put("type", "normal");
                }});
                // Confirm clears the login, forces the manual picker on the next showLoginView,
                // closes the dialog and the account center, notifies both listeners and ends the
                // logged-in UI; the guest branch runs the same steps.
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                removeView(tips_protocol);
                removeView(account_center);
                if (accentCenterViewListener != null) {
                    accentCenterViewListener.switchSuccessful();
                }
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                }
                baseView.logoutFinishUI();
            });
            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {{
                put("type", "normal");
            }});
        } else if ("switch_guest".equals(clickTag)) {       //是游客的时候
            // The guest branch uses the same confirm steps after showing the bind-first warning.
            textView17.setText(getActivity().getString(R.string.uicore_Please_bind_the_account_first));
            button.setOnClickListener(view -> {

                removeView(tips_protocol);
                BranelinSDKEvents.logCustomEvent("close_qiehuan_tips", new HashMap() {{
                    put("type", "guest");
                }});
            });
            button2.setOnClickListener(view -> {
                BranelinSDKEvents.logCustomEvent("click_confirm", new HashMap() {{
                    put("type", "guest");
                }});
                BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                removeView(tips_protocol);
                removeView(account_center);
                if (accentCenterViewListener != null) {
                    accentCenterViewListener.switchSuccessful();
                }
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.Logout, "");
                }
                baseView.logoutFinishUI();
            });
            // Counts down 10000 ms in 1000 ms ticks: each tick shows the whole seconds left and
            // keeps confirm unclickable with a grey background, and onFinish restores the confirm
            // label, clickability and green background. With 7400 ms left the button reads "7s ".
            CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {
                @Override
                public void onFinish() {
                    button2.setText(getActivity().getString(R.string.uicore_confirm));
                    button2.setClickable(true);
                    button2.setBackground(getActivity().getDrawable(R.drawable.rectangle_green));//点击背景
                }

                @Override
                public void onTick(long millis) {
                    button2.setText(String.format("%ds ", millis / 1000));
                    button2.setClickable(false);
                    button2.setBackground(getActivity().getDrawable(R.drawable.btn_tap_bind_gray_bg));//点击背景
                }
            };
            countDownTimer.start();
            BranelinSDKEvents.logCustomEvent("show_qiehuan_tips", new HashMap() {{
                put("type", "guest");
            }});
        }
        // Added after the mode's setup, so the guest timer is already running when the dialog
        // appears.
        addView(tips_protocol);

    }

    /**
     * Ticks the warning countdown in show_view_common_tip; its messages are cleared on confirm and
     * in onDestroyed.
     */
    private Handler mHandler;

    /**
     * Gate before login completion: when the token is gray-listed and its suspension time is still
     * ahead, a warning with a live countdown is shown and uiDismissListener runs only after
     * confirm; otherwise it runs at once. A null uiDismissListener is allowed on both paths.
     */
    void show_view_common_tip(BranelinSDKAccessToken accessToken, UIDismissListener uiDismissListener) {
        // The suspension time is compared with the current time divided by 1000, so it is in epoch
        // seconds; a time already passed skips the warning.
        if (accessToken.getExtValue().isIs_gray() && accessToken.getExtValue().getSuspended_time() > System.currentTimeMillis() / 1000) {
            View uicore_view_common_tip = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
            TextView tv_tip_content = uicore_view_common_tip.findViewById(R.id.tv_tip_content);
            Button btn_confirm = (Button) uicore_view_common_tip.findViewById(R.id.btn_confirm);

            String before = getActivity().getString(R.string.uicore_The_system_has_detected_abnormal_activity);
            String center = getActivity().getString(R.string.uicore_And_it_will_be_blocked_after);
            String after = getActivity().getString(R.string.uicore_To_ensure_the_security_of_your_account);

            // Confirm stops the ticking before handing control to the listener.
            btn_confirm.setOnClickListener(view -> {
                removeView(uicore_view_common_tip);
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (uiDismissListener != null) {
                    uiDismissListener.onDismiss(null);
                }
            });

            // Each message recomputes the remaining seconds from the clock instead of
            // decrementing, so a late tick still shows the right time.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Clamped at 0, so a passed deadline shows zero instead of a negative time.
                    int suspended_time = Math.max(0, (int) (accessToken.getExtValue().getSuspended_time() - System.currentTimeMillis() / 1000));

                    // 3725 seconds gives h 1, m (3725 - 3600) / 60 = 2 and s 3725 - 3600 - 120 =
                    // 5, shown as "1h:2m:5s".
                    int h = suspended_time / 3600;
                    int m = (suspended_time - h * 3600) / 60;
                    int s = suspended_time - h * 3600 - m * 60;
                    String time = h + "h:" + m + "m:" + s + "s";
                    // Only the time gets the bold red markup; the three resource strings around it
                    // are parsed as HTML too.
                    tv_tip_content.setText(Html.fromHtml(before + center + "<b><font color=\"#ff2f2f\">" + time + "</font></b>" + after));
                    // Reschedules every second until zero; at zero the text stays at 0h:0m:0s and
                    // the tip waits for confirm.
                    if (suspended_time > 0) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }
            };

            addView(uicore_view_common_tip);
            BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap() {{
                put("type", "graylist");
            }});
            // The first tick runs right away, so the time appears without waiting a second.
            mHandler.sendEmptyMessage(0);

        } else {
            // Not gray-listed, or the suspension has passed: the login continues at once.
            if (uiDismissListener != null) {
                uiDismissListener.onDismiss(null);
            }
        }
    }

    //显示账户中心
    public void showAccountCenter(AccentCenterViewListener accentCenterViewListener) {
        // Null keeps the listener already set; the linked-account fetch runs before the center is
        // built, and a failed fetch shows nothing.
        if (accentCenterViewListener != null) {
            this.accentCenterViewListener = accentCenterViewListener;
        }
        addLoadingView(getActivity());
        BranelinSDKLoginManager.getInstance().linkAccountInfo(getActivity(), new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> result) {
                // The center reads linked accounts from the current access token, not from result.
                show_account_center();
                removeLoadingView(getActivity());
            }

            @Override
            public void failure(BranelinSDKError error) {
                removeLoadingView(getActivity());
            }
        });
    }


    //显示登入
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener) {
        // Entry point for login. It loads showMobile, keeps or replaces loginListener, then picks
        // a path: the manual picker when "main_login_ui_status" is true, guest device login when
        // no token is saved, or session verification for a saved token.
        getOnlineParams();
        if (loginListener != null) {
            this.loginListener = loginListener;
        }
        addLoadingView(getActivity());

        // Set by logout, account delete and loginPopView itself, and cleared by loginSucc; true
        // skips silent login.
        if (PreferencesUtil.getBoolean(getActivity(), "main_login_ui_status")) {
            removeLoadingView(getActivity());
            loginPopView();
            return;
        }

        BranelinSDKAccessToken oldAccessToken = BranelinSDKAccessToken.currentAccessToken();
        // No saved token: guest device login that may create an account.
        if (oldAccessToken == null) {
            LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(getActivity(), loginWithDeviceRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                loginPopView();
                            }
                        });
                        return;
                    }
                    // Other client errors offer retry but lead to the manual picker; the two
                    // network codes rerun showLoginView(null), which keeps loginListener.
                    if (error.getClientCode() != 100009 && error.getClientCode() != 100010) {
                        showPopView(getActivity().getString(R.string.uicore_login_failed_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                loginPopView();
                            }
                        });
                    } else {
                        showPopView(getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), getActivity().getString(R.string.uicore_retry), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                showLoginView(null);
                            }
                        });
                    }
                }

                @Override
                public void success(BranelinSDKLoginResult result) {
                    removeLoadingView(getActivity());
                    loginSucc(result.getAccessToken(), BranelinSDKAccountType.Device, getActivity().getString(R.string.uicore_Login_uccess));
                }
            });
        } else {
            // Saved token: verifies the session, and success signs in silently with the stored
            // last login type.
            BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), oldAccessToken.getSessionToken(), new BranelinSDKCallback<BranelinSDKAccessToken>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    if (5202 == (error.getDomainCode())) {
                        showPopView(getActivity().getString(R.string.uicore_Your_account_has_been_blocked), getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                loginPopView();
                            }
                        });
                        return;
                    }
                    // Network codes retry silent login; any other non-blocking error opens the
                    // manual picker, which clears the saved login.
                    if (error.getClientCode() == 100009 || error.getClientCode() == 100010) {
                        showPopView(
                                getActivity().getString(R.string.uicore_Poor_network_Click_to_retry),
                                getActivity().getString(R.string.uicore_retry),
                                new UIDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        showLoginView(null);
                                    }
                                });
                    } else {
                        loginPopView();
                    }
                }

                @Override
                public void success(BranelinSDKAccessToken result) {
                    removeLoadingView(getActivity());
                    BranelinSDKAccountType branelinSDKAccountType = BranelinSDKLoginManager.getInstance().lastLoginType(getActivity());
                    loginSucc(result, branelinSDKAccountType, getActivity().getString(R.string.uicore_Automatically_Login));
                }
            }, true);
        }

    }

    //登录成功
    public void loginSucc(BranelinSDKAccessToken accessToken, BranelinSDKAccountType branelinSDKAccountType, final String toast) {
        // Finishes a login after show_view_common_tip's gate: stores the type name in "last_login"
        // for the login markers, converts the token for callers, may copy a gift code, then shows
        // the login notice and reports success when it closes.
        show_view_common_tip(accessToken, new UIDismissListener() {
            @Override
            public void onDismiss(Object obj) {
                // 登录成功
                PreferencesUtil.putString(getActivity(), "last_login", branelinSDKAccountType.getName());
                BranelinSDKUILoginAccessToken accessToken1 = BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(accessToken, branelinSDKAccountType, getActivity());

                // The gift code is copied once: when w2a data exists, "first_install_welfare"
                // still reads false and a code is configured; the flag is then set true so later
                // logins skip the copy.
                boolean w2a = !StringUtil.isBlank(HMHelper.getInstance().getW2AData()); //w2a
                boolean first = PreferencesUtil.getBoolean(getActivity(), "first_install_welfare");  //是否首次安装
                String pasteboardGiftCode = OnlineParams.getInstance().getLoginParams().getPasteboardGiftCode();  //礼包码
                //如果是广告用户，首次安装 并 有礼包码
                if (w2a && !first && !StringUtil.isBlank(pasteboardGiftCode)) {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", pasteboardGiftCode);
                    cmb.setPrimaryClip(clipData);    //复制到剪贴板
                    PreferencesUtil.putBoolean(getActivity(), "first_install_welfare", true); //不是第一次安装
                }
                // Each non-null receiver triggers its own toast before its callback, so the toast
                // is requested once per receiver; showUidTagView runs afterwards either way.
                baseView.showLoginNotice(new SDKUIDismissListener() {
                    @Override
                    public void onDismiss(String msg) {
                        if (loginListener != null) {
                            showToastViewWithView(toast);
                            loginListener.success(accessToken1);
                        }
                        if (baseView.uiListener != null) {
                            showToastViewWithView(toast);
                            baseView.uiListener.onCallBack(UIListener.CallBackType.LoginSuccess, BranelinSDKUILoginAccessToken.info2Json(accessToken1));
                        }
                        baseView.showUidTagView();
                    }
                });
                // Cleared on the line after showLoginNotice is called, so the next showLoginView
                // tries silent login; this does not wait for the notice's dismiss callback.
                PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", false);
            }
        });
    }

    /**
     * Reads sdk_params.switching.mobileLogin[0].show into showMobile. A missing key leaves
     * showMobile unchanged, and a wrong type or empty array throws a JSONException that is caught,
     * also leaving it unchanged. {"sdk_params":{"switching":{"mobileLogin":[{"show":true}]}}} sets
     * it true.
     */
    public void getOnlineParams() {
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        if (rootJson != null && rootJson.has("sdk_params")) {

            try {
                JSONObject sdk_params = rootJson.getJSONObject("sdk_params");
                if (sdk_params.has("switching")) {
                    try {
                        JSONObject switching = sdk_params.getJSONObject("switching");

                        if (switching.has("mobileLogin")) {
                            JSONArray mobileLogin = switching.getJSONArray("mobileLogin");
                            // Only the first element of mobileLogin is read; later elements are
                            // ignored.
                            JSONObject jsonObject = mobileLogin.getJSONObject(0);
                            showMobile = jsonObject.getBoolean("show");  //true 显示手机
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
     * Sets the account-center listener without opening the center; null is ignored so an existing
     * listener stays.
     */
    public void setAccountCenterListener(AccentCenterViewListener accentCenterViewListener) {
        if (accentCenterViewListener != null) {
            this.accentCenterViewListener = accentCenterViewListener;
        }
    }
}
