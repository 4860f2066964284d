/*
 * Base UI layer for the SDK, built around one activity held through a weak reference and a "top"
 * activity that follows every resume in the app. The constructor registers Application lifecycle
 * callbacks that keep per-activity caches current. When an activity is resumed, a loading view is
 * inflated for it. When an activity is destroyed, its configuration receiver is unregistered and
 * its cache entries are dropped. Overlays, tip dialogs and toasts are attached to the content
 * frame of the held activity on the main thread through addView and removeView, and SDK errors are
 * mapped to localized or hard-coded messages. Many show methods here only complete at once through
 * a listener or callback, and onDestroyed undoes the constructor's registration.
 */
package com.valderia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.inner.ConfigurationChangeReceiver;
import com.valderia.ui.inner.OnThrottleClickListener;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.uid_tag.UidTagService;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View with common function
 */
public abstract class BaseView {

    /** Whether this is the mainland China release */
    public boolean releaseChannelInland;

    /** Activity */
    public WeakReference<Activity> instanceActivityWeakRef;
    /**
     * Starts as the constructor's activity and is replaced each time any activity in the
     * application resumes. Unlike the weak reference, this is a strong reference, and getActivity
     * never reads it.
     */
    private Activity topActivity;

    /** UI callback */
    public UIListener uiListener;
    /**
     * Kept in a field so that onDestroyed can unregister the same instance that the constructor
     * registered with the Application.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Created lazily on the first showUidTagView. It stays null until then, so removeUidTagView
     * does nothing before the tag has been shown.
     */
    private UidTagService mUidTagService;
    /**
     * Holds at most one receiver per activity. configurationChange replaces and unregisters any
     * earlier entry, and onActivityDestroyed unregisters and removes the entry.
     */
    private Map<Activity, ConfigurationChangeReceiver> configurationChangeReceiverMap = new HashMap<>();
    /**
     * Caches one inflated loading view per activity, so that repeated show and hide calls reuse
     * the same View object instead of inflating a new one each time.
     */
    public Map<Activity, View> loadingViewMap = new HashMap<>();


    public void showYueNanOnlineView(String channel) { }

    private FloatButtonUI floatButtonUI;

    /** floating top-up button; a tap opens the logged-config (top-up) guide */
    public void showFloatButtonUI() {
        // The FloatButtonUI is built once and reused, but a fresh button view is inflated on every
        // call.
        if (floatButtonUI == null) {
            floatButtonUI = new FloatButtonUI(this);
        }
        View button = View.inflate(getActivity(), R.layout.uicore_float_button, null);
        floatButtonUI.showXFQView(button, R.id.uicore_float_button_iv, true, v -> showLoggedConfigView());
    }

    /**
     * Base behavior completes at once, calling the dismiss listener with null and showing nothing.
     * A null listener makes the call a no-op.
     */
    public void showLoginNotice(SDKUIDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    public void showBindMobileUI() { }

    public void showBindEmailUI() { }

    /**
     * Reports the string "cancel" to the listener right away, so a caller waiting on this flow
     * always sees it end as cancelled.
     */
    public void showPayBindFacebookEmailUI(boolean forceLogin, SDKUIDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss("cancel");
        }
    }

    /**
     * Shows no list. It only completes through the dismiss listener carried in the info object,
     * and it checks both the info and the listener for null first.
     */
    public void showPayMethodListUI(ShowPayMethodListUIInfo payMethodListUIInfo) {
        if (payMethodListUIInfo != null && payMethodListUIInfo.getDismissListener() != null) {
            payMethodListUIInfo.getDismissListener().onDismiss(null);
        }
    }

