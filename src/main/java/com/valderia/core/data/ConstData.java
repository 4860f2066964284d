/*
 * String keys and identifiers shared across the core module, used as storage or lookup keys for
 * first-launch dates, 24-hour activity counters, ad revenue caches and install-period timing. They
 * also hold fixed package and channel strings. Only constants are declared, so no state or call
 * order applies.
 */
package com.valderia.core.data;

import com.IPublic;

public class ConstData implements IPublic {

    public static final String KEY_FIRST_INIT_DATE = "first_active_init_day";
    /**
     * Key used to signal a language switch.
     */
    public static final String KEY_REFRESH_LANGUAGE = "refresh_language";// 切换语言广播

    public static final String KEY_FIRST_LOGIN_NEXT_SEVEN_DATE = "first_active_init_next_seven_date";
    public static final String KEY_FIRST_LOGIN_NEXT_TWO_DATE = "first_active_init_next_two_date";
    public static final String KEY_FIRST_LOGIN_NEXT_THREE_DATE = "first_active_init_next_three_date";

    public static final String TaichiTroasCache = "TaichiTroasCache";
    public static final String TaTaichitCPAPAOnedayAyAdRevenueCache_24 = "TaTaichitCPAPAOnedayAyAdRevenueCache_24";

    public static final String first_open = "first_open";

    /**
     * 24小时连续活跃天数
     */
    public static final String hours_active_24 = "24hours_active";
    /**
     * 24小时对应刷新时间
     */
    public static final String refresh_24h = "refresh_24h";
    /**
     * 24小时广告展示 填充
     */
    public static final String hours_ad_show_24 = "24hours_ad_show";

    /**
     * Key for a millisecond value tied to the install-to-seven-day period.
     */
    public static final String install_to_seven_period_mill = "install_to_seven_period_mill";

    public static final String KEY_WD_CACHE_CGI = "wd_cache_cgi";

    /**
     * 包名
     */
    public static final String WD_GOOGLE_PACKAGE_NAME = "com.galmenix.battle.hw";

    /**
     * Channel string; the neighbouring constant holds the other channel value.
     */
    public static final String CGI_WD_GOOGLE = "youlan_peabattle";

    public static final String CGI_WD_KR = "youlan_wandoukr";




}
