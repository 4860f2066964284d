/*
 * Keeps the settings for a mobile-number login screen as public static fields. The whole process
 * therefore shares one copy, and any code can change it at any time, with no setter and no check.
 * Fields without an initialiser below start at Java defaults: 0, false or null. The two nested
 * interfaces are the callback shapes that callers store here: one receives a custom View, the
 * other is told of UI clicks by hook id and event name.
 */
package com.branelin.sdk.login.mobile;

import android.view.View;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field but test is static, so creating an instance adds nothing but that one flag.
 */
public class MobileUIConfig implements IPublic {

    public static int AppPrivacyColorFir, AppPrivacyColorSec;

    public static String AppPrivacyOneFir, AppPrivacyTwoFir, AppPrivacyOneSec, AppPrivacyTwoSec;

    public static int PrivacyMargin;
    public static int PrivacyTextSize;
    public static String PrivacyBefore;

    public static boolean NavReturnHidden;
    public static int SloganOffsetY;
    public static int SloganTextColor;
    /**
     * Starts at 12, unlike the other sizes here, which stay 0 until something assigns them.
     */
    public static int SloganTextSize = 12;

    public static int NumberColor, NumberSizeDp, NumFieldOffsetY;

    public static String UncheckedImgPath, CheckedImgPath;

    public static int LogBtnOffsetY;

    public static String LogBtnText, LogBtnBackgroundPath;

    public static int LogBtnTextSizeDp, LogBtnHeight, LogBtnWidth, LogBtnTextColor;

    public static int PrivacyOffsetY;

    public static int NavReturnImgHeight, NavReturnImgWidth;

    public static String NavReturnImgPath, NavText;

    public static int NavTextColor, DialogHeight, DialogWidth;

    /**
     * Starts as an empty string rather than null, so reading it before any assignment never yields
     * null.
     */
    public static String dialogBgPath = "";

    public static int AuthRegisterXmlConfig;
    public static int AuthRegisterXmlConfigViewId;
    public static XmlConfigListener listener;
    /**
     * Created eagerly so callers can add entries without a null check. Each int key maps to its
     * own map of string-keyed listeners, and HashMap does no locking of its own.
     */
    public static Map<Integer, Map<String, XmlConfigListener>> AuthRegisterXmlConfigMap = new HashMap<>();

    public static UIClickListener uiClickListener;
    public static boolean isHiddenNav;
    public static boolean setCheckboxHidden;
    public static boolean setPrivacyState;
    public static boolean logBtnToastHidden;
    public boolean test = false;

    public interface XmlConfigListener extends IPublic {
        void onSuccess(View customView);
    }

    public interface UIClickListener extends IPublic {
        void onUIClick(String hookid, String eventName);
    }

    /**
     * web页面的NAV图片路径
     */
    public static String webNavReturnImgPath;

    /**
     * web nav 标题文字大小
     */
    public static int WebNavTextSizeDp;

    /**
     * web nav 标题文字颜色
     */
    public static int setWebNavTextColor;

    /**
     * web nav 颜色
     */
    public static int setWebNavColor;

    /**
     * 当ui展示为dialog时，设置距离底部偏移
     */
    public static int setPrivacyOffsetY_B;

    /**
     * 是否关闭切换其他账号的逻辑
     */
    public static boolean switchHidden = true;   //是否关闭切换其他账号的逻辑

    /**
     * 切换其他账号按钮文字大小
     */
    public static int switchTextSize = 12;

    /**
     * 切换其他账号按钮文字颜色
     */
    public static int switchTextColor = 0xFF222222;

    /**
     * 切换其他账号的标题
     */
    public static String switchText = "绑定其他账号";

    /**
     * 切换其他账号和底部导航距离
     */
    public static int switchOffsetY = 214;

    public static boolean customUI;
}
