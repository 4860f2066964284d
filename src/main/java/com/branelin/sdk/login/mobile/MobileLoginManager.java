/*
 * Runs mobile-number login from one shared instance whose start info is set by init. login hands
 * the caller's listener a MobileAccount at once when the start info has an auth code or one-click
 * is off. Otherwise it decrypts a configured key, sets up the carrier auth helper with a token
 * listener, optionally styles its page from MobileUIConfig, and reports success or a mapped SDK
 * error from that listener. The token, helper and listener fields are shared between login and
 * those callbacks, and getInstance returns null until init has run.
 */
package com.branelin.sdk.login.mobile;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginManager extends BaseAdditionLoginManager<MobileAccount> {

    /**
     * The single shared instance. It stays null until the first init call, and getInstance hands
     * it out as is.
     */
    private static MobileLoginManager manager ;
    /**
     * Private, so init is the only way to create the instance.
     */
    private MobileLoginManager(MobileAuthCodeStartInfo info){
        this.startInfo = info;
    }

    /**
     * The first call creates the instance. Later calls only swap startInfo, so token, helper and
     * listener from earlier logins remain. For example, init(a) then init(b) leaves one instance
     * whose next login reads b.
     */
    public static void init(MobileAuthCodeStartInfo info){
        if (manager == null){
            manager = new MobileLoginManager(info);
        }else{
            manager.startInfo = info;
        }
    }

    /**
     * login reads this on every call without a null check, so init must have given a non-null
     * value.
     */
    private MobileAuthCodeStartInfo startInfo;

    @Override
    public void login(final Activity activity, final AdditionLoginListener<MobileAccount> loginListener) {
        // The event is logged before the listener check, so it is recorded even when nothing else
        // happens.
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin", new HashMap() {{
            put("isSilently", false);
        }}, new BranelinSDKModuleInfo("sdk","login"));
        // With a null listener login does nothing more: no account is built and no helper is set
        // up.
        if(loginListener != null) {
            // A non-blank auth code skips the carrier flow entirely. The one-click variant passes
            // whatever token an earlier successful one-click callback stored, or null if none did.
            if (!StringUtil.isBlank(startInfo.getAuthCode())){
                if (startInfo.getIsOneClickLogin()){
                    loginListener.onSucceed(new MobileAccount(true,startInfo.getPhoneNumber(),startInfo.getCode(),startInfo.getPwd(),token,startInfo.isForceLink(),startInfo.isUserVerify(),startInfo.getAuthCode()));
                }else{
                    loginListener.onSucceed(new MobileAccount(false,startInfo.getPhoneNumber(),startInfo.getCode(),startInfo.getPwd(),null,startInfo.isForceLink(),startInfo.isUserVerify(),startInfo.getAuthCode()));
                }
            }else{
                if (startInfo.getIsOneClickLogin()){
                    try {
                        // A blank config value means one-click is not set up. The caller gets
                        // 101001 and no helper is created.
                        String asKey = SubSDKConfigManager.getInstance().getStringConfig("mobile_atauth_key",activity);
                        if (StringUtil.isBlank(asKey)){
                            loginListener.onFail(BranelinSDKError.newBuilder(101001)
                                    .setClientMessage("SDK does not integrate one-click login").setErrorDomain("SDKErrorDomainSDKClient").build());
                        }else{
                            // The configured value is decrypted with a fixed key into the helper's
                            // SDK info. A decrypt failure lands in the outer catch and reports
                            // 100000 with the exception text.
                            String authKey = AESUtil.decryptAesEcbP5_128_Base64("<AES_KEY>",asKey);
                            // A new listener is made on each one-click login. It captures activity
                            // and loginListener, so its callbacks report to the caller of this
                            // login.
                            mTokenResultListener = new TokenResultListener() {
                                @Override
                                public void onTokenSuccess(String s) {
                                    LogUtil.e("获取token成功");
                                    try {
                                        TokenRet tokenRet = TokenRet.fromJson(s);
                                        // Only this code counts as success. The token is stored in
                                        // the shared field so a later auth-code login can reuse
                                        // it, and the account is reported before the page is
                                        // closed.
                                        if ("600000".equals(tokenRet.getCode())){
                                            token = tokenRet.getToken();
                                            LogUtil.d("MobileLoginManager token received");
                                            loginListener.onSucceed(new MobileAccount(true, startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), token, startInfo.isForceLink(), startInfo.isUserVerify(),startInfo.getAuthCode()));
                                            // Closing the page is posted to the main thread.
                                            // Detaching the auth listener, below, runs right away
                                            // on the callback's thread and does not wait for it.
                                            ThreadUtil.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPhoneNumberAuthHelper.quitLoginPage();
                                                    mPhoneNumberAuthHelper.hideLoginLoading();
                                                }
                                            });
                                            mPhoneNumberAuthHelper.setAuthListener(null);
                                        }else if ("600024".equals(tokenRet.getCode())){
                                            ThreadUtil.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPhoneNumberAuthHelper.getLoginToken(activity, 5000);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTokenFailed(String s) {
                                    LogUtil.e("获取token失败：" + s);
                                    try {
                                        // Each known failure code maps to one SDK error code and
                                        // message, and unknown codes give 100000. For example,
                                        // 600008 gives 101005 "Cellular is close". Some SDK codes
                                        // are shared: 600034 and 600017 both give 101012, and
                                        // 600025 and 600005 both give 101014, so callers must look
                                        // at the message to tell them apart.
                                        TokenRet tokenRet = TokenRet.fromJson(s);
                                        if ("700000".equals(tokenRet.getCode())){
                                            loginListener.onFail(BranelinSDKError.newBuilder(101016)
                                                    .setClientMessage("Operation cancel").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600034".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101012)
                                                    .setClientMessage("mobile_atauth_key not config").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600002".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101002)
                                                    .setClientMessage("Call authentication page failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600004".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101003)
                                                    .setClientMessage("Get carrier config failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600007".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101004)
                                                    .setClientMessage("Can not find sim card").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600008".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101005)
                                                    .setClientMessage("Cellular is close").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600009".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101006)
                                                    .setClientMessage("Don't know which carrier").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600011".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101007)
                                                    .setClientMessage("Get token failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600012".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101008)
                                                    .setClientMessage("Pre get number failed").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600013".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101009)
                                                    .setClientMessage("Carrier is updating").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600014".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101010)
                                                    .setClientMessage("Reach max count").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600015".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101011)
                                                    .setClientMessage("Timeout").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600017".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101012)
                                                    .setClientMessage("AppID、Appkey error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600021".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101013)
                                                    .setClientMessage("Carrier change").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600025".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101014)
                                                    .setClientMessage("Environment error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600026".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101015)
                                                    .setClientMessage("Can not call pre get number while in authentication page").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else if ("600005".equals(tokenRet.getCode())) {
                                            loginListener.onFail(BranelinSDKError.newBuilder(101014)
                                                    .setClientMessage("Device is not security").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }else{
                                            loginListener.onFail(BranelinSDKError.newBuilder(100000)
                                                    .setClientMessage("Unknown error").setErrorDomain("SDKErrorDomainSDKClient").build());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If the failure text can't be parsed, the exception text
                                        // goes into both the client and the domain message.
                                        loginListener.onFail(BranelinSDKError.newBuilder(100000)
                                                .setClientMessage(e.toString()).setErrorDomain("SDKErrorDomainSDKClient").setDomainMessage(e.toString()).build());
                                    }
                                    // Whatever the failure, the page is closed and the listener
                                    // detached after onFail has been called, so the caller is told
                                    // before teardown.
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPhoneNumberAuthHelper.quitLoginPage();
                                            mPhoneNumberAuthHelper.hideLoginLoading();
                                        }
                                    });
                                    mPhoneNumberAuthHelper.setAuthListener(null);
                                }
                            };
                            // The helper is fetched with this login's listener, and its reporter
                            // logging is turned off. The decrypted key must be set before
                            // checkEnvAvailable, which starts the flow whose results reach the
                            // listener.
                            mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
                            mPhoneNumberAuthHelper.getReporter().setLoggerEnable(false);
                            mPhoneNumberAuthHelper.setAuthSDKInfo(authKey);
                            mPhoneNumberAuthHelper.checkEnvAvailable(2);

                            // When customUI is false the helper runs with no custom page config,
                            // no extra XML layout and no UI click forwarding.
                            if (MobileUIConfig.customUI){
                                mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                                        .setNavText(MobileUIConfig.NavText)
                                        .setNavTextColor(MobileUIConfig.NavTextColor)
                                        .setWebNavTextSizeDp(MobileUIConfig.WebNavTextSizeDp)
                                        .setNavReturnImgPath(MobileUIConfig.NavReturnImgPath)
                                        .setNavReturnImgHeight(MobileUIConfig.NavReturnImgHeight)
                                        .setNavReturnImgWidth(MobileUIConfig.NavReturnImgWidth)
                                        .setNavReturnScaleType(ImageView.ScaleType.FIT_XY)
                                        .setNavReturnHidden(MobileUIConfig.NavReturnHidden)
                                        .setWebNavReturnImgPath(MobileUIConfig.webNavReturnImgPath)
                                        .setWebNavColor(MobileUIConfig.setWebNavColor)
                                        .setWebNavTextColor(MobileUIConfig.setWebNavTextColor)
                                        .setPageBackgroundPath(MobileUIConfig.dialogBgPath)
                                        .setSloganTextSizeDp(MobileUIConfig.SloganTextSize)
                                        .setLogoHidden(true)
                                        .setNavHidden(MobileUIConfig.isHiddenNav)
                                        .setSloganTextColor(MobileUIConfig.SloganTextColor)
                                        .setSloganOffsetY(MobileUIConfig.SloganOffsetY)
                                        .setNumberColor(MobileUIConfig.NumberColor)
                                        .setNumberSizeDp(MobileUIConfig.NumberSizeDp)
                                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                                        .setNumFieldOffsetY(MobileUIConfig.NumFieldOffsetY)

                                        .setLogBtnText(MobileUIConfig.LogBtnText)
                                        .setLogBtnTextColor(MobileUIConfig.LogBtnTextColor)
                                        .setLogBtnTextSizeDp(MobileUIConfig.LogBtnTextSizeDp)
                                        .setLogBtnHeight(MobileUIConfig.LogBtnHeight)
                                        .setLogBtnWidth(MobileUIConfig.LogBtnWidth)
                                        .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                                        .setLogBtnOffsetY(MobileUIConfig.LogBtnOffsetY)
                                        .setLogBtnBackgroundPath(MobileUIConfig.LogBtnBackgroundPath)
                                        .setSwitchAccHidden(MobileUIConfig.switchHidden) //是否隐藏切换按钮
                                        .setSwitchAccText(MobileUIConfig.switchText)
                                        .setSwitchAccTextColor(MobileUIConfig.switchTextColor)
                                        .setSwitchAccTextSizeDp(MobileUIConfig.switchTextSize)
                                        .setSwitchOffsetY(MobileUIConfig.switchOffsetY)

                                        .setCheckboxHidden(MobileUIConfig.setCheckboxHidden)
                                        .setPrivacyOffsetX(0)
                                        .setPrivacyOffsetY(MobileUIConfig.PrivacyOffsetY)
                                        .setPrivacyMargin(MobileUIConfig.PrivacyMargin)
                                        .setUncheckedImgPath(MobileUIConfig.UncheckedImgPath)
                                        .setCheckedImgPath(MobileUIConfig.CheckedImgPath)
                                        .setAppPrivacyColor(MobileUIConfig.AppPrivacyColorFir,MobileUIConfig.AppPrivacyColorSec)
                                        .setPrivacyState(false) //checkbox状态
                                        .setPrivacyBefore(MobileUIConfig.PrivacyBefore)
                                        .setPrivacyTextSizeDp(MobileUIConfig.PrivacyTextSize)
                                        .setPrivacyState(MobileUIConfig.setPrivacyState)
                                        .setVendorPrivacyPrefix("《")
                                        .setVendorPrivacySuffix("》")
                                        .setProtocolLayoutGravity(Gravity.LEFT)
                                        .setProtocolGravity(Gravity.LEFT)
                                        .setLogBtnToastHidden(MobileUIConfig.logBtnToastHidden) //点击登录按钮checkbox提示toast隐藏
                                        .setAppPrivacyOne(MobileUIConfig.AppPrivacyOneFir,MobileUIConfig.AppPrivacyOneSec)
                                        .setAppPrivacyTwo(MobileUIConfig.AppPrivacyTwoFir,MobileUIConfig.AppPrivacyTwoSec)

                                        .setDialogWidth(MobileUIConfig.DialogWidth)
                                        .setDialogHeight(MobileUIConfig.DialogHeight)
                                        .create());

                                //添加自定义xml布局
                                if (MobileUIConfig.AuthRegisterXmlConfig != 0) {
                                    // This block runs only when
                                    // MobileUIConfig.AuthRegisterXmlConfig holds a layout id other
                                    // than 0. It adds that layout to the auth page, with a
                                    // delegate that wires up its views.
                                    mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                                            .setLayout(MobileUIConfig.AuthRegisterXmlConfig,new AbstractPnsViewDelegate() {
                                                @Override
                                                public void onViewCreated(View view) {
                                                    // The added view takes focus so its key listener
                                                    // receives key events. Returning true for the back
                                                    // key marks the event handled, so back presses stop
                                                    // there.
                                                    view.setFocusable(true);
                                                    view.setFocusableInTouchMode(true);
                                                    view.requestFocus();
                                                    view.setOnKeyListener(new View.OnKeyListener() {
                                                        @Override
                                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                            return keyCode == KeyEvent.KEYCODE_BACK;
                                                        }
                                                    });
                                                    // The config map goes from a view id to a map of key
                                                    // to listener. Each inner entry gives its listener
                                                    // the view once at creation, then sets a click
                                                    // handler on that id. A later entry for the same id
                                                    // replaces the earlier handler, so only the last one
                                                    // for that id reacts to clicks.
                                                    for (Map.Entry<Integer, Map<String,MobileUIConfig.XmlConfigListener>> entry : MobileUIConfig.AuthRegisterXmlConfigMap.entrySet()){
                                                        int id = entry.getKey();
                                                        Map<String,MobileUIConfig.XmlConfigListener> map = entry.getValue();
                                                        for (Map.Entry<String,MobileUIConfig.XmlConfigListener> entrys : map.entrySet()){
                                                            final String key = entrys.getKey();
                                                            final MobileUIConfig.XmlConfigListener listener = entrys.getValue();

                                                            if (listener != null){
                                                                // findViewById here is the delegate's lookup for the
                                                                // added layout.
                                                                listener.onSuccess(findViewById(id));
                                                            }

                                                            findViewById(id).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Only the entry keyed "close" ends the login, and
                                                                    // only while the view's tag is null or false. It
                                                                    // reports 101018, closes the page on the main thread
                                                                    // and detaches the listener. A view tagged true
                                                                    // under "close" only notifies its listener.
                                                                    if ((v.getTag() == null || v.getTag().equals(false)) && "close".equals(key)){
                                                                        loginListener.onFail(BranelinSDKError.newBuilder(101018)
                                                                                .setClientMessage("点击自定义控件").setErrorDomain("SDKErrorDomainSDKClient").build());
                                                                        ThreadUtil.runOnMainThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                mPhoneNumberAuthHelper.quitLoginPage();
                                                                                mPhoneNumberAuthHelper.hideLoginLoading();
                                                                                LogUtil.d("关闭一键登录页面");
                                                                            }
                                                                        });
                                                                        mPhoneNumberAuthHelper.setAuthListener(null);
                                                                    }
                                                                    // On every click the entry's listener gets null,
                                                                    // after any close handling, which tells it apart
                                                                    // from the creation call that passes the view.
                                                                    if (listener != null){
                                                                        listener.onSuccess(null);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }


                                                }
                                            }).build());
                                }

                                // Clicks on the helper's built-in controls are forwarded with the
                                // helper's code and the third argument to
                                // MobileUIConfig.uiClickListener when one is set. The context is
                                // not used.
                                mPhoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
                                    @Override
                                    public void onClick(String code, Context context, String s1) {
                                        if (MobileUIConfig.uiClickListener != null){
                                            MobileUIConfig.uiClickListener.onUIClick(code,s1);
                                        }
                                    }

                                });
                            }

                        }
                    } catch (Exception e) {
                        // Any exception during one-click setup reports 100000 with the exception
                        // text. The helper and listener fields keep whatever was assigned before
                        // the failure.
                        e.printStackTrace();
                        loginListener.onFail(BranelinSDKError.newBuilder(100000)
                                .setClientMessage(e.toString()).setErrorDomain("SDKErrorDomainSDKClient").setDomainMessage(e.toString()).build());
                    }
                }else {
                    // With no auth code and one-click off, the account has a null token, so its
                    // token falls back to the phone number and its type comes from whether a code
                    // is present.
                    loginListener.onSucceed(new MobileAccount(false,startInfo.getPhoneNumber(),startInfo.getCode(),startInfo.getPwd(),null,startInfo.isForceLink(),startInfo.isUserVerify(),startInfo.getAuthCode()));
                }
            }
        }
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<MobileAccount> loginListener) {
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogin", new HashMap() {{
            put("isSilently", true);
        }}, new BranelinSDKModuleInfo("sdk","login"));
    }


    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        BranelinSDKEvents.logSDKInfo("SDK_MobileLogout", new BranelinSDKModuleInfo("sdk","login"));
        if(logoutListener != null) {
            logoutListener.onSucceed();
        }
    }

    /**
     * Written only by a successful one-click callback and read by the auth-code one-click path. It
     * survives later init calls, since init keeps the instance.
     */
    private String token;
    /**
     * Both fields are replaced on each one-click login. Callbacks use the helper field as it
     * stands when they run.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;

    /**
     * Returns null until init has been called at least once.
     */
    public static MobileLoginManager getInstance() {
        return manager;
    }
}
