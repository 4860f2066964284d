/*
 * Integer error codes for SDK client failures, grouped into commented blocks by feature. Extending
 * BranelinCoreClientErrorCode lets callers reach both the core codes and these codes through one
 * class name.
 */
package com.branelin.core.info;

import com.valderia.core.config.info.BranelinCoreClientErrorCode;

/**
 * sdk 错误信息
 */
public class BranelinSDKClientErrorCode extends BranelinCoreClientErrorCode {
    //app share 105+
    public static final int BranelinSDKErrorCodeAppShareNotInstall = 105001;
    /**
     * These are compile-time constants, so their values are copied into calling classes when those
     * classes are compiled; changing a value requires rebuilding the callers. The share codes run
     * from 105001 to 105006 in order.
     */
    public static final int BranelinSDKErrorCodeAppShareDataError = 105002;
    public static final int BranelinSDKErrorCodeAppShareHitFailAtTimes = 105003;
    public static final int BranelinSDKErrorCodeAppShareFail = 105004;
    public static final int BranelinSDKErrorCodeAppShareInviteParamsError = 105005;

    public static final int BranelinSDKErrorCodeAppShareCancel = 105006;

    //mobile client 106+
    public static final int BranelinSDKErrorCodeMobileClientLoginFail = 106000;

    //facebook 102+
    public static final int BranelinSDKErrorCodeFacebookLoginError = 102000;

    //twitter 103+
    public static final int BranelinSDKErrorCodeTwitterLoginError = 103000;

    //google 104+
    public static final int BranelinSDKErrorCodeGooglePlayLoginError = 104000;
    /**
     * This value is in the five-digit 10xxx series, not the six-digit 104xxx series of the Google
     * login code declared just before it.
     */
    public static final int BranelinSDKErrorCodeGooglePlayGenerateSignatureError = 10018;

    //mobile Authentication - alibaba  101+
    public static final int BranelinSDKErrorCodeMobileATAuthUnknow = 100000;
    /**
     * Codes in this block run from 101001 to 101018: 101007 is followed by 101009, and 101008 is
     * declared at the end of the block. The unknown code declared just before uses 100000.
     */
    public static final int BranelinSDKErrorCodeMobileATAuthKeyNotConfig = 101001;
    public static final int BranelinSDKErrorCodeMobileATAuthGetAuthenticationPageFailed = 101002;
    public static final int BranelinSDKErrorCodeMobileATAuthGetCarrierConfigFailed = 101003;
    public static final int BranelinSDKErrorCodeMobileATAuthCannotFindSimCard = 101004;
    public static final int BranelinSDKErrorCodeMobileATAuthGPRSClose = 101005;
    public static final int BranelinSDKErrorCodeMobileATAuthNotKnowWhichCarrier = 101006;
    public static final int BranelinSDKErrorCodeMobileATAuthGetTokenFailed = 101007;
    public static final int BranelinSDKErrorCodeMobileATAuthCarrierUpdating = 101009;
    public static final int BranelinSDKErrorCodeMobileATAuthMaxCount = 101010;
    public static final int BranelinSDKErrorCodeMobileATAuthTimeout = 101011;
    public static final int BranelinSDKErrorCodeMobileATAuthAppIDAppkeyError = 101012;
    public static final int BranelinSDKErrorCodeMobileATAuthCarrierChange = 101013;
    public static final int BranelinSDKErrorCodeMobileATAuthEnvironmentError = 101014;
    public static final int BranelinSDKErrorCodeMobileATAuthNotAllowPreGetNumber = 101015;
    public static final int BranelinSDKErrorCodeMobileATAuthClickCancel = 101016;
    public static final int BranelinSDKErrorCodeMobileATAuthClickLoginBtnWhenNotAllowPrivacy = 101017;
    public static final int BranelinSDKErrorCodeMobileATAuthClickSwitchBtn = 101018;
    public static final int BranelinSDKErrorCodeMobileATAuthPreGetNumberFailed = 101008;

    //gamecenter 10+
    public static final int BranelinSDKErrorCodeGameCenterLoginError = 10023;
    /**
     * 10023 and 10024 belong to the shared five-digit series, as does the role-info code 10047.
     */
    public static final int BranelinSDKErrorCodeGameCenterGenerateSignatureError = 10024;
    public static final int BranelinSDKErrorCodeReportRoleInfoError = 10047;

    /**
     * Deprecated but still declared, so code that uses 10009 keeps compiling; 10010 is declared
     * next.
     */
    @Deprecated
    public static final int BranelinSDKErrorCodeCoreHasNotAppInit = 10009;
    public static final int BranelinSDKErrorCodeCoreHasNotInit = 10010;
    public static final int BranelinSDKErrorCodeSDKAlreadyInit = 10011;
    /**
     * Its value is a single digit, unlike the five- and six-digit codes around it.
     */
    public static final int BranelinSDKErrorCodeTaskTimeOut = 3;

    public static final int BranelinSDKErrorCodeTokenDataError = 10016;
    public static final int BranelinSDKErrorCodeLoginMechanismNoAssociatedAccount = 10019;
    public static final int BranelinSDKErrorCodeSDKInitFailed = 10022;
    public static final int BranelinSDKErrorCodeApkUpdateInfoParseError = 10027;

    public static final int BranelinSDKErrorCodeSDKConfigError = 10028;

