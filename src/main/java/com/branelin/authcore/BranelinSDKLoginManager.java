/*
 * Exposes the SDK's account operations through one shared instance reached with getInstance:
 * logins of many account types, linking of third-party accounts, unlinking, password change and
 * reset, auth-code requests, logout and session-token checks. Most operations pack their inputs
 * into a start-info object, hand it with a command class to BaseTask.runTask, and handle the
 * TaskResult inside a FinishListner. That handler reports to the caller's callback, logs analytics
 * through BranelinSDKEvents, and on many failures shows a toast via
 * BranelinSDKError.showErrorToast. Most login results go through logEventLogin and all link
 * results through logEventLink. After a success, both of these push user-info events via
 * sendUpdateHMInfo and sendUpdateFbEmail, which read the current access token and, for the latter,
 * values kept in preferences under "fbLoginId" and "email".
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.IPublic;
import com.ralradex.push.core.JodoPushClient;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.addition_event.MarketManager;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FacebookLinkRequest;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTapTapRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.commond.task.CmdChangePassword;
import com.branelin.sdk.commond.task.CmdClearLoginInfo;
import com.branelin.sdk.commond.task.CmdFetchEmailAuthCode;
import com.branelin.sdk.commond.task.CmdGetMobileAuthCode;
import com.branelin.sdk.commond.task.CmdLinkAccount;
import com.branelin.sdk.commond.task.CmdLinkAccountInfo;
import com.branelin.sdk.commond.task.CmdLinkEmail;
import com.branelin.sdk.commond.task.CmdLinkFacebook;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLinkHms;
import com.branelin.sdk.commond.task.CmdLinkMobile;
import com.branelin.sdk.commond.task.CmdLinkTapTap;
import com.branelin.sdk.commond.task.CmdLinkTwitter;
import com.branelin.sdk.commond.task.CmdLinkWeChat;
import com.branelin.sdk.commond.task.CmdLogUnlink;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginAccount;
import com.branelin.sdk.commond.task.CmdLoginCustomSVC;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginEmail;
import com.branelin.sdk.commond.task.CmdLoginFacebook;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginHms;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginTapTap;
import com.branelin.sdk.commond.task.CmdLoginTwitter;
import com.branelin.sdk.commond.task.CmdLoginVisitor;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.commond.task.CmdLogout;
import com.branelin.sdk.commond.task.CmdResetPasswordWithEmail;
import com.branelin.sdk.commond.task.CmdResetPasswordWithMobile;
import com.branelin.sdk.commond.task.CmdValidateToken;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: the constructor is private, the one instance lives in the nested
 * Instance holder, and every method works through other singletons (CommonLoginManager,
 * CommonAccountManager, BranelinSDKRealNameManager), preferences and asynchronous tasks. Callbacks
 * therefore fire from whatever thread BaseTask delivers results on, not necessarily the caller's.
 */
public class BranelinSDKLoginManager implements IPublic {


    /**
     * 自动登陆或者注册
     *
     * @param activity
     * @param callback
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // Unknow is passed as the preferred type; its name is written into LoginInfo by the
        // three-argument overload, and the three priority variants below differ only in the
        // BranelinSDKAccountType they pass here.
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);

    }

    /**
     * 自动登陆或者注册，并且优先使用 Facebook 登录
     *
     * @param activity
     * @param callback
     */
    public void autoLoginAndLinkWithFacebookPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        Log.i("LManager", "autoLoginAndLinkWithFacebookPriority");

