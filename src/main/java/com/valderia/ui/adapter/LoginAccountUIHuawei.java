/*
 * Adds an HMS sign-in button to each of LoginAccountUIV2's email, Facebook and mobile login
 * screens, and an HMS bind button to its account center. Each login override runs the parent
 * method first, then replaces the button's image and click handler, and shows the hint beside it
 * only when the last login type was HUAWEI. A tap logs an event, shows the loading view and calls
 * loginWithHms. Success removes that screen and passes the token to loginSucc, while the
 * black-account error closes it and shows a tip.
 */
package com.valderia.ui.adapter;

import android.view.View;

import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

import java.util.HashMap;
import java.util.List;

public class LoginAccountUIHuawei extends LoginAccountUIV2 {
    public LoginAccountUIHuawei(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void showLoginEmailUI() {
        super.showLoginEmailUI();
        ada_login_email_iv3.setImageDrawable(getActivity().getDrawable(R.drawable.huawei));
        ada_login_email_iv3.setOnClickListener(v -> {
            // Without the protocol flag set, only the Protocol tip is shown and no login call is
            // made.
            if (read) {
                // All three screens tag this event with priorityLoginType "email", whichever
                // screen it came from.
                BranelinSDKEvents.logCustomEvent("click_huawei", new HashMap<String, String>() {{
                    put("priorityLoginType", "email");
                }});
                addLoadingView(getActivity());
                LoginWithHmsRequest loginWithHmsRequest = new LoginWithHmsRequest();
                loginWithHmsRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithHms(getActivity(), loginWithHmsRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult loginResult) {
                        // The screen is removed before the loading view, then loginSucc receives
                        // the HMS token with account type HUAWEI.
                        removeView(login_select);
                        removeLoadingView(getActivity());
                        loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.HUAWEI, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        // Only this code closes the screen; any other failure just drops the
                        // loading view and leaves the screen open, with no message.
                        if (5202 == error.getDomainCode()) {//黑名单账号
                            removeView(login_select);
                            showTipsUI(TipEnum.BlackAccount);
                        }
                    }
                });
            } else {
                showTipsUI(TipEnum.Protocol);
            }
        });
        // Hidden first, then shown only on a name match; a null lastLoginType keeps it hidden,
        // since equals is called on the constant's name.
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        if (BranelinSDKAccountType.HUAWEI.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as the email screen, still on the ada_login_email_iv3 and ada_login_email_tv3
     * views, but success and the black-account error remove login_fb_ui.
     */
    @Override
    public void showLoginFbUI() {
        super.showLoginFbUI();
        ada_login_email_iv3.setImageDrawable(getActivity().getDrawable(R.drawable.huawei));
        ada_login_email_iv3.setOnClickListener(v -> {
            if (read) {
                BranelinSDKEvents.logCustomEvent("click_huawei", new HashMap<String, String>() {{
                    put("priorityLoginType", "email");
                }});
                addLoadingView(getActivity());
                LoginWithHmsRequest loginWithHmsRequest = new LoginWithHmsRequest();
                loginWithHmsRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithHms(getActivity(), loginWithHmsRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult loginResult) {
                        removeView(login_fb_ui);
                        removeLoadingView(getActivity());
                        loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.HUAWEI, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (5202 == error.getDomainCode()) {//黑名单账号
                            removeView(login_fb_ui);
                            showTipsUI(TipEnum.BlackAccount);
                        }
                    }
                });
                // The hint is also hidden on click. At build time it is shown only when the last
                // login was Huawei.
                ada_login_email_tv3.setVisibility(View.INVISIBLE);
            } else {
                showTipsUI(TipEnum.Protocol);
            }
        });
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        if (BranelinSDKAccountType.HUAWEI.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow again; here view_login_mobile is the screen removed, and the hint is not hidden on
     * tap.
     */
    @Override
    public void showLoginMobileUI() {
        super.showLoginMobileUI();
        ada_login_email_iv3.setImageDrawable(getActivity().getDrawable(R.drawable.huawei));
        ada_login_email_iv3.setOnClickListener(v -> {
            if (read) {
                BranelinSDKEvents.logCustomEvent("click_huawei", new HashMap<String, String>() {{
                    put("priorityLoginType", "email");
                }});
                addLoadingView(getActivity());
                LoginWithHmsRequest loginWithHmsRequest = new LoginWithHmsRequest();
                loginWithHmsRequest.setCreateAccount(true);
                BranelinSDKLoginManager.getInstance().loginWithHms(getActivity(), loginWithHmsRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult loginResult) {
                        removeView(view_login_mobile);
                        removeLoadingView(getActivity());
                        loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.HUAWEI, getActivity().getString(R.string.uicore_Login_uccess));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (5202 == error.getDomainCode()) {//黑名单账号
                            removeView(view_login_mobile);
                            showTipsUI(TipEnum.BlackAccount);
                        }
                    }
                });
            } else {
                showTipsUI(TipEnum.Protocol);
            }
        });
        ada_login_email_tv3.setVisibility(View.INVISIBLE);
        if (BranelinSDKAccountType.HUAWEI.getName().equals(lastLoginType)) {
            ada_login_email_tv3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The button is put in its enabled, blue bind state on every call and switched to Bound only
     * if a linked HUAWEI account is found below.
     */
    @Override
    public void showAccountCenterUI() {
        super.showAccountCenterUI();
        ada_account_center_iv4.setImageDrawable(getActivity().getDrawable(R.drawable.huawei));
        ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_bind));
        ada_account_center_tv6.setEnabled(true);
        ada_account_center_tv6.setBackground(getActivity().getDrawable(R.drawable.btn_blue));

        //是否已绑定华为账号
        boolean bindFlag = false;
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // With no linked account, the button keeps its bind look.
        if (null == accessToken.getLinkedAccount()) {
        } else {
            List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = accessToken.getLinkedAccount().getAccounts();
            // Accounts are matched by type name; entries with a null type are skipped, and several
            // HUAWEI entries just set the flag again.
            for (BranelinSDKThirdPartyAccount thirdPartyAccount : thirdPartyAccounts) {
                if (null == thirdPartyAccount.getType()) continue;
                if (thirdPartyAccount.getType().getName().equals(BranelinSDKAccountType.HUAWEI.getName())) {
                    bindFlag = true;
                }
            }
            // Bound is shown disabled with no background; a disabled view does not deliver clicks,
            // so the listener below acts only in the bind state.
            if (bindFlag) {
                ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_Bound));
                ada_account_center_tv6.setEnabled(false);
                ada_account_center_tv6.setBackground(null);
            }
        }
            ada_account_center_tv6.setOnClickListener(v -> {
                addLoadingView(getActivity());
                BranelinSDKEvents.logCustomEvent("click_bind_huawei", null);
                BranelinSDKLoginManager.getInstance().linkHuaWei(getActivity(), new BranelinSDKCallback<LinkResult>() {
                    // Failure only clears the loading view, leaving the bind button as it was and
                    // showing no message.
                    @Override
                    public void failure(BranelinSDKError sdkError) {
                        removeLoadingView(getActivity());
                    }

                    // Success sets Bound and disables the button but keeps the blue background,
                    // unlike the Bound state built above; the uiListener, if set, gets
                    // LinkSuccessful with the HUAWEI name.
                    @Override
                    public void success(LinkResult linkResult) {
                        removeLoadingView(getActivity());
                        ada_account_center_tv6.setText(getActivity().getString(R.string.uicore_Bound));
                        ada_account_center_tv6.setEnabled(false);
                        showToastViewWithView(getActivity().getString(R.string.uicore_bind_fb_email_success));
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.HUAWEI.getName());
                        }
                    }
                });
            });
            // Runs after super.showAccountCenterUI(), so this literal replaces whatever label that
            // view held.
            ada_account_center_txt_google.setText("Huawei");
    }
}
