/*
 * Holds string keys tied to login results. Several carry suffixes so that one base name yields
 * distinct keys: "-1" and "-2" on the arouseShare keys, and "-s" for success and "-e" for failure
 * on the wx_advert keys.
 */
package com.pellalix.channelagent;

public class LoginKey {
    public static final String tip = "tip";//是否有显示提示文本
    public static final String mai_check = "mai_check";//是否打开mai支付
    public static final String KeFu = "KeFu";
    public static final String avatar = "avatar";//是否有玩家自定义的头像头像图片
    public static final String EnterGame = "EnterGame";//进入游戏后是否有配置项目
    public static final String arouseShareSuc = "arouseShare-1";//召唤好友登陆后玩家成功
    public static final String bearouseShareSuc = "arouseShare-2";//召唤好友登陆后重新获取推荐码成功
    public static final String bindPhoneSuc = "bindPhone-1";//绑定手机成功
    public static final String menuShareSuc = "menuShare-1";//是否开启分享成功
    
    public static final String wx_advertS = "wx_advert-s";//微信-开放世界领取奖励成功
    public static final String wx_advertE = "wx_advert-e";//微信-开放世界领取奖励失败
}
