/*
 * Reads SDK settings from the sdkinfo.res asset through BaseConfigManager and adds two derived
 * values: an optional extra JSON object and the final distributor channel. The distributor starts
 * from the origin channel, which a value passed to setJodoChannel overrides. A helper chosen by a
 * marker substring in that channel may then replace it, and a non-null result is cached for later
 * calls. isSDKConfigFileValidate combines these lookups to check that game_id, publisher and a
 * distributor are present.
 */
package com.valderia.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.payload.TurboHelper;
import com.valderia.core.config.base.BaseConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * SDK 配置文件读取
 */

public class SDKConfigManager extends BaseConfigManager {

    private static SDKConfigManager instance = null;
    private static String jodoChannel;
    private static JSONObject externalObject;
    private String finalDistributor;

    /**
     * An object set through setExternalObject always wins. Otherwise the extern_info string is
     * parsed again on each call, and a blank or unparsable value yields null.
     */
    private JSONObject getExternPropertyContent(Context context) {
        if (externalObject != null)
            return externalObject;

        String externInfo = getStringConfig("extern_info", context);
        if (StringUtil.isBlank(externInfo)) {
            return null;
        }

        try {
            return new JSONObject(externInfo);
        } catch (Exception e) {
            return null;
        }
    }

    public static SDKConfigManager getInstance() {
        if (instance == null) {
            instance = new SDKConfigManager();
        }

        return instance;
    }

    /**
     * A missing object or a missing key gives defaultValue.
     */
    public boolean getExternBooleanConfig(String attributeName, Context context,
                                           boolean defaultValue) {
        JSONObject jsonObject = getExternPropertyContent(context);
        try {
            return (jsonObject == null) ? defaultValue : jsonObject.optBoolean(attributeName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getExternStringConfig(String attributeName, Context context) {
        JSONObject jsonObject = getExternPropertyContent(context);
        try {
            return (jsonObject == null) ? "" : jsonObject.optString(attributeName.toString());
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Three marker substrings in the lower-cased origin channel select a helper: a class loaded by
     * reflection, ChannelReaderUtil or TurboHelper. Any other channel, or a helper that fails or
     * returns a blank value, leaves the origin channel as the result. Only a non-null value is
     * cached, so after that point a channel passed to setJodoChannel no longer changes the answer.
     */
    public String getFinalDistributor(Context context) {
        if(finalDistributor!=null)
            return finalDistributor;

        String channelName = getOriginChannel(context);
        if (channelName != null) {
            if (channelName.toLowerCase().contains("toutiao")) {
                try {
                    Class<?> humeSDKClazz = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                    Method getChannelMethod = humeSDKClazz.getMethod("getChannel", new Class[]{Context.class});
                    finalDistributor = (String) getChannelMethod.invoke(null, new Object[]{context});
                    LogUtil.e("HumeSDK return channelName:" + finalDistributor);
                } catch (Exception e) {
                    LogUtil.e("No integrated BranelinMarketSDK:" + e);
                }
            } else if (channelName.toLowerCase().contains("gdt")) {
                finalDistributor = ChannelReaderUtil.getChannel(context.getApplicationContext());
            } else if (channelName.toLowerCase().contains("kuaishou")) {
                finalDistributor = TurboHelper.getChannel(context);
            }
        }

        if (StringUtil.isBlank(finalDistributor)) {
            finalDistributor = channelName;
        }

        LogUtil.i("final distributor:" + finalDistributor);
        return finalDistributor;
    }

    /**
     * A null context counts as valid. Otherwise game_id, publisher and the final distributor must
     * all be non-blank, checked in that order, so the distributor lookup, which may load a class
     * by reflection, runs last.
     */
    public boolean isSDKConfigFileValidate(Context context) {
        if (context == null)
            return true;
        else if (StringUtil.isBlank(getStringConfig("game_id", context))) {
            return false;
        } else if (StringUtil.isBlank(getStringConfig("publisher", context))) {
            return false;
        } else if (StringUtil.isBlank(getFinalDistributor(context))) {
            return false;
        }

        return true;
    }

    public static void setExternalObject(JSONObject jsonObject) {
        externalObject = jsonObject;
    }

    public static void setJodoChannel(String channel) {
        jodoChannel = channel;
    }


    @Override
    public String getConfigFileName() {
        return "sdkinfo.res";
    }

    /**
     * A non-empty channel set through setJodoChannel takes precedence over the distributor entry
     * of the config file.
     */
    public String getOriginChannel(Context context) {
        return !TextUtils.isEmpty(jodoChannel) ? jodoChannel : getStringConfig("distributor", context);
    }
}
