/*
 * Collects the string keys the game side sends to the channel layer to name a request, such as
 * showing tips, placing banners, restarting, sharing, binding accounts and checking adverts. Keys
 * are compared as text, so sender and receiver must use the same value.
 */
package com.pellalix.channelagent;

public class GameToChannel {
	public static final String ShowTip = "ShowTip";//显示提示文本 
	public static final String Facebook = "Facebook";//Facebook检测
	public static final String Account = "Account"; //获取账号信息
	public static final String Discord = "Discord" ;//获取Discord号信息
	/**
	 * Has the same value as LoginKey.KeFu.
	 */
	public static final String KeFu = "KeFu" ;
	public static final String IsShowBanner = "IsShowBanner";//获取是否是加载Banner过的
	public static final String dismissBanner = "dismissBanner";//关闭Banner
	public static final String BannerPositionTopCenter = "BannerPositionTopCenter";//Banner在最上方
	public static final String BannerPositionBottomCenter = "BannerPositionBottomCenter";//Banner在最下方
	public static final String GoDiscounts = "GoDiscounts";//去商城折扣channel商城界面0
	public static final String AssessScore = "AssessScore";//评分
	public static final String exitGameNoTip = "exitGameNoTip";//退出游戏 不弹提示框
	public static final String reStartGame = "reStartGame";//重启游戏(重载)
	public static final String reStartGameNoTip = "reStartGameNoTip";//重启游戏 不弹提示框 但是先检查更新 再进入
	public static final String checkDiscounts = "checkDiscounts";//查询是否购买了这个折扣商品
	public static final String SDKThirdPartyAccount = "SDKThirdPartyAccount";//获取第三方渠道信息 没有就是""
	public static final String tuisong = "tuisong";//推送信息
	public static final String arouseShare = "arouseShare";//召唤好友
	/**
	 * The value is spelled "arouseShareChceck", which differs from the field name, so matching
	 * code must use this exact text.
	 */
	public static final String arouseShareCheck = "arouseShareChceck";//检查召唤信息
	public static final String setProTipText2 = "setProTipText2";//*设置正在操作的提示语句2下面红色字
	/**
	 * Not final, so any code can reassign it at runtime; the same holds for
	 * QuerySubscriptionProductList, playInsertScreen and isAllowPlaybackAdvert.
	 */
	public static String gameType = "gameType";//游戏类型
	public static final String WxUser = "WxUser";
	public static final String wx_advert = "wx_advert";
	public static String QuerySubscriptionProductList = "QuerySubscriptionProductList"; // 根据商品id返回商品是否属于订阅类型
	public static final String showEnterGame = "showEnterGame";// 进入游戏判断
	public static final String DeleteAccount = "DeleteAccount";
	public static final String Language = "Language";

	/*玩家升级到[XXX]级时
【平台名称】直播频道
我正在参与本服竞技场，战胜了很多对手W(ﾟДﾟ)W
快一起来加入竞技场吧！*/
	public static final String view_c_Arena = "view_c_Arena";
	/*玩家升级到[XXX]级时
【平台名称】直播频道
我正在参与本服运镖，领了好多宝箱O(∩_∩)O！
快一起来加入本服运镖吧！*/
	public static final String view_c_Escort = "view_c_Escort";
	/*玩家升级到[XXX]级时
我正在参与跨服竞技场，战胜了很多对手W(ﾟДﾟ)W
快一起来加入竞技场吧！*/
	public static final String view_o_Arena = "view_o_Arena";
	/*玩家升级到[XXX]级时
我正在参与跨服运镖，领了好多宝箱O(∩_∩)O！
快一起来加入跨服运镖吧！*/
	public static final String view_o_Escort = "view_o_Escort";

	public static final String OpenUrl = "OpenUrl";
	/**
	 * The bind keys' values begin with a lowercase "bind" although the field names are
	 * capitalised; for example, BindGoogle sends "bindGoogle".
	 */
	public static final String BindHuaWei = "bindHuaWei";//绑定华为账号
	public static final String BindGoogle = "bindGoogle";//绑定谷歌账号
	public static final String BindEMail = "bindEMail";//绑定邮箱
	public static final String BindFacebook = "bindFacebook";// Facebook Id
	public static final String BindIphoneNumber = "bindIphoneNumber";//绑定手机
	public static String playInsertScreen = "playInsertScreen";
	public static String isAllowPlaybackAdvert = "isAllowPlaybackAdvert";

}
