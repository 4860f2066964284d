/*
 * Singleton facade for push features. It checks and normalizes local notification messages, keeps
 * one push-init callback that a setter replaces and a remover clears, and sends pushes to friends
 * through CmdFriendPush. The friend push wraps the caller's callback so that each outcome is
 * logged as a custom event first and only then passed on. Nested types define account type codes
 * and the callback shapes.
 */
package com.branelin.sdk.push;

import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFriendPush;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * 推送管理类
 *
 */
public class BranelinSDKPushManager implements IPublic {

	/**
	 * 单例初始化
	 */
	private static class Instance {
		static BranelinSDKPushManager instance = new BranelinSDKPushManager();
	}

	/**
	 * 获得SupereraSDKPushManager实例
	 *
	 * @return 实例
	 */
	public static BranelinSDKPushManager getInstance() {

		return Instance.instance;
	}

	/**
	 * This holds at most one listener, and removeOnPushInitCallback sets it back to null.
	 */
	private OnPushInitCallback callback;

	private boolean hadInitCallback;

	private BranelinSDKPushManager() {
	}

	/**
	 * 添加本地信息
	 *
	 * @param msg 设置信息
	 * @return true 成功
	 */
	public boolean addLocalNotification(Context context, BranelinSDKLocalMsg msg) {

		// A blank title, date, hour or minute rejects the message before any parsing.
		if (StringUtil.isBlank(msg.getTitle())
			|| StringUtil.isBlank(msg.getDate())
			|| StringUtil.isBlank(msg.getHour())
			|| StringUtil.isBlank(msg.getMin())) {
			return false;
		}

		try {
			// Out-of-range values are clamped in place on the message, e.g. hour "25" becomes "23"
			// and minute "-4" becomes "00". In-range text is kept as is, so "7" stays "7".
			int hourint = Integer.valueOf(msg.getHour());
			if (hourint < 0) {
				msg.setHour("00");
			} else if (hourint > 23) {
				msg.setHour("23");
			}

			int minint = Integer.valueOf(msg.getMin());
			if (minint < 0) {
				msg.setMin("00");
			} else if (minint > 59) {
				msg.setMin("59");
			}
		} catch (NumberFormatException e) {
			return false;
		}

		// Success only means the message passed these checks, since the date is tested for
		// blankness but never parsed.
		return true;
	}

	/**
	 * 绑定账号到设备
	 *
	 * @param context         Context (ActivityContext)
	 * @param accountsMap     Account(NonNull)
	 * @param bindAccountsRes Callback (Nullable)
	 */
	public void bindAccounts(Context context, Map<AccountType, String> accountsMap, OnBindAccountsCallback bindAccountsRes) {
	}

	/**
	 * 设置初始化时推送设置回调
	 *
	 * @param context  ActivityContext
	 * @param callback 回调
	 */
	public void setOnPushInitCallback(Context context, OnPushInitCallback callback) {
		this.callback = callback;
	}

	/**
	 * 移除初始化推送设置回调
	 */
	public void removeOnPushInitCallback() {
		this.callback = null;
	}

	/**
	 * 给好友推送消息
	 *
	 * @param friendUid 目标用户uid
	 * @param title     推送标题
	 * @param content   推送文案
	 * @param callback  返回推送id
	 */
	public void friendPush(List<String> friendUid, String title, String content, @NonNull BranelinCoreCallback<String> callback) {

		// The wrapper logs push_friend_failed or push_friend_succ with the uid list, title and
		// content before forwarding, so the event is recorded even if the caller's callback
		// throws.
		new CmdFriendPush().friendPush(friendUid, title, content, new BranelinCoreCallback<String>() {
			@Override
			public void failure(BranelinCoreError error) {
				BranelinSDKEvents.logCustomEvent("push_friend_failed", new HashMap<String, Object>() {
					{
						put("friendUid", friendUid);
						put("title", title);
						put("content", content);
						put("error_code", error.getDomainCode());
						put("error_msg", error.getDomainMessage());
					}
				});
				callback.failure(error);
			}

			@Override
			public void success(String pushId) {
				BranelinSDKEvents.logCustomEvent("push_friend_succ", new HashMap<String, Object>() {
					{
						put("friendUid", friendUid);
						put("title", title);
						put("content", content);
						put("pushId", pushId);
					}
				});
				callback.success(pushId);
			}
		});
	}

	/**
	 * 账号类型
	 */
	public enum AccountType implements IPublic {
		UNKNOWN(0),
		CUSTOM(1),
		TAID(989),
		QIMEI(990),
		QQ(991),
		QQMD5(992),
		IDFA(993),
		IDFMD5(994),
		MAC(995),
		MACMDS(996),
		OAID(997),
		OAIDMD5(998),
		UNIONID(999),
		IMEI(1000),
		IMEIMD5(1001),
		PHONE_NUMBER(1002),
		WX_OPEN_ID(1003),
		QQ_OPEN_ID(1004),
		EMAIL(1005),
		SINA_WEIBO(1006),
		ALIPAY(1007),
		TAOBAO(1008),
		DOUBAN(1009),
		FACEBOOK(1010),
		TWITTER(1011),
		GOOGLE(1012),
		BAIDU(1013),
		JINGDONG(1014),
		LINKEDIN(1015);
		private int value;

		AccountType(int value) {
			this.value = value;
		}

		/**
		 * Returns the fixed numeric code, e.g. WX_OPEN_ID gives 1003. These codes are not ordinal
		 * positions, since TAID is third yet has 989.
		 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * Device绑定账号回调
	 */
	public interface OnBindAccountsCallback extends IPublic {
		void onSuccess();

		void onFail(BranelinSDKError error);
	}

	/**
	 * Device初始化时推送回调
	 */
	public interface OnPushInitCallback extends IPublic {
		void onSuccess(String token);

		void onFail(BranelinSDKError error);
	}
}