    /**
     * The parameter-error codes for payment calls run from 10029 to 10033 without gaps.
     */
    public static final int BranelinSDKErrorCodeGetPaymentMethodParamsError = 10029;
    public static final int BranelinSDKErrorCodeGetPaymentParamsParamsError = 10030;
    public static final int BranelinSDKErrorCodeGetPurchasedItemsParamsError = 10031;
    public static final int BranelinSDKErrorCodeConsumePurchasedParamsError = 10032;
    public static final int BranelinSDKErrorCodeValidateGooglePlayReceiptParamsError = 10033;

    /**
     * 10034 to 10036 follow directly.
     */
    public static final int BranelinSDKErrorCodeGetInventoryInfoError = 10034;
    public static final int BranelinSDKErrorCodeGooglePayInitError = 10035;
    public static final int BranelinSDKErrorCodeGooglePayConsumeFail = 10036;

    /**
     * 10037 to 10040 follow; 10041 and 10042 are not declared in this class.
     */
    public static final int BranelinSDKErrorCodeOppoClientLoginFail = 10037;
    public static final int BranelinSDKErrorCodeOppoClientGetTokenFail = 10038;
    public static final int BranelinSDKErrorCodeOppoClientParseJsonFail = 10039;

    public static final int BranelinSDKErrorCodeVivoClientLoginFail = 10040;

    /**
     * Every value from 10043 to 10057 is taken, with 10047 declared earlier among the game center
     * codes.
     */
    public static final int BranelinSDKErrorCodeWeChatPayInitError = 10043;
    public static final int BranelinSDKErrorCodeWeChatPayClientLaunchError = 10044;
    public static final int BranelinSDKErrorCodeValidateWeChatPayReceiptParamsError = 10045;
    public static final int BranelinSDKErrorCodeValidateAliPayReceiptParamsError = 10046;
    public static final int BranelinSDKErrorCodeVivoGameExitCancel = 10048;
    public static final int BranelinSDKErrorCodeSDKNotLoggedIn = 10049;
    public static final int BranelinSDKErrorCodeNotAllowedLogin = 10050;
    public static final int BranelinSDKErrorCodeNotAllowedPayment = 10051;
    public static final int BranelinSDKErrorCodeWebPayLoadError = 10052;
    public static final int BranelinSDKErrorCodeWeChatLoginInitError = 10053;
    public static final int BranelinSDKErrorCodeWeChatLoginClientNotInstall = 10054;
    public static final int BranelinSDKErrorCodeWechatLoginClientLaunchError = 10055;
    public static final int BranelinSDKErrorCodeGetWeChatOpenidParamsError = 10056;

    public static final int BranelinSDKErrorCodeWeChatAuthError = 10057;

    /**zh: 修改密码时，传入的参数错误 en:changePassword params job wrong*/
    public static final int BranelinSDKErrorCodeChangePasswordParamsError = 10060;

    /**zh: 邮箱/短信验证码参数错误 en:auth code params wrong*/
    public static final int BranelinSDKErrorCodeMobileAuthCodeParamsError = 10059;

    /**
     * After 10057 come 10060 and then 10059, in that order, and 10058 is not used in this class;
     * this code continues at 10061.
     */
    public static final int BranelinSDKErrorCodeUploadInviteCodeParamsError = 10061;

    public static final int BranelinSDKErrorCodeVerifyIdCardParamsError = 10062;

    /**zh: 解析证件信息返回的数据发生错误 en:parse idcard info error*/
    public static final int BranelinSDKErrorCodeParseIdCardInfoError = 10063;

    public static final int BranelinSDKErrorCodeHeartBeatParamsError = 10064;

    /**zh: 用户实名信息参数错误 en:realName params wrong*/
    public static final int BranelinSDKErrorCodeRealnameAuthenticationParamsError = 10065;

    /**zh: 获取用户实名信息失败 en:parse real name info error*/
    public static final int BranelinSDKErrorCodeParseRealnameInfoError = 10066;

    /**zh: 解析用户实名认证信息失败 en:parse realname authentication info error*/
    public static final int BranelinSDKErrorCodeParseRealnameAuthenticationInfoError = 10067;

    /**zh: 设置IPV4的代理模式失败 en:set ipv4 config error*/
    public static final int BranelinSDKErrorCodeIPv4ConfigError = 10068;

    /**zh: 点击支付方式选择页面的返回按钮 en:payMentMethod view cancel*/
    public static final int BranelinSDKErrorCodePaymentMethodBack = 10069;

    /**
     * From 10061 up to 10077 the codes continue without gaps to the end of the class.
     */
    public static final int BranelinSDKErrorCodePushInitError = 10070;

    public static final int BranelinSDKErrorCodePushBindAccountsError = 10071;

    /**en:fetch paid amount error*/
    public static final int BranelinSDKErrorCodeFetchPaidAmount = 10072;

    public static final int BranelinSDKErrorCodeHmsNotSupported = 10073;
    public static final int BranelinSDKErrorCodeHmsPayConsumeFail = 10074;
    public static final int BranelinSDKErrorCodeValidateHmsPlayReceiptParamsError = 10075;

    public static final int BranelinSDKErrorCodePaymentNotSupported = 10076;

    /**
     * No two constants declared in this class share a value; any new code should be checked
     * against this list and against the parent class.
     */
    public static final int BranelinSDKErrorCodeValidateOneStorePlayReceiptParamsError = 10077;

}
