package com.ralradex.push.core;

import android.content.Context;

import com.ralradex.push.core.init.PushProviderRegistry;

import java.util.Map;

/**
 * this class is callback class for register push sdk
 */
public abstract class BaseJodoPushProvider {

    /**
     * @param context
     * @return 是否支持
     */
    public abstract boolean isSupport(Context context);

    /**
     * Same as the three-argument form, with null extras.
     */
    public void register(Context context, JodoPushRegisterType type) {
        register(context, type, null);
    }

    /**
     * 注册推送SDK接口
     *
     * @param context
     * @param type 注册的类型
     * @param extras
     */
    public void register(Context context, JodoPushRegisterType type, Map<String, String> extras) {
    }

    public abstract void unRegister(Context context);

    public abstract String getRegisterId(Context context);

    public abstract String getPlatformName();

    /**
     * Looks up any registered provider by platform name through the shared registry; null when
     * none is registered under that name.
     */
    public BaseJodoPushProvider getPlatformProvider(String name) {
        return PushProviderRegistry.getInstance().getProvider(name);
    }

    /**
     * Returns the registry's own map, not a copy, so changes made through it change the registry.
     */
    public Map<String, BaseJodoPushProvider> getPushProviderMap() {
        return PushProviderRegistry.getInstance().getProviderMap();
    }
}
