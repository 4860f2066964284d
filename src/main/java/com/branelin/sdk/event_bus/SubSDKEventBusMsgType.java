package com.branelin.sdk.event_bus;

import com.IPublic;
import com.valderia.core.event_bus.EventBusHelper;

/**
 * sdk 模块的 msgType，基数由 EventBusHelper 按名字分配，不与 core 的类型重叠
 */
public interface SubSDKEventBusMsgType extends IPublic {
    int SDK_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("sdk");
    // 支付绑定 facebook / 邮箱
    int SHOW_PAY_BIND_FACEBOOK_EMAIL_UI = SDK_BASE_MSG_TYPE + 0;
    // 支付完成引导
    int SHOW_PAY_FINISH_GUID_UI = SDK_BASE_MSG_TYPE + 1;
    // 支付方式列表
    int SHOW_PAY_METHOD_LIST = SDK_BASE_MSG_TYPE + 2;
    // 错误提示
    int SDKERRORTOAST = SDK_BASE_MSG_TYPE + 3;
    // 微信扫码支付
    int SHOW_WECHAT_BARCODE_PAY_UI = SDK_BASE_MSG_TYPE + 4;
    // 登录公告
    int LOGIN_NOTICE = SDK_BASE_MSG_TYPE + 5;
    // 充值悬浮按钮
    int SHOW_TOPUP_UI = SDK_BASE_MSG_TYPE + 6;
    // 更新界面在 onResume 时刷新
    int RESUME_UPDATE_UI_V1 = SDK_BASE_MSG_TYPE + 7;
    int RESUME_UPDATE_UI_V2 = SDK_BASE_MSG_TYPE + 8;
    // 显示 apk 更新界面
    int SHOW_APK_UPDATE_UI_V1 = SDK_BASE_MSG_TYPE + 9;
    int SHOW_APK_UPDATE_UI_V2 = SDK_BASE_MSG_TYPE + 10;
    // 检查更新
    int CHECK_UPDATE = SDK_BASE_MSG_TYPE + 11;
    // 检查额外 apk 更新
    int UPDATE_CHECK_EXTRA_APK = SDK_BASE_MSG_TYPE + 12;
    // 安装 apk
    int UPDATE_EXECUTE_INSTALL_APK = SDK_BASE_MSG_TYPE + 13;
    // Activity onResume
    int UPDATE_ON_RESUME = SDK_BASE_MSG_TYPE + 14;
}
