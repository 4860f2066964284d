/*
 * Message type strings the native side sends to the game as the first argument of
 * NativeAgent.Message, through Accessor.Message. The game matches on the values, and several
 * differ from the field names. bindPhoneSuc is bindPhone-1, the wx_advert constants use -e, -s and
 * -f suffixes, and the two arouseShare constants differ only by -1 and -2.
 */
package com.pellalix.channelagent;

public class ChannelToGame {
    public static final String bindPhoneSuc = "bindPhone-1";//手机号绑定成功
    public static final String bindPhoneFailTip = "bindPhoneFailTip";//手机号绑定失败的提示
    public static final String bindFacebookSuccTip = "bindFacebookSuccTip";//脸书绑定成功
    public static final String bindFacebookFailTip = "bindFacebookFailTip";//脸书绑定失败
    public static final String bindGoogleSuccTip = "bindGoogleSuccTip";//bindGoogle绑定成功
    public static final String bindGoogleFailTip = "bindGoogleFailTip";//bindGoogle绑定失败
    public static final String bindHuaWeiSuccTip = "bindHuaWeiSuccTip";//bindHuaWei绑定成功
    public static final String bindHuaWeiFailTip = "bindHuaWeiFailTip";//bindHuaWei绑定失败

    public static final String avatar = "avatar";//补充信息，头像
    public static final String EnterGame = "EnterGame";

    /**
     * Accessor.onDefauBackPressed sends these two values as literals, not through these constants.
     */
    public static final String backPressed = "backPressed";//点击了返回键
    public static final String exitGameTip = "exitGameTip";//连续两次点击了返回键
    public static final String wx_advertE = "wx_advert-e";//看完广告，广告请求串作为消息发进去
    public static final String wx_advertS = "wx_advert-s";
    public static final String wx_advertF = "wx_advert-f";//广告看失败，广告请求串作为消息发进去

    public static final String arouseShareSuc = "arouseShare-1";
    public static final String bearouseShareSuc = "arouseShare-2";
    public static final String menuShareSuc = "menuShare-1";
    public static final String tip = "tip";//提示
    public static final String onGoDiscounts = "onGoDiscounts";

    public static final String NoAdType = "NoAdType";

    public static final String SDKUserInfo = "SDKUserInfo";

    public static final String SDKUserInfo2 = "SDKUserInfo2";

    public static final String red_kf = "red_kf";

    public static final String ShowTipConfirm = "ShowTipConfirm";//ShowTip消息回调
    public static final String ShowTipCencel = "ShowTipCencel";//ShowTip消息回调

    public static final String AssetsType = "AssetsType";
    public static final String SubscriptionProductInfo = "SubscriptionProductInfo";
    /**
     * Accessor.MaiCheck sends the same text as a literal, so changing this value does not change
     * what it sends.
     */
    public static final String mai_check = "mai_check";
}