    /**
     * Same immediate completion as showPayMethodListUI, here using the listener carried in the
     * payment guide info.
     */
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo paymentGuidUIInfo) {
        if (paymentGuidUIInfo != null && paymentGuidUIInfo.getDismissListener() != null) {
            paymentGuidUIInfo.getDismissListener().onDismiss(null);
        }
    }

    public void loginPopView() { }

    public void showLoggedConfigView() { }

    /**
     * No guide page is shown; the UI listener receives GuidAgree with an empty payload
     * immediately. If no listener has been set, nothing happens.
     */
    public void showGuidPageView() {
        if (uiListener != null) {
            uiListener.onCallBack(UIListener.CallBackType.GuidAgree, "");
        }
    }

    /**
     * Reports AddictionNormal with an empty payload straight away instead of showing any real-name
     * screen.
     */
    public void showRealNameView() {
        if (uiListener != null) {
            uiListener.onCallBack(UIListener.CallBackType.AddictionNormal, "");
        }
    }

    public void logoutFinishUI() { }

    public void showLoginView() { }

    @Deprecated
    public void showRealNameView(UICommonListener<Object, Object> realListener) { }

    @Deprecated
    public void setAccountCenterListener(AccentCenterViewListener listener) { }

    @Deprecated
    public void showAccountCenter(AccentCenterViewListener accentCenterViewListener) { }

    public void showAccountCenter() { }

    @Deprecated
    public void showGuidPageView(UICommonListener listener) { }

    @Deprecated
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> commonListener) { }

    @Deprecated
    public void showLoginView(boolean canCancel, UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) { }

    /**
     * The channel flag is read once here and is never updated afterwards, so showLayoutId always
     * chooses layouts for the channel found at construction time.
     */
    public BaseView(Activity activity) {

        releaseChannelInland = AppUtils.isCNGame(activity);

        this.topActivity = activity;
        this.instanceActivityWeakRef = new WeakReference<>(activity);

        // Preloads the loading view for the first activity, because the lifecycle callbacks below
        // only cover activities that resume after registration.
        setLoadingView(activity);

        // Registering on the Application means callbacks arrive for every activity in the app, not
        // only the one passed in.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity,  @Nullable Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(@NonNull Activity activity) { }

            @Override
            public void onActivityResumed(@NonNull Activity activity) { //应用从暂停恢复
                LogUtil.i("ui", "onActivityResumed activity is:"+activity);

                // Tracks the most recently resumed activity and makes sure it has a cached loading
                // view. setLoadingView skips inflation when one already exists.
                topActivity = activity;
                setLoadingView(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) { }

            @Override
            public void onActivityStopped(@NonNull Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity,@NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

                // A receiver registered with an activity must be unregistered from that same
                // activity before it is gone. The map entry is removed so the destroyed activity
                // is no longer referenced.
                ConfigurationChangeReceiver receiver = configurationChangeReceiverMap.get(activity);
                if(receiver != null){
                    activity.unregisterReceiver(receiver);
                    configurationChangeReceiverMap.remove(activity);
                }

                // Only the cache entry is dropped here. The view is not detached from any parent.
                View view = loadingViewMap.get(activity);
                if (view != null) {
                    loadingViewMap.remove(activity);
                }
            }
        };
        // Stays registered until onDestroyed is called. The Application outlives the activity, so
        // skipping that call leaves these callbacks firing and this object reachable.
        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }


    /** show uid tag */
    public void showUidTagView() {
        // The service is lazily created and then reused, so a later removeUidTagView goes to the
        // same instance that showed the tag.
        if (mUidTagService == null) {
            mUidTagService = new UidTagService();
        }
        mUidTagService.showUidTagView(getActivity());
    }

    /** delete uid tag */
    public void removeUidTagView() {
        if (mUidTagService != null) {
            mUidTagService.removeUidTagView(getActivity());
        }
    }

    /** reports the current orientation and registers a receiver for configuration changes */
    public void configurationChange(ViewConfigurationChange callback) {
        // The current orientation is reported once synchronously, before any change happens. A
        // null callback skips the report, but the receiver is still registered.
        boolean isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){ if(callback != null) callback.landscape();
        } else { if(callback != null) callback.portrait();  }

        // Fires on each broadcast matched by the receiver's filter and re-reads the orientation
        // from the receiving context. Anything other than landscape is reported as portrait.
        ConfigurationChangeReceiver receiver = new ConfigurationChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if(isLandscape){ if(callback != null) callback.landscape();
                } else { if(callback != null) callback.portrait(); }
            }
        };
        getActivity().registerReceiver(receiver, ConfigurationChangeReceiver.getInterFilter());
        // Map.put returns the receiver it replaced, so calling this twice for one activity
        // unregisters the first receiver. Each activity therefore keeps exactly one live receiver.
        ConfigurationChangeReceiver previousReceiver = configurationChangeReceiverMap.put(getActivity(), receiver);
        if (previousReceiver != null) {
            getActivity().unregisterReceiver(previousReceiver);
        }
    }

    /** set up loading box */
    public void setLoadingView(Activity activity) {
        // Inflates only on the first call for an activity. Later calls, for example on each
        // resume, keep the cached view.
        if (!loadingViewMap.containsKey(activity)) {
                    loadingViewMap.put(activity, View.inflate(activity, R.layout.core_holo_bar, null));
        }
    }

    /** show loading box */
    public void addLoadingView(Activity activity) {
        // If no view was cached for this activity, the lookup yields null and addView returns
        // without doing anything. The view is placed in the root frame returned by getRootView.
        addView(loadingViewMap.get(activity));
    }

    /** hide loading box */
    public void removeLoadingView(Activity activity) {
        // Detaches the cached loading view from whatever parent holds it. A missing entry is
        // ignored for the same null reason as in addLoadingView.
        removeView(loadingViewMap.get(activity));
    }

    /** whether only a device account is linked */
    public static boolean isOnlyDevice() {
        // Returns true when there is no token, no linked-account object, or only device-type
        // entries. Entries with a null type are ignored. Types are compared by name, so a single
        // non-device account in the list makes the result false.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();

        boolean isOnlyDevice = true;
        if (accessToken != null){
            if (accessToken.getLinkedAccount() != null) {
                for (BranelinSDKThirdPartyAccount account : accessToken.getLinkedAccount().getAccounts()) {
                    if (account.getType() != null && !(account.getType().getName().equals(BranelinSDKAccountType.Device.getName()))) {
                        isOnlyDevice = false;
                    }
                }
            }
        }
        return isOnlyDevice;
    }

    /** get binding account data */
    public static BranelinSDKThirdPartyAccount getLinkAccount(BranelinSDKAccountType accountType) {
        // With no current token this returns null. The token's linked-account object is
        // dereferenced without a null check before the list is tested.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken == null)  return null;

        List<BranelinSDKThirdPartyAccount> thirdPartyAccountList = accessToken.getLinkedAccount().getAccounts();
        if (thirdPartyAccountList == null || thirdPartyAccountList.size() == 0) return null;

        BranelinSDKThirdPartyAccount thirdPartyAccount = null;
        // Types are compared by identity. The loop does not stop at the first match, so if several
        // entries share a type, the last one in the list is returned.
        for (BranelinSDKThirdPartyAccount account : thirdPartyAccountList) {
            if (account.getType() == accountType) {
                thirdPartyAccount = account;
            }
        }
        return thirdPartyAccount;
    }

    /**
     * common tip dialog; dismissListener is called when the button is clicked
     */
    public void showPopView(String tipMessage, String buttonText, UIDismissListener dismissListener) {
        // A new view is inflated for every call, so each tip is its own overlay, and the button
        // handler removes only its own instance.
        final View tipView = View.inflate(getActivity(), R.layout.uicore_view_common_tip, null);
        TextView tvTip = tipView.findViewById(R.id.tv_tip_content);
        LinearLayout llTip = tipView.findViewById(R.id.uvct_ll0);
        TextView tvTip0 = tipView.findViewById(R.id.uvct_tv0);
        ImageView imgTip = tipView.findViewById(R.id.uvct_iv0);
        Button btnConfirm = tipView.findViewById(R.id.btn_confirm);

        tvTip.setText(tipMessage);
        btnConfirm.setText(buttonText);
        // The extra row holding the device id and copy icon starts hidden. It is shown only in the
        // blacklist branch below.
        llTip.setVisibility(View.GONE);

        // The branch is chosen by comparing the message text with localized strings. The caller
        // must pass the exact string from those resources, in the current locale, to get the
        // special handling.
        if (getActivity().getString(R.string.uicore_Your_account_has_been_blocked).equals(tipMessage)) {  //blacklist
            BranelinSDKEvents.logCustomEvent("show_black_tips", new HashMap<String, String>(){{put("type", "blacklist");}});
            llTip.setVisibility(View.VISIBLE);
            tvTip0.setText(Puid.getPuid(getActivity()));
            // The throttled listener keeps repeated taps from copying over and over. Each accepted
            // tap puts the device id on the clipboard and confirms with a toast.
            imgTip.setOnClickListener(new OnThrottleClickListener() {
                @Override
                protected void onThrottleClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", Puid.getPuid(getActivity())));
                    showToastViewWithView(getActivity().getString(R.string.uicore_copy_successful));
                }
            });
            // Every branch removes the tip before notifying the listener, and always passes null,
            // so the listener cannot tell which branch it came from.
            btnConfirm.setOnClickListener(v -> {
                removeView(tipView);
                if (dismissListener != null) dismissListener.onDismiss(null);
            });
        } else if (getActivity().getString(R.string.uicore_Current_login_invalid_Please_relogin).equals(tipMessage)) {  // login overdue
            // The display event and, in the handler below, the confirm click are both logged, so
            // the two can be compared. Apart from the logging, dismissal works as in the other
            // branches.
            BranelinSDKEvents.logCustomEvent("show_token_tips", null);
            btnConfirm.setOnClickListener(v -> {
                BranelinSDKEvents.logCustomEvent("click_token_confirm", null);
                removeView(tipView);
                if (dismissListener != null) dismissListener.onDismiss(null);
            });
        } else {
            // The plain tip has no extra row and no analytics. Clicking only removes the view and
            // notifies the listener.
            btnConfirm.setOnClickListener(v -> {
                removeView(tipView);
                if (dismissListener != null) dismissListener.onDismiss(null);
            });
        }
        // Attached last, after the text, visibility and handlers are set, so the tip is complete
        // when it appears.
        addView(tipView);
    }

    /** set UI callback */
    public void setUIListener(UIListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Passes straight through to showSDKErrorToast with the same behavior.
     */
    public void SDKErrorToast(BranelinSDKError error) {
        showSDKErrorToast(error);
    }

    /** error message translation */
    public void showSDKErrorToast(BranelinSDKError error) {
        LogUtil.e("ui", "branelin sdk error:" + error);
        // The error must be non-null, because its domain is read right after logging. The domain
        // chooses which code is switched on: the client code or the server domain code. Errors in
        // any other domain are only logged.
        if ("SDKErrorDomainSDKClient".equals(error.getErrorDomain())) {
            switch (error.getClientCode()) {
                case 100004: //SDKErrorNotLogin:
                    showToastViewWithView(getActivity().getString(R.string.uicore_no_login));
                    break;
                case 100001:
                    showToastViewWithView(getActivity().getString(R.string.uicore_operate_cancel));
                    break;

                // These sixteen codes share one branch that appends the code in parentheses to a
                // hard-coded message. For example, 101004 selects the SIM message and ends with
                // "(101004)". Codes without their own case in the inner switch, such as 101001,
                // fall through to its default message.
                case 100000:
                case 101001:
                case 101002:
                case 101003:
                case 101004:
                case 101005:
                case 101006:
                case 101007:
                case 101008:
                case 101009:
                case 101010:
                case 101011:
                case 101012:
                case 101013:
                case 101014:
                case 101015:
                    String errorCode = "(" + error.getClientCode() + ")";
                    switch (error.getClientCode()) {
                        case 101008: // get phone number network error
                            showToastViewWithView("获取手机号码失败，请检查网络环境后重试。" + errorCode);
                            break;
                        case 101004: // SDKErrorSIM
                            showToastViewWithView("获取手机号码失败，请检查您的SIM卡。" + errorCode);
                            break;
                        case 101005: // SDKErrorTURNOFFSIM
                            showToastViewWithView("获取手机号码失败，请开启移动数据网络。" + errorCode);
                            break;
                        default:
                            showToastViewWithView("获取手机号码失败，请联系q群管理。" + errorCode);
                            break;
                    }
                    break;

                case 101016:
                    showToastViewWithView(getActivity().getString(R.string.uicore_operate_cancel));
                    break;

                case 10022: //SDKErrorNotInit
                    showToastViewWithView(getActivity().getString(R.string.uicore_sdkinit_error));
                    break;

                case 100010: //SDKErrorNetworkError
                    showToastViewWithView(getActivity().getString(R.string.uicore_net_error));
                    break;

                // Code 101018 deliberately produces no toast; the error is only logged above.
                case 101018:
                    break;

                // Any client code not listed shows the SDK's own client message text unchanged.
                default:
                    showToastViewWithView(error.getClientMessage());
                    break;
            }
        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            // Server errors are mapped on the domain code. Some cases, such as 5001/2006/1019 and
            // 1021, also look at the domain message to choose between two texts.
            switch (error.getDomainCode()) {
                case 2017:
                    showToastViewWithView(getActivity().getString(R.string.uicore_common_old_password_error));
                    break;
                case 2002:
                    showToastViewWithView(getActivity().getString(R.string.uicore_has_link));
                    break;
                case 5001:
                case 2006:
                case 1019:
                    // Only the exact domain message DUP_LOGIN_NAME yields the account-exists text.
                    // Any other message under these three codes shows the verification-code error.
                    if ("DUP_LOGIN_NAME".equals(error.getDomainMessage())) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_account_already_exists));
                    } else {
                        showToastViewWithView(getActivity().getString(R.string.uicore_yan_zheng_ma_cuo_wu));
                    }
                    break;
                case 5022:
                    showToastViewWithView(getActivity().getString(R.string.uicore_auth_frequent));
                    break;
                case 5019:
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_error));
                break;
                case 5003:
                    showToastViewWithView(getActivity().getString(R.string.uicore_no_register));
                    break;
                case 5004:
                    showToastViewWithView(getActivity().getString(R.string.uicore_has_link));
                    break;
                case 5006:
                case 1003:// login expired, log in again
                    // Rather than a toast, this shows the relogin tip. Because the message matches
                    // the login-invalid resource, showPopView logs its token events. The dismissal
                    // below then clears the stored login, sets the main_login_ui_status preference
                    // to true and sends Logout to the UI listener, in that order.
                    showPopView(getActivity().getString(R.string.uicore_Current_login_invalid_Please_relogin), getActivity().getString(R.string.uicore_Relogin), new UIDismissListener() {
                        @Override
                        public void onDismiss(Object msg) {
                            BranelinSDKLoginManager.getInstance().clearLoginInfo(getActivity());
                            PreferencesUtil.putBoolean(getActivity(), "main_login_ui_status", true);
                            if (uiListener != null) {
                               uiListener.onCallBack(UIListener.CallBackType.Logout,"");
                            }
                        }
                    });
                    break;
                case 5216:
                case 5210:
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_error));
                    break;
                case 5217:
                case 5211://activation_code not use
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_not_use));
                    break;
                case 5218://activation_code not enable
                case 5212://activation_code not enable
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_not_enabled));
                    break;
                case 5219://activation_code over_limit
                case 5213://activation_code over_limit
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_over_limit));
                   break;
                case 5220://activation_code expired
                case 5214://activation_code expired
                     showToastViewWithView(getActivity().getString(R.string.uicore_active_code_expire_date));
                     break;
                case 5215://activation_code not match
                    showToastViewWithView(getActivity().getString(R.string.uicore_active_code_not_match));
                     break;
                case 5221:// Epoint number is not enough
                     showToastViewWithView(getActivity().getString(R.string.uicore_Epoint_balance_is_insufficient));
                break;
                case 1021:// email illegal
                    // The message is checked with contains, so any server text that includes
                    // "email is invalid" gets the localized email-format message. Other 1021 texts
                    // are shown as received.
                    if(error.getDomainMessage() != null && error.getDomainMessage().contains("email is invalid")) {
                        showToastViewWithView(getActivity().getString(R.string.uicore_email_regex));
                    } else {
                        showToastViewWithView(error.getDomainMessage());
                    }
                break;
                 case 5029:// phone number illegal
                     showToastViewWithView(getActivity().getString(R.string.uicore_phone_informot));
                      break;
                 case 5030:// Operation failed
                     showToastViewWithView(getActivity().getString(R.string.uicore_oper_error));
                     break;
                 case 5008:// The binding times of the archive has exceeded the upper limit.
                     showToastViewWithView("该存档绑定次数已超过上限，如需帮助，请联系客服。");
                     break;
                 case 5230:
                     showToastViewWithView(getActivity().getString(R.string.the_maximum_number_of_verifications_today_has_been_reached));
                     break;
                case 5202:
                    showToastViewWithView(getActivity().getString(R.string.uicore_black_user_login));
                    break;
                case 5203:
                    showToastViewWithView(getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in));
                    break;
                case 5007:
                    showToastViewWithView(getActivity().getString(R.string.uicore_black_user_login));
                    break;
                case 5231:
                    showToastViewWithView(getActivity().getString(R.string.the_number_is_invalid));
                    break;
                case 5035:
                    showToastViewWithView(getActivity().getString(R.string.INVALID_PASSWORD_V3));
                    break;
                case 5037://bind account failed
                    showToastViewWithView("一键登录/绑定失败，请重新登录/绑定");
                    break;
                default:
                    // Unmapped server codes fall back to the raw domain message from the server.
                    showToastViewWithView(error.getDomainMessage());
                    break;
                }
            }
        }

    public void showToastViewWithView(final String message) {
        // Every toast is built on the main thread, so this method can be called from any thread.
        // The message is captured when the method is called.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                View view = View.inflate(getActivity(), R.layout.uicore_toast_view, null);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(message);
                // Uses the application context together with a custom inflated layout, centered
                // and shown for the long duration.
                android.widget.Toast toast = new Toast(getActivity().getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        });
    }


    /** hide view */
    public void removeView(final View view) {
        // A null view is ignored. Inside the posted task, a view with no parent is left alone, so
        // removing twice does nothing.
        if (view == null) return;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ViewGroup parentView = (ViewGroup) view.getParent();
                    parentView.removeView(view);
                }
            }
        });
    }

    /** Display view */
    public void addView(final View view) {
        if (view == null) return;
        // Android throws if a view that already has a parent is added again. Removing first lets
        // the same view, such as a cached loading view, be shown repeatedly.
        removeView(view);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The root is looked up when the task runs, from the activity held by the weak
                // reference, not from topActivity.
                FrameLayout rootView = getRootView();
                rootView.addView(view);
            }
        });
    }

    /** get root View */
    public FrameLayout getRootView() {
        // The android.R.id.content container is a FrameLayout, so overlays added to it are stacked
        // over the activity's own content.
        return (FrameLayout) getActivity().findViewById(android.R.id.content);
    }

    public Activity getActivity() {
        // Returns null once the activity has been garbage collected. Callers in this class use the
        // result without checking for null.
        return instanceActivityWeakRef.get();
    }

    /**
     * Returns the last resumed activity, which may differ from getActivity when another activity
     * is in front.
     */
    public Activity getTopActivity() { return this.topActivity; }

    public void onDestroyed() {
        // Reaches the Application through the held activity, so this must be called while that
        // activity is still reachable. Clearing uiListener stops later callbacks such as Logout or
        // GuidAgree from being delivered.
        instanceActivityWeakRef.get().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        uiListener = null;
    }

    /**
     * Maps a string key to a layout resource for the release channel. For example,
     * "popup_reminder" returns chn_popup_reminder when the channel flag is true and
     * ui2_popup_reminder otherwise. "payment_info" maps to the same layout on both channels.
     */
    public int showLayoutId(String id){

        if (releaseChannelInland) {
            if ("payment_progress".equals(id)) {
                return R.layout.chn_payment_progress;
            } else if ("payment_confirm".equals(id)) {
                return R.layout.chn_popup_payment_confirm;
            } else if ("popup_reminder".equals(id)) {
                return R.layout.chn_popup_reminder;
            }else if ("payment_info".equals(id)) {
                return R.layout.chn_branelin_activity_payment_info;
            }
        }else{
            if ("payment_progress".equals(id)) {
                return R.layout.ui2_mobile_activity_payment_progress;
            } else if ("payment_confirm".equals(id)) {
                return R.layout.ui2_popup_payment_confirm;
            } else if ("popup_reminder".equals(id)) {
                return R.layout.ui2_popup_reminder;
            } else if ("payment_info".equals(id)) {
                return R.layout.chn_branelin_activity_payment_info;
            }
        }
        // Unknown keys, including null, return 0, which is never a valid resource id, so callers
        // must check for it before inflating.
        return 0;
    }

}
