/*
 * Builds a key "extraId_channelId" from AppInfo, for example "a1" and "c9" give "a1_c9". It falls
 * back to the channel id alone when extraId is blank, and also gives the current epoch time in
 * seconds.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;

import appinfo.AppInfo;

class EventKeys {

    public static String buildEventKey(Context context) {

        String extraId = AppInfo.getInstance().getExtraId();
        String channelId = AppInfo.getInstance().getChannelId();

        String key = extraId + "_" + channelId;
        if (StringUtil.isBlank(extraId)) {
            key = channelId;
        }

        return key;
    }

    public static long currentTimeSeconds() {

        return System.currentTimeMillis() / 1000;
    }

}