        // Same flow as autoLoginAndLink(activity, callback), with the Facebook type's name as the
        // login type handed to CmdLogin.
        autoLoginAndLink(activity, BranelinSDKAccountType.Facebook, callback);

    }

    /**
     * 自动登陆或者注册，并且优先使用 GooglePlay 免登录登录
     *
     * @param activity
     * @param callback
     */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");

        // Same flow with the Google type's name placed in LoginInfo.
        autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);

    }

    /**
     * 自动登陆或者注册，并且优先使用 WeChat 登录
     *
     * @param activity
     * @param callback
     */
    public void autoLoginAndLinkWithWeChatPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");

        // Same flow with the WeChat type's name placed in LoginInfo.
        autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback);

    }


    /**
     * 修改密码
     *
     * @param context
     * @param request
     * @param callback
     */
    public void changePassword(final Context context, ChangePasswordRequest request, final BranelinSDKCallback<String> callback) {

        // The request is read before the task starts, so it must be non-null; the old and new
        // passwords are copied into ChangePasswordStartInfo and the command decides the outcome.
        BaseTask.runTask(CmdChangePassword.class, new ChangePasswordStartInfo(context, request.getOldPassword(), request.getNewPassword()), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {

                // On success the caller gets the task's string result first and only then is the
                // success event logged, with no attributes.
                if (result.isFinish()) {

                    callback.success(result.getFinishResult());

                    BranelinSDKEvents.logCustomEvent("sdk_change_password_succ", null);

                } else {

                    // Failure order is callback, then toast, then event; errors whose domain is
                    // neither "SDKErrorDomainSDKClient" nor "SDKErrorDomainSDKServer" still reach
                    // the callback and toast but log no failure event.
                    callback.failure(result.getErrorResult());

                    BranelinSDKError.showErrorToast(result.getErrorResult(), context);

                    // All four code and message values are captured in final locals so the
                    // anonymous HashMap initializers below can read them; only one pair is used,
                    // chosen by the error domain.
                    final int clientCode = result.getErrorResult().getClientCode();
                    final String clientMsg = result.getErrorResult().getClientMessage();
                    final int serveCode = result.getErrorResult().getDomainCode();
                    final String serveMsg = result.getErrorResult().getDomainMessage();

                    if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {

                        // Double-brace initialisation creates an anonymous raw HashMap subclass
                        // whose instance initializer fills the event attributes.
                        BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap() {{

                            put("errorCode", clientCode);
                            put("errorMsg", clientMsg);

                        }});

                    } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {

                        BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap() {{

                            put("errorCode", serveCode);
                            put("errorMsg", serveMsg);

                        }});

                    }

                }

            }
        });

    }


    /**
     * 解绑账号
     */
    public void deleteAccount(final Context context, final BranelinSDKCallback<LogUnlinkInfo> branelinSDKCallback) {

        // The account type to unlink comes from the current access token: its account_type string
        // is parsed into a BranelinSDKAccountType before logUnlink runs.
        final BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();

        if (token != null) {

            // unLink is passed as true, so the "unlink" attribute that logUnlink logs is 0 (it
            // logs !unLink ? 1 : 0); the result and error are forwarded unchanged.
            logUnlink(context, BranelinSDKAccountType.parse(token.getAccount_type()), true, new BranelinSDKCallback<LogUnlinkInfo>() {

                @Override
                public void success(LogUnlinkInfo info) {

                    branelinSDKCallback.success(info);

                }

                @Override
                public void failure(BranelinSDKError e) {

                    branelinSDKCallback.failure(e);

                }
            });

        } else {

            // Without a current token no task runs and no event is logged; the caller gets code
            // 100004 with client message "you do not login" in the client error domain.
            branelinSDKCallback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("you do not login").setErrorDomain("SDKErrorDomainSDKClient").build());


        }

    }


    /**
     * 获取当前绑定账号的信息
     *
     * @param context
     * @param callback
     */
    public void fetchCurrentLinkedAccount(Context context, BranelinSDKCallback<FetchLinkedAccountResult> callback) {

        // The request argument is not read by the three-argument overload, so passing null changes
        // nothing.
        fetchCurrentLinkedAccount(context, null, callback);

    }


    /**
     * 自动的方式获取邮箱验证码
     *
     * @param email
     * @param callback
     */
    public void fetchEmailAuthCode(String email, BranelinSDKCallback<String> callback) {

        // The Activity in the longer overload is used only as the context for the failure toast,
        // so this form passes null there.
        fetchEmailAuthCode(null, email, callback);

    }


    // region Public Method - Login

    /**
     * 获取上次账号登录类型
     *
     * @return
     */
    public BranelinSDKAccountType lastLoginType(Context context) {

        // Reads the stored last login type; a null AccountType or a blank name leaves the result
        // at Unknow, otherwise the name is parsed, e.g. a stored name matching Email's yields that
        // type.
        BaseAdditionAccount.AccountType accountType = CommonLoginManager.getInstance().getLastLoginType(context);

        String lastLoginType = accountType == null ? null : accountType.getName();

        BranelinSDKAccountType type = BranelinSDKAccountType.Unknow;

        if (!StringUtil.isBlank(lastLoginType)) {
            type = BranelinSDKAccountType.parse(lastLoginType);
        }

        return type;

    }

    /**
     * 绑定邮箱
     */
    public void linkEmail(Context context, LinkWithEmailRequest parameter, BranelinSDKCallback<LinkResult> callback) {

        // needSendHm true flows through logEventLink into sendUpdateHMInfo(true), which passes it
        // as the third argument to BranelinSDKEvents.logCustomEvent.
        linkEmail(context, parameter, callback, true);

    }

    /**
     * 绑定Facebook
     */
    public void linkFacebook(Context context, BranelinSDKCallback<LinkResult> callback) {

        // Builds a FacebookLinkRequest from null; in the four-argument linkFacebook the bonus
        // attribute is added only when request.getBonus() equals "1".
        linkFacebook(context, new FacebookLinkRequest(null), callback);

    }

    /**
     * 绑定手机号
     *
     * @param parameter
     * @param callback
     */
    public void linkMobile(Context context, LinkWithMobileRequest parameter, BranelinSDKCallback<LinkResult> callback) {
        // A null parameter returns at once and the callback is never invoked, so callers waiting
        // on it get no result.
        if (parameter == null) {
            return;
        }
        LogUtil.i("LoginWithMobileRequest:" + parameter);
        // The second and third constructor arguments are false and null, the positions that the
        // login methods fill from isCreateAccount and getActiveCode.
        final MobileAuthCodeStartInfo startInfo = new MobileAuthCodeStartInfo(context, false, null, parameter.getPhoneNumber());
        startInfo.setForceLink(parameter.isForceLink());
        startInfo.setCode(parameter.getCode());
        startInfo.setIsOneClickLogin(parameter.isOneClick());
        startInfo.setAuthCode(parameter.getAuthCode());
        startInfo.setPwd(parameter.getPwd());
        BaseTask.runTask(CmdLinkMobile.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // The account type is chosen from the one-click flag: true gives MobileOneKey,
                // false gives Mobile; logEventLink uses it as given both for the event and for the
                // linked-account lookup.
                logEventLink(callback, result, startInfo.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile, context);

            }
        });
    }

    /**
     * 绑定TapTap
     */
    public void linkTapTap(Context context, BranelinSDKCallback<LinkResult> callback) {

        // TapTap linking takes no request; the start info carries only the context, a false flag
        // and a null code.
        BaseTask.runTask(CmdLinkTapTap.class, new SingleLoginTypeStartInfo(context, false, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.TapTap, context);

            }
        });

    }

    /**
     * 绑定WeChat
     */
    public void linkWeChat(Context context, BranelinSDKCallback<LinkResult> callback) {

        // The cast picks the LinkRequest overload; with null parameters no auth code or force-link
        // flag is set on the start info.
        linkWeChat(context, (LinkRequest) null, callback);

    }


    /**
     * @param parameter account link request
     */
    public void linkWithAccount(final Context context, LinkWithAccountRequest parameter, final BranelinSDKCallback<LinkResult> callback) {

        // As with linkMobile, a null parameter ends the call silently with no callback.
        if (parameter == null) {

            return;

        }

        // Linking copies the custom-account flag, account and password but not an email, unlike
        // loginWithAccount.
        final AccountLoginStartInfo info = new AccountLoginStartInfo(context, false, null);
        info.setCustomAccount(parameter.isCustomAccount());
        info.setAccount(parameter.getAccount());
        info.setPassword(parameter.getPassword());


        BaseTask.runTask(CmdLinkAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.Account, context);

            }
        });

    }


    /**
     * @param parameter Login Account Request
     * @param callback  login Callback
     */
    public void loginWithAccount(final Context context, LoginWithAccountRequest parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {


        // A null parameter returns without running a task or calling the callback.
        if (parameter == null) {

            return;

        }

        // The create-account flag and active code are taken from the request, and the email is
        // copied as well, before CmdLoginAccount runs.
        final AccountLoginStartInfo info = new AccountLoginStartInfo(context, parameter.isCreateAccount(), parameter.getActiveCode());
        info.setCustomAccount(parameter.isCustomAccount());
        info.setAccount(parameter.getAccount());
        info.setPassword(parameter.getPassword());
        info.setEmail(parameter.getEmail());

        BaseTask.runTask(CmdLoginAccount.class, info, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Uses the short logEventLogin, so userVerify and verifyToken are both false and
                // the full login side effects run on success.
                logEventLogin(callback, result, BranelinSDKAccountType.Account, context);

            }
        });

    }


    /**
     * Login with the custom account service
     *
     * @param context
     * @param parameter login parameters
     * @param callback  return login result
     */
    public void loginWithCustomSVC(final Context context, LoginWithCustomSVC parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // The parameter is not read; the start info always has a true flag in the create-account
        // position and a null code. Results skip logEventLogin, so no MarketManager,
        // ThinkingManager, push or user-info updates happen for this type.
        BaseTask.runTask(CmdLoginCustomSVC.class, new SingleLoginTypeStartInfo(context, true, null), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // With a null callback the result is dropped entirely: no events are logged and no
                // toast appears.
                if (callback != null) {

                    if (result.isFinish()) {


                        BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {{

                            put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());
                            // "token" is 0 here, matching the non-token login path of
                            // logEventLogin.
                            put("token", 0);

                        }});


                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));

                    } else {

                        final BranelinSDKError error = result.getErrorResult();

                        final int clientCode = error.getClientCode();
                        final String clientMsg = error.getClientMessage();
                        final int serveCode = error.getDomainCode();
                        final String serveMsg = error.getDomainMessage();

                        // The failure event uses client code and message when the domain is
                        // "SDKErrorDomainSDKClient" and domain code and message for any other
                        // domain, e.g. a server error reports getDomainCode().
                        BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {{

                            put("account_type", BranelinSDKAccountType.CUSTOM_SVC.getName());
                            put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
                            put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);

                        }});

                        // The callback hears of the failure before the toast is shown.
                        callback.failure(result.getErrorResult());

                        BranelinSDKError.showErrorToast(error, context);

                    }
                }

            }
        });

    }

    /**
     * 根据邮箱账号登录
     *
     * @param context
     * @param parameter
     */
    public void loginWithEmail(final Context context, LoginWithEmailRequest parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // A null parameter still runs CmdLoginEmail, with no email, code or password; the fifth
        // constructor argument is null here, while linkEmail passes the bonus in that position.
        EmailAuthCodeStartInfo info = null;

        if (parameter != null) {

            info = new EmailAuthCodeStartInfo(context, parameter.isCreateAccount(), parameter.getActiveCode(), parameter.getEmail(), null);
            info.setCode(parameter.getCode());
            info.setPassword(parameter.getPassword());
            info.setUserVerify(parameter.isUserVerify());
            info.setAuthCode(parameter.getAuthCode());

        } else {

            info = new EmailAuthCodeStartInfo(context, false, null, null, null);

        }

        // A final copy is needed because the anonymous listener below reads the start info after
        // the method returns.
        final EmailAuthCodeStartInfo startInfo = info;

        BaseTask.runTask(CmdLoginEmail.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // isUserVerify decides which events logEventLogin logs; a successful user-verify
                // run logs only "sdk_userVerify_succ" and skips the token, marketing and push
                // steps.
                logEventLogin(callback, result, BranelinSDKAccountType.Email, startInfo.isUserVerify(), startInfo.getContext(), false);


            }
        });

    }

    /**
     * 华为登录
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void loginWithHms(final Context context, LoginWithHmsRequest parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        SingleLoginTypeStartInfo info;

        // With no request the HMS login runs with a false create-account flag and no active code.
        if (parameter == null) {

            info = new SingleLoginTypeStartInfo(context, false, null);

        } else {

            info = new SingleLoginTypeStartInfo(context, parameter.isCreateAccount(), parameter.getActiveCode());

        }

        // Final alias so the listener can read the context back from the start info.
        final SingleLoginTypeStartInfo startInfo = info;

        BaseTask.runTask(CmdLoginHms.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // HUAWEI is the account type logged and searched for among the linked accounts.
                logEventLogin(callback, result, BranelinSDKAccountType.HUAWEI, startInfo.getContext());

            }
        });

    }

    /**
     * 使用手机号码登录
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void loginWithMobile(final Context context, LoginWithMobileRequest parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // A null parameter still starts CmdLoginMobile with no phone number; otherwise phone,
        // code, one-click flag, verify flag, auth code and password are all copied.
        MobileAuthCodeStartInfo info = null;

        if (parameter != null) {

            info = new MobileAuthCodeStartInfo(context, parameter.isCreateAccount(), parameter.getActiveCode(), parameter.getPhoneNumber());

            info.setCode(parameter.getCode());
            info.setIsOneClickLogin(parameter.getIsOneClickLogin());
            info.setUserVerify(parameter.isUserVerify());
            info.setAuthCode(parameter.getAuthCode());
            info.setPwd(parameter.getPwd());

        } else {

            info = new MobileAuthCodeStartInfo(context, false, null, null);

        }

        final MobileAuthCodeStartInfo startInfo = info;

        BaseTask.runTask(CmdLoginMobile.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // One-click logins are reported as MobileOneKey; logEventLogin maps that back to
                // Mobile only for the linked-account lookup.
                logEventLogin(callback, result, startInfo.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile, startInfo.isUserVerify(), startInfo.getContext(), false);

            }
        });

    }


    //wechat

    /**
     * @param parameter 使用 WeChat 指定参数进行登录
     * @param callback  登陆结果
     */
    public void loginWithWeChat(final Context context, LoginWithWeChatRequest parameter, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // Declared final and assigned once on each branch, so the listener can read it directly
        // without a second alias.
        final SingleLoginTypeStartInfo info;

        if (parameter == null) {

            info = new SingleLoginTypeStartInfo(context, false, null);

        } else {

            info = new SingleLoginTypeStartInfo(context, parameter.isCreateAccount(), parameter.getActiveCode());

            // Only a non-null request can switch on user-verify mode or supply an auth code for
            // the WeChat login.
            info.setUserVerify(parameter.isUserVerify());
            info.setAuthCode(parameter.getAuthCode());

        }

        BaseTask.runTask(CmdLoginWeChat.class, info, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLogin(callback, result, BranelinSDKAccountType.WeChat, info.isUserVerify(), info.getContext(), false);

            }
        });

    }


    /**
     * 重新登录流程
     */
    public void reLoginFlow(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // The account type for both events is read from the last stored account before the flow
        // starts, falling back to "UNKNOW" when there is none, so it reflects that account rather
        // than the one the flow ends with.
        CommonAccount account = CommonAccountManager.getInstance(context).getLastAccount();

        final String finalAccount_type = account != null ? account.getReloginInfo().getAccountType().getName() : "UNKNOW";

        // Delegates to CommonLoginManager's relogin flow with null for its second and third
        // arguments; the listener maps its three outcomes onto the callback.
        CommonLoginManager.getInstance().startReloginFlow(context, null, null, new CommonLoginManager.LoginListener() {

            @Override
            public void onFail(final BranelinSDKError error) {

                // The error fields come from client values for the client domain and domain values
                // otherwise, like the other login failures.
                BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {{

                    put("account_type", finalAccount_type);
                    put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientCode() : error.getDomainCode());
                    put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientMessage() : error.getDomainMessage());

                }});


                callback.failure(error);

            }

            @Override
            public void onSucceed(CommonAccount loginSuccessResult) {

                // Only the event and callback run on success; the marketing, push and user-info
                // updates of logEventLogin are not triggered by a relogin.
                BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {{

                    put("account_type", finalAccount_type);
                    put("token", 0);

                }});

                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(loginSuccessResult)));

            }

            @Override
            public void onCancel() {

                // Cancellation becomes a failure with code 100001 and "Operate Canceled" in the
                // client domain; no event is logged for it.
                callback.failure(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());

            }
        });

    }

    /**
     * 使用邮箱号重置密码
     *
     * @param context
     * @param email
     * @param password
     * @param authCode
     * @param callback
     */
    public void resetPasswordWithEmail(final Context context, final String email, String password, String authCode, final BranelinSDKCallback<String> callback) {

        // The new password and the emailed auth code go into the same start-info type used for
        // email login, with a false flag and null code.
        EmailAuthCodeStartInfo info = new EmailAuthCodeStartInfo(context, false, null, email, null);
        info.setPassword(password);
        info.setCode(authCode);

        BaseTask.runTask(CmdResetPasswordWithEmail.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                // A null callback suppresses all handling here, events and toast included.
                if (callback != null) {

                    if (finishMessage.isFinish()) {

                        // Success hands the caller the literal "success", not the task's own
                        // result as the mobile variant does.
                        callback.success("success");

                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap() {{

                            // "type" 1 marks the email variants of the reset and fetch-code
                            // events; the mobile variants use 0.
                            put("type", 1);
                            put("account_num", email);

                        }});


                    } else {

                        callback.failure(finishMessage.getErrorResult());

                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);

                        // Only client- and server-domain errors produce a failure event, each
                        // reporting its own code and message.
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", email);
                                put("type", 1);
                                put("errorCode", finishMessage.getErrorResult().getClientCode());
                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", email);
                                put("type", 1);
                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});

                        }

                    }

                }


            }
        });

    }

    /**
     * 使用手机号重置密码
     *
     * @param context
     * @param phoneNum
     * @param smsCode
     * @param password
     * @param callback
     */
    public void resetPasswordWithMobile(final Context context, final String phoneNum, String smsCode, String password, final BranelinSDKCallback<String> callback) {

        // The SMS code and new password are stored on a MobileAuthCodeStartInfo with a false flag
        // and null code.
        MobileAuthCodeStartInfo info = new MobileAuthCodeStartInfo(context, false, null, phoneNum);
        info.setCode(smsCode);
        info.setPwd(password);
        BaseTask.runTask(CmdResetPasswordWithMobile.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {

                        // Unlike the email reset, the success event is logged before the callback
                        // and the callback gets the task's result.
                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap() {{

                            put("type", 0);
                            put("account_num", phoneNum);

                        }});


                        callback.success(finishMessage.getFinishResult());

                    } else {

                        // The failure event is logged before the callback and toast here, the
                        // reverse of the email variant's order.
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", phoneNum);
                                put("type", 0);
                                put("errorCode", finishMessage.getErrorResult().getClientCode());
                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap() {{

                                put("account_num", phoneNum);
                                put("type", 0);
                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});

                        }

                        callback.failure(finishMessage.getErrorResult());

                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);

                    }
                }
            }
        });

    }

    /**
     * 使用之前获得的用于登录 sessionToken 登录
     *
     * @param context
     * @param sessionToken session token
     * @param callback     返回登录结果
     */

    public void verifySessionToken(final Context context, String sessionToken, final BranelinSDKCallback<String> callback) {

        // Wraps the four-argument form with login false, so no login events or side effects run;
        // success is reported as an empty string and a null callback is tolerated on both paths.
        verifySessionToken(context, sessionToken, new BranelinSDKCallback<BranelinSDKAccessToken>() {

            @Override
            public void success(BranelinSDKAccessToken info) {

                if (callback != null) {

                    callback.success("");

                }

            }

            @Override
            public void failure(BranelinSDKError e) {

                if (callback != null) {

                    callback.failure(e);

                }

            }
        }, false);

    }


    // endregion

    // region Private Method


    private BranelinSDKLoginManager() {

    }


    /**
     * Shortcut for ordinary logins: no user-verify events and verifyToken false, so "token" is
     * logged as 0 and new accounts may be reported as registrations.
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, final TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final Context context) {

        logEventLogin(callback, result, account_type, false, context, false);

    }

    /**
     * event for
     * sdk_userVerify_succ
     * sdk_userVerify_failed
     * game_account_login_client
     * sdk_login_failed
     *
     * @param context
     * @param callback
     * @param result
     * @param account_type
     * @param userVerify
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, final TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final boolean userVerify, final Context context, final boolean verifyToken) {

        // Success and failure each end in the callback; the success path runs the bookkeeping
        // first so its effects are in place before the caller is told.
        if (result.isFinish()) {

            final CommonAccount finishResult = result.getFinishResult();

            // A successful user-verify run logs only its own event and then falls through to the
            // callback below, skipping the account-id, real-name, marketing and push steps.
            if (userVerify) {

                BranelinSDKEvents.logCustomEvent("sdk_userVerify_succ", new HashMap() {{

                    put("account_type", account_type.getName());

                }});

            } else {

                // The token is parsed from the finished account only to read its uid and linked
                // accounts here; it is not the object passed to the callback.
                BranelinSDKAccessToken token = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult)).getAccessToken();

                String account_id = "";

                BranelinSDKAccountType searchAccountType = account_type;

                // For a one-click mobile login the lookup searches for the Mobile entry, while the
                // event still names MobileOneKey.
                if (BranelinSDKAccountType.MobileOneKey.equals(searchAccountType)) {

                    searchAccountType = BranelinSDKAccountType.Mobile;

                }

                // When no linked account of that type exists, the third-party id and email both
                // stay "".
                BranelinSDKThirdPartyAccount linkAccount = token.getLinkedAccount().getAccountWithType(searchAccountType);

                String inputEmail = "";

                if (linkAccount != null) {

                    account_id = linkAccount.getId();
                    inputEmail = linkAccount.getEmail();

                }

                final JSONObject jsonObject = new JSONObject();

                try {
                    // If JSONObject.put throws, the exception is ignored and params is sent
                    // without an "email" key.
                    jsonObject.put("email", inputEmail);

                } catch (JSONException e) {

                }


                // BranelinSDKRealNameManager.phoneNum tracks the latest login: for a Mobile or
                // MobileOneKey login it takes the linked mobile account's id, and any other type
                // resets it to "".
                if (BranelinSDKAccountType.Mobile.equals(searchAccountType)) {

                    BranelinSDKRealNameManager.getInstance().phoneNum = account_id;

                } else {

                    BranelinSDKRealNameManager.getInstance().phoneNum = "";

                }


                // Final copy so the event initializer below can read the id.
                final String finalAccount_id = account_id;

                BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap() {{

                    put("account_type", account_type.getName());
                    put("third_account_id", finalAccount_id);
                    put("params", jsonObject);
                    // "token" is 1 only when verifySessionToken calls in with login true.
                    put("token", verifyToken ? 1 : 0);

                }});


                // Marketing and analytics are keyed by the game account id, with the register time
                // passed alongside.
                MarketManager.setUserUniqueID(finishResult.getGameAccountId(), finishResult.getRegisterTime());

                ThinkingManager.setLoginAccountId(finishResult.getGameAccountId());

                // Registration is reported only for new accounts and never on the token path, so a
                // later session-token check of the same new account does not report it again.
                if (finishResult.isNewAccount() && !verifyToken) {

                    MarketManager.reportRegister(account_type.name, true);

                }

                // 发送状态更新
                sendUpdateHMInfo();
                // Runs after sendUpdateHMInfo; both helpers read
                // BranelinSDKAccessToken.currentAccessToken() rather than the token built above.
                sendUpdateFbEmail();

                try {


                    // The push client is reached by reflection and invoked with a null receiver,
                    // as static methods: setAlias takes the token's uid, then init runs.
                    Method alias_method = JodoPushClient.class.getMethod("setAlias", String.class);

                    alias_method.invoke(null, token.getUid());


                    Method method = JodoPushClient.class.getMethod("init", Context.class, String.class, String.class);

                    // init receives the context, the "game_id" config value and the Puid for this
                    // device.
                    method.invoke(null, context, SDKConfigManager.getInstance().getStringConfig("game_id", context), Puid.getPuid(context));


                } catch (Exception e) {

                    // Any failure in the push setup, including a missing method, is logged and
                    // swallowed, so the login still reaches the callback.
                    LogUtil.e("push error:" + e);

                }

            }

            // The callback receives a fresh BranelinSDKLoginResult parsed from the same
            // CommonAccount. It is not the token instance built above.
            if (callback != null) {

                // callback is null when verifySessionToken drives this path, so the check is
                // required.
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult)));

            }


        } else {

            // The four values are captured as finals for the event initializers; the domain
            // decides which pair is logged.
            final BranelinSDKError error = result.getErrorResult();

            final int clientCode = error.getClientCode();
            final String clientMsg = error.getClientMessage();
            final int serveCode = error.getDomainCode();
            final String serveMsg = error.getDomainMessage();

            // userVerify again picks between the verify and login failure events; the payload
            // shape is the same.
            if (userVerify) {

                BranelinSDKEvents.logCustomEvent("sdk_userVerify_failed", new HashMap() {{

                    put("account_type", account_type.getName());
                    put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
                    put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);

                }});


            } else {

                BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap() {{

                    put("account_type", account_type.getName());
                    put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
                    put("errorMsg", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);

                }});

            }

            // The toast is shown even when there is no callback to notify.
            if (callback != null) {

                callback.failure(result.getErrorResult());

            }

            BranelinSDKError.showErrorToast(error, context);

        }

    }


    /**
     * sdk_link_failed
     * sdk_link_succ
     *
     * @param callback
     * @param loginResult
     * @param finishAccountType
     * @param context
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, final TaskResult<CommonAccount> loginResult, final BranelinSDKAccountType finishAccountType, final Context context) {

        // Defaults for plain links: no bonus attribute, and sendHm true so the HM update is sent
        // as usual.
        logEventLink(callback, loginResult, finishAccountType, false, true, context);

    }

    /**
     * sdk_link_failed
     * sdk_link_succ
     *
     * @param callback
     * @param loginResult
     * @param finishAccountType
     * @param bonus
     * @param sendHm
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, final TaskResult<CommonAccount> loginResult, final BranelinSDKAccountType finishAccountType, final boolean bonus, final boolean sendHm, final Context context) {


        // All link handling sits inside this check, so a null callback also skips the events and
        // the user-info updates.
        if (callback != null) {

            if (loginResult.isFinish()) {


                final CommonAccount loginSuccessResult = loginResult.getFinishResult();

                // The access token is parsed only to find the linked account of the requested type
                // for the event.
                BranelinSDKLoginResult tmp = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(loginSuccessResult));

                String fb_id = "";
                String email = "";
                // The type is used exactly as passed, with no MobileOneKey-to-Mobile mapping, and
                // a missing account leaves id and email as "".
                BranelinSDKThirdPartyAccount thirdPartyAccount = tmp.getAccessToken().getLinkedAccount().getAccountWithType(finishAccountType);
                if (thirdPartyAccount != null) {

                    fb_id = thirdPartyAccount.getId();
                    email = thirdPartyAccount.getEmail();

                }

                // A raw Map is filled directly here instead of through double-brace
                // initialisation.
                Map attr = new HashMap();
                attr.put("account_type", finishAccountType.getName());
                attr.put("third_account_id", fb_id);

                JSONObject params = new JSONObject();
                try {
                    params.put("email", email);
                } catch (JSONException e) {

                }

                // With bonus true the params carry "bonus":"1" beside the email, e.g. {"email":"",
                // "bonus":"1"} when the linked account has no email.
                if (bonus) {

                    try {
                        params.put("bonus", "1");
                    } catch (JSONException e) {

                    }

                }

                attr.put("params", params);

                BranelinSDKEvents.logCustomEvent("sdk_link_succ", attr);


                // 更新一下状态
                sendUpdateHMInfo(sendHm);
                sendUpdateFbEmail();

                // The caller's LinkResult wraps a fresh parse of the same account, not the tmp
                // result above.
                callback.success(new LinkResult(BranelinSDKAccessToken.parse(loginSuccessResult)));

            } else {

                final BranelinSDKError error = loginResult.getErrorResult();

                BranelinSDKEvents.logCustomEvent("sdk_link_failed", new HashMap() {{

                    put("account_type", finishAccountType.getName());
                    // Here the test is for the server domain: server errors report domain values
                    // and every other domain, client or not, reports client values, the reverse
                    // fallback of the login failure events.
                    put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                    put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());

                }});


                callback.failure(loginResult.getErrorResult());

                BranelinSDKError.showErrorToast(error, context);


            }


        }


    }


    /**
     * Builds the "updateHMInfo" payload from the current access token, shared by sendUpdateHMInfo
     * and sendOnlyUpdateHmInfo.
     */
    private Map<String, Object> getUpdateHmParams() {


        // Any non-blank value from HMHelper.getW2AData marks the user with "1".
        boolean isWeb2AppUser = !StringUtil.isBlank(HMHelper.getInstance().getW2AData());

        //login success，send sever use-info data
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();

        String email = "";
        String fbid = "";
        String uid = "";

        if (token != null && token.getLinkedAccount() != null) {

            List<BranelinSDKThirdPartyAccount> list = token.getLinkedAccount().getAccounts();

            // The last linked account with a non-blank email wins, and a Facebook email replaces
            // it, e.g. accounts with emails "a" then "b" and a Facebook email "c" give "c";
            // without Facebook they give "b".
            for (BranelinSDKThirdPartyAccount account : list) {

                if (!StringUtil.isBlank(account.getEmail())) {

                    email = account.getEmail();

                }

            }

            BranelinSDKThirdPartyAccount fbAccount = token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);

            if (fbAccount != null) {

                fbid = fbAccount.getId();

                if (!StringUtil.isBlank(fbAccount.getEmail())) {

                    email = fbAccount.getEmail();

                }

            }

            // uid and both other values stay "" when there is no token or no linked accounts.
            uid = token.getUid();
        }


        LogUtil.i(String.format("sendUpdateHMInfo email:%s,fbid:%s,uid:%s", email, fbid, uid));

        Map<String, Object> params = new HashMap();

        // The flag is sent as the string "1" or "0", phone is always empty, and country is the SDK
        // region lowercased, so getRegion must not return null.
        params.put("isWeb2AppUser", isWeb2AppUser ? "1" : "0");
        params.put("email", email);
        params.put("fbLoginId", fbid);
        params.put("userId", uid);
        params.put("phone", "");
        params.put("country", BranelinSDKCore.getInstance().getRegion().toLowerCase());


        return params;

    }


    /**
     * Default form used after logins, so the third argument to logCustomEvent is true there.
     */
    private void sendUpdateHMInfo() {


        sendUpdateHMInfo(true);


    }

    private void sendUpdateHMInfo(boolean sendHm) {


        // The params are rebuilt on each call, so they reflect the access token current at that
        // moment.
        BranelinSDKEvents.logCustomEvent("updateHMInfo", getUpdateHmParams(), sendHm);

    }

    private void sendUpdateFbEmail() {

        // Previously sent values are stored in preferences and default to "" when absent.
        String save_fbid = PreferencesUtil.getString(ApplicationContextHolder.get(), "fbLoginId", "");
        String save_email = PreferencesUtil.getString(ApplicationContextHolder.get(), "email", "");


        //login success，send sever use-info data
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();


        // email and fbid are chosen the same way as in getUpdateHmParams: last non-blank email,
        // overridden by a Facebook email, plus the Facebook id.
        String fbid = "";
        String email = "";
        boolean new_account = false;

        if (token != null && token.getLinkedAccount() != null) {

            // new_account stays false without a token, so that case relies only on the comparison
            // below.
            new_account = token.isNew_account();

            List<BranelinSDKThirdPartyAccount> list = token.getLinkedAccount().getAccounts();

            for (BranelinSDKThirdPartyAccount account : list) {

                if (!StringUtil.isBlank(account.getEmail())) {

                    email = account.getEmail();

                }

            }

            BranelinSDKThirdPartyAccount fbAccount = token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);

            if (fbAccount != null) {

                fbid = fbAccount.getId();

                if (!StringUtil.isBlank(fbAccount.getEmail())) {

                    email = fbAccount.getEmail();

                }

            }
        }

        // Nothing is sent when the account is not new and both values match what was saved, e.g.
        // saved fbid "" and email "" with no linked accounts returns here.
        if (!new_account && save_fbid.equals(fbid) && save_email.equals(email)) {

            return;

        } else {

            // Blank saved values become "", and blank current values fall back to the saved ones,
            // so a value missing now keeps the earlier one, e.g. saved fbid "123" with current ""
            // sends "123".
            if (StringUtil.isBlank(save_fbid)) {

                save_fbid = "";

            }

            if (StringUtil.isBlank(fbid)) {

                fbid = save_fbid;

            }

            if (StringUtil.isBlank(save_email)) {

                save_email = "";

            }

            if (StringUtil.isBlank(email)) {

                email = save_email;

            }


            // After the merge, if both are still blank nothing is sent and the preferences are
            // left unchanged.
            if (StringUtil.isBlank(email) && StringUtil.isBlank(fbid)) {

                return;

            }

            final String finalSave_email = email;
            final String finalSave_fbLoginId = (fbid);

            BranelinSDKEvents.logCustomEvent("updateUserInfoAttribution", new HashMap() {{

                put("email", finalSave_email);
                put("fbLoginId", finalSave_fbLoginId);

            }});

            // The merged values are saved so the next call compares against what was just sent.
            PreferencesUtil.putString(ApplicationContextHolder.get(), "fbLoginId", fbid);
            PreferencesUtil.putString(ApplicationContextHolder.get(), "email", email);

        }

    }


    // endregion


    // region Inner Public Method

    /**
     * 自动登录，优先使用指定的账号类型
     */
    public void autoLoginAndLink(final Activity activity, BranelinSDKAccountType type, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // type must be non-null because its name is read here; the name tells CmdLogin which
        // account type to prefer.
        LoginInfo loginInfo = new LoginInfo(activity);

        loginInfo.setLoginType(type.getName());

        BaseTask.runTask(CmdLogin.class, loginInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Only the callback is informed here: no events, toast or marketing updates are
                // made on either outcome.
                if (result.isError()) {

                    if (callback != null) {

                        callback.failure(result.getErrorResult());

                    }

                } else {

                    if (callback != null) {

                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));

                    }

                }

            }
        });

    }


    /**
     * @param context
     * @param parameter fetch account
     * @param callback
     */
    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest parameter, BranelinSDKCallback<FetchLinkedAccountResult> callback) {

        // The current account is copied into a new BranelinSDKLinkedAccount by BranelinTransMaker,
        // and the request is not consulted.
        CommonAccount account = CommonAccountManager.getInstance(context).getCurrentAccount();

        if (account != null) {

            BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();

            BranelinTransMaker.transform(linkedAccount, account);

            callback.success(new FetchLinkedAccountResult(linkedAccount));

        } else {

            // The not-logged-in error uses code 100004 with message "notLogin" and sets no error
            // domain, unlike deleteAccount's error.
            callback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("notLogin").build());

        }

    }

    /**
     * 获取邮箱认证码
     *
     * @param activity
     * @param email
     * @param callback
     */
    public void fetchEmailAuthCode(final Activity activity, final String email, final BranelinSDKCallback<String> callback) {

        // The start info gets a null context, so the Activity is used only for the failure toast.
        EmailAuthCodeStartInfo info = new EmailAuthCodeStartInfo(null, false, null, email, null);
        BaseTask.runTask(CmdFetchEmailAuthCode.class, info, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if (finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());

                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap() {{

                            // "type" 1 marks the email form of the fetch-code events;
                            // fetchMobileAuthCode logs 0.
                            put("account_num", email);
                            put("type", 1);

                        }});


                    } else {

                        callback.failure(finishMessage.getErrorResult());

                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), activity);

                        // Only client- and server-domain errors produce a failure event.
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", email);
                                put("type", 1);
                                put("errorCode", finishMessage.getErrorResult().getClientCode());
                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", email);
                                put("type", 1);
                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});


                        }

                    }
                }
            }
        });

    }


    /**
     * needSendHm lets callers suppress the HM flag passed to sendUpdateHMInfo after a successful
     * link.
     */
    public void linkEmail(final Context context, LinkWithEmailRequest parameter, final BranelinSDKCallback<LinkResult> callback, final boolean needSendHm) {

        EmailAuthCodeStartInfo info = null;

        if (parameter != null) {

            // The bonus is passed both as the fifth constructor argument and through setBonus.
            info = new EmailAuthCodeStartInfo(context, false, null, parameter.getEmail(), parameter.getBonus());
            info.setPassword(parameter.getPassword());
            info.setCode(parameter.getCode());
            info.setBonus(parameter.getBonus());

        } else {

            info = new EmailAuthCodeStartInfo(context, false, null, null, null);

        }

        final EmailAuthCodeStartInfo startInfo = info;

        // A raw FinishListner is accepted by runTask; the listener body still treats the result as
        // a CommonAccount.
        BaseTask.FinishListner listener = new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // The bonus attribute is added only when the request's bonus is exactly "1"; null
                // or any other value leaves it out.
                logEventLink(callback, result, BranelinSDKAccountType.Email, "1".equals(startInfo.getBonus()), needSendHm, context);

            }
        };

        BaseTask.runTask(CmdLinkEmail.class, info, listener);

    }

    /**
     * 绑定Facebook
     */
    public void linkFacebook(final Context context, final FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback) {

        // Delegates with needSendHm true.
        linkFacebook(context, request, callback, true);

    }

    public void linkFacebook(final Context context, final FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback, final boolean needSendHm) {


        // The request must be non-null because its bonus is read here and again in the listener.
        LinkFacebookStartInfo info = new LinkFacebookStartInfo(request.getBonus(), context);

        BaseTask.FinishListner listener = new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.Facebook, "1".equals(request.getBonus()), needSendHm, context);

            }
        };

        BaseTask.runTask(CmdLinkFacebook.class, info, listener);

    }

    /**
     * 绑定WeChat
     */
    public void linkWeChat(final Context context, LinkRequest parameters, final BranelinSDKCallback<LinkResult> callback) {

        // Without parameters the WeChat link runs with no auth code and no force-link flag.
        SingleLoginTypeStartInfo info = new SingleLoginTypeStartInfo(context, false, null);
        if (parameters != null) {

            info.setAuthCode(parameters.getAuthCode());
            info.setForceLink(parameters.isForceLink());

        }

        BaseTask.runTask(CmdLinkWeChat.class, info, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.WeChat, context);

            }
        });

    }

    /**
     * Holder idiom: the JVM initialises Instance, and so creates the single manager, on the first
     * getInstance call.
     */
    private static class Instance {

        static BranelinSDKLoginManager instance = new BranelinSDKLoginManager();

    }

    /**
     * 使用 Custom 类型进行登录
     *
     * @param callback 登陆结果
     */
    public void loginWithCustomSVC(final Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // Delegates with a null parameter, which the three-argument form never reads anyway.
        loginWithCustomSVC(context, null, callback);

    }

    /**
     * Every caller shares this one instance; the class keeps no per-call state between operations.
     */
    public static BranelinSDKLoginManager getInstance() {

        return Instance.instance;

    }

    /**
     * 清除登录信息
     *
     * @param context
     */
    public void clearLoginInfo(Context context) {
        // No caller callback: the task's finish result is only logged, and nothing else happens on
        // completion.
        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {

                LogUtil.i(result.getFinishResult());


            }
        });
    }

    // endregion

    /**
     * 获取手机验证码
     *
     * @param context
     * @param phoneNumber
     * @param callback
     */
    public void fetchMobileAuthCode(final Context context, final String phoneNumber, final BranelinSDKCallback<String> callback) {

        // The phone number goes into a MobileAuthCodeStartInfo with a false flag and null code, as
        // in the reset flow.
        BaseTask.runTask(CmdGetMobileAuthCode.class, new MobileAuthCodeStartInfo(context, false, null, phoneNumber), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {

                if (callback != null) {

                    if (finishMessage.isFinish()) {

                        callback.success(finishMessage.getFinishResult());

                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap() {{

                            put("account_num", phoneNumber);
                            // "type" 0 marks the mobile form of the fetch-code events.
                            put("type", 0);

                        }});


                    } else {

                        callback.failure(finishMessage.getErrorResult());

                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);

                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", phoneNumber);
                                put("type", 0);
                                put("errorCode", finishMessage.getErrorResult().getClientCode());
                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap() {{

                                put("account_num", phoneNumber);
                                put("type", 0);
                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});


                        }

                    }
                }
            }
        });

    }

    public void linkAccountInfo(final Context context, final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {

        // On success the caller gets the list first, then an event lists the linked types.
        BaseTask.runTask(CmdLinkAccountInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void onFinish(TaskResult<List<BranelinSDKThirdPartyAccount>> result) {

                if (callback != null) {

                    if (result.isFinish()) {

                        callback.success(result.getFinishResult());

                        List<BranelinSDKThirdPartyAccount> data = result.getFinishResult();

                        final StringBuffer buf = new StringBuffer();

                        // Types are joined with commas, a separator placed only between entries,
                        // e.g. type strings "A" and "B" give "A,B" and an empty list gives "".
                        for (BranelinSDKThirdPartyAccount obj : data) {

                            if (buf.length() != 0) {

                                buf.append(",");
                                buf.append(obj.getType().toString());

                            } else {

                                buf.append(obj.getType().toString());

                            }

                        }

                        BranelinSDKEvents.logCustomEvent("sdk_query_link_succ", new HashMap() {{

                            put("account_type_info", buf.toString());

                        }});


                    } else {

                        final BranelinSDKError error = result.getErrorResult();

                        callback.failure(error);

                        BranelinSDKError.showErrorToast(error, context);

                        BranelinSDKEvents.logCustomEvent("sdk_query_link_failed", new HashMap() {{

                            // As in the link failures, server-domain errors report domain values
                            // and all others report client values.
                            put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                            put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());

                        }});


                    }
                }
            }
        });

    }

    /**
     * 绑定GooglePlayGame
     */
    public void linkGooglePlayGame(final Context context, final BranelinSDKCallback<LinkResult> callback) {

        // Google Play Game linking takes only a context and reports its result under the Google
        // account type.
        BaseTask.runTask(CmdLinkGooglePlayGame.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.Google, context);

            }
        });

    }

    //link hms

    public void linkHuaWei(final Context context, final BranelinSDKCallback<LinkResult> callback) {

        // HMS linking is reported under the HUAWEI type through the same logEventLink path.
        BaseTask.runTask(CmdLinkHms.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.HUAWEI, context);

            }
        });

    }


    /**
     * 绑定推特
     */
    public void linkTwitter(final Context context, final BranelinSDKCallback<LinkResult> callback) {

        // Twitter linking follows the same plain pattern with a context-only start info.
        BaseTask.runTask(CmdLinkTwitter.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                logEventLink(callback, result, BranelinSDKAccountType.Twitter, context);

            }
        });

    }

    public void logUnlink(final Context context, final BranelinSDKAccountType type, final boolean unLink, final BranelinSDKCallback<LogUnlinkInfo> callback) {

        // type must be non-null; its name and the unLink flag go into the start info, which the
        // task also returns as its result.
        BaseTask.runTask(CmdLogUnlink.class, new LogUnlinkInfo(context, unLink, type.getName()), new BaseTask.FinishListner<LogUnlinkInfo>() {
            @Override
            public void onFinish(TaskResult<LogUnlinkInfo> result) {
                if (callback != null) {

                    if (result.isFinish()) {

                        BranelinSDKEvents.logCustomEvent("sdk_unlink_succ", new HashMap() {{

                            // The attribute is inverted: unLink true logs 0 and false logs 1.
                            put("unlink", !unLink ? 1 : 0);
                            put("account_type", type.getName());

                        }});


                        callback.success(result.getFinishResult());

                    } else {

                        final BranelinSDKError error = result.getErrorResult();

                        // Client- and server-domain errors each log their own code and message;
                        // the callback gets the failure in every case, and no toast is shown here.
                        if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap() {{

                                put("unlink", !unLink ? 1 : 0);
                                put("account_type", type.getName());
                                put("errorCode", error.getClientCode());
                                put("errorMsg", error.getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap() {{

                                put("unlink", !unLink ? 1 : 0);
                                put("account_type", type.getName());
                                put("errorCode", error.getDomainCode());
                                put("errorMsg", error.getDomainMessage());

                            }});

                        }

                        callback.failure(result.getErrorResult());

                    }

                }
            }
        });

    }

    public void loginWithDevice(final Context context, LoginWithDeviceRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        // A null request means no account creation and no active code; the other single-type
        // logins below use the same defaults.
        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginDevice.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Device logins go through the full logEventLogin path under the Device type.
                logEventLogin(callback, result, BranelinSDKAccountType.Device, context);

            }
        });

    }

    public void loginWithFacebook(final Context context, LoginWithFacebookRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginFacebook.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Facebook logins use the same path under the Facebook type.
                logEventLogin(callback, result, BranelinSDKAccountType.Facebook, context);

            }
        });

    }

    /**
     * 退出登录
     */
    public void logout(final Context context, final BranelinSDKCallback<String> callback) {

        BaseTask.runTask(CmdLogout.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {

                    if (finishMessage.isFinish()) {

                        // The caller hears of success before the marketing id is cleared and the
                        // analytics session reset.
                        callback.success(finishMessage.getFinishResult());

                        //report logout
                        MarketManager.setUserUniqueID(null, -1L);

                        //thinking reset
                        ThinkingManager.logout();

                        BranelinSDKEvents.logCustomEvent("sdk_logout_succ", null);

                    } else {

                        callback.failure(finishMessage.getErrorResult());

                        BranelinSDKError.showErrorToast(finishMessage.getErrorResult(), context);

                        // Failure events are logged only for client- and server-domain errors,
                        // after the callback and toast.
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap() {{

                                put("errorCode", finishMessage.getErrorResult().getClientCode());
                                put("errorMsg", finishMessage.getErrorResult().getClientMessage());

                            }});


                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {

                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap() {{

                                put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", finishMessage.getErrorResult().getDomainMessage());

                            }});

                        }


                    }
                }
            }
        });

    }


    public void loginWithGooglePlayGame(final Context context, LoginWithGooglePlayGameRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginGoogle.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Google Play Game logins are reported under the Google type.
                logEventLogin(callback, result, BranelinSDKAccountType.Google, context);

            }
        });

    }

    public void loginWithOppoNet(final Context context, LoginWithOppoNetRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginOppoNet.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // OPPO_NET is the account type logged and searched for among the linked accounts.
                logEventLogin(callback, result, BranelinSDKAccountType.OPPO_NET, context);

            }
        });

    }

    public void loginWithTaptap(final Context context, LoginWithTapTapRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginTapTap.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // TapTap logins use the full logEventLogin path under the TapTap type.
                logEventLogin(callback, result, BranelinSDKAccountType.TapTap, context);

            }
        });

    }

    public void loginWithTwitter(final Context context, LoginWithTwitterRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginTwitter.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Twitter logins use the same path under the Twitter type.
                logEventLogin(callback, result, BranelinSDKAccountType.Twitter, context);

            }
        });

    }

    public void loginWithVisitor(final Context context, LoginWithVisitorRequest request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {

        boolean createAccount = request != null && request.isCreateAccount();
        String activeCode = request == null ? null : request.getActiveCode();

        BaseTask.runTask(CmdLoginVisitor.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {

                // Visitor logins use the same path under the Visitor type.
                logEventLogin(callback, result, BranelinSDKAccountType.Visitor, context);

            }
        });

    }


    public void verifySessionToken(final Context context, final String sessionToken, final BranelinSDKCallback<BranelinSDKAccessToken> callback, final boolean login) {

        // The session token goes into a TokenStartInfo; on success the answer comes from the
        // stored current account rather than the token string.
        BaseTask.runTask(CmdValidateToken.class, new TokenStartInfo(context, sessionToken), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {

                if (finishMessage.isFinish()) {

                    final CommonAccount currentAccount = CommonAccountManager.getInstance(null).getCurrentAccount();

                    String result = finishMessage.getFinishResult();

                    // An empty result leaves the account's ext values as they were; otherwise the
                    // "extValues" object is parsed into them.
                    if (!TextUtils.isEmpty(result)) {

                        try {

                            JSONObject obj = new JSONObject(result);

                            // Any exception in this parsing is ignored so the success path
                            // continues.
                            currentAccount.setExtValues(CommonAccount.ExtValues.fromJson(obj.getJSONObject("extValues").toString()));

                        } catch (Exception e) {

                            // 不影响下面流程
                        }

                    }

                    if (callback != null) {

                        // The caller gets a token parsed from the current account after any
                        // ext-value update above.
                        callback.success(BranelinSDKAccessToken.parse(currentAccount));

                    }

                    if (login) {

                        // With login true the login bookkeeping runs with no callback, the last
                        // stored login type, and verifyToken true, so "token" is 1 and no
                        // registration is reported.
                        logEventLogin(null, new TaskResult<CommonAccount>(currentAccount), lastLoginType(context), false, context, true);

                    }

                } else {

                    final BranelinSDKError error = finishMessage.getErrorResult();

                    // The domain is checked once and reused for both the code and the message in
                    // the failure event.
                    final boolean isClient = "SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain());

                    BranelinSDKEvents.logCustomEvent("sdk_verifyToken_failed", new HashMap() {{

                        put("errorCode", isClient ? error.getClientCode() : error.getDomainCode());
                        put("errorMsg", isClient ? error.getClientMessage() : error.getDomainMessage());

                    }});

                    // No toast is shown on this failure path, unlike most operations here.
                    if (callback != null) {

                        callback.failure(error);

                    }

                }

            }
        });
    }


    public void sendOnlyUpdateHmInfo(HMHelper.OnUploadListener listener) {

        // Sends the same payload as sendUpdateHMInfo, but directly through HMHelper.logHm with the
        // caller's listener rather than as a BranelinSDKEvents event.
        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "updateHMInfo", getUpdateHmParams(), listener);

    }


}
