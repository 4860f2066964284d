/*
 * Singleton that loads the vendor push providers by class name, keeps them by platform name, and
 * picks one to register for notifications. It also holds the static debug flag and the TAG used by
 * the logger. Its setters store the app's receiver, logger and pass-through receiver on
 * JodoPushHandler, where the dispatchers read them. setPushReceiver has to come before
 * registration, because PushReceiverDispatcher logs an error and drops events while no receiver is
 * set.
 */
package com.ralradex.push.core.init;

import android.content.Context;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushRegisterType;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushLogger;
import com.ralradex.push.core.base.IPushPassThroughReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册新的安卓的系统消息，收集PushProvider，进行注册
 */
public class PushProviderRegistry {

    protected static volatile PushProviderRegistry instance;

    protected Map<String, BaseJodoPushProvider> providers = new HashMap<>();

    protected JodoPushHandler handler;
    // 调试标记
    public static boolean debugLog = false;
    public static String TAG = "JodoPush";

    private PushProviderRegistry() {
        handler = JodoPushHandler.getInstance();
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance.
     */
    public static PushProviderRegistry getInstance() {
        if (instance == null) {
            synchronized (PushProviderRegistry.class) {
                if (instance == null) {
                    instance = new PushProviderRegistry();
                }
            }
        }
        return instance;
    }

    private void addProvider(BaseJodoPushProvider provider) {
        String name = provider.getPlatformName();
        // The first provider with a given name is kept. Later ones with the same name, including
        // those added by repeated registration calls, are ignored.
        if (providers.containsKey(name)) {
            return;
        }
        providers.put(name, provider);
    }
    /**
     * 添加支持的厂商
     *
     * @param clazz 反射调用
     */
    private void addProviderByClass(String clazz) {
        try {
            // A class that is absent, can't be instantiated or isn't a provider is logged and
            // skipped, so only the vendors that load successfully end up in the map.
            addProvider((BaseJodoPushProvider) Class.forName(clazz).newInstance());
        } catch (Exception e) {
            handler.getLogger().logError(TAG, "Integration error:", e);
        }
    }

    public void registerWithDefault(Context context) {
        registerPreferredProvider(context, "xiaomi");
    }

    /**
     * 注册不同厂家消息
     *
     * @param context context
     * @param prefer 首选消息通道
     */
    public void registerPreferredProvider(Context context, String prefer) {
        addProviderByClass("com.ralradex.push.mi.MiPushProvider");
        addProviderByClass("com.ralradex.push.huawei.HuaweiPushProvider");
        addProviderByClass("com.ralradex.push.oppo.OppoPushProvider");
        addProviderByClass("com.ralradex.push.vivo.VivoPushProvider");
        addProviderByClass("com.ralradex.push.self.SelfPushProvider");
        addProviderByClass("com.ralradex.push.fcm.FcmPushProvider");
        BaseJodoPushProvider notificationProvider = null;

        // Each loaded provider except the preferred one and "self" is asked isSupport, and the
        // last supporting one seen is kept. HashMap iteration order is unspecified, so when two
        // providers are supported either one can be picked.
        for (String name : providers.keySet()) {
            if (name.equals(prefer) || name.equals("self"))
                continue;
            BaseJodoPushProvider provider = providers.get(name);
            if (provider != null && provider.isSupport(context)) {
                notificationProvider = provider;
            }
        }
        // The preferred provider serves only as a fallback and gets no isSupport check. For
        // example, with prefer "xiaomi" and no other provider supported, the provider named
        // "xiaomi" is registered; any supported non-preferred provider is chosen ahead of it. If
        // no loaded provider's name equals prefer, this is null.
        BaseJodoPushProvider prefProvider = providers.get(prefer);
        // Only when neither the preferred provider nor another supported one is present is
        // nothing registered.
        if (prefProvider == null && notificationProvider == null) {
            handler.getLogger().logError(TAG, "no support push sdk", new Exception("no support push sdk"));
        } else if (notificationProvider == null) {
            // 首选渠道也可以用来注册通知栏
            handler.getLogger().logInfo(TAG, "register all " + prefProvider.getPlatformName());
            prefProvider.register(context, JodoPushRegisterType.notification);
        } else {
            handler.getLogger().logInfo(TAG, "register notification " + notificationProvider.getPlatformName());
            notificationProvider.register(context, JodoPushRegisterType.notification);
        }
    }

    /**
     * 在真正开始注册消息通道前一定要调用此函数将自己的 receiver 注入进来
     */
    public void setPushReceiver(BasePushReceiver pushReceiver) {
        handler.callPushReceiver = pushReceiver;
    }

    /**
     * 外部可将日志接收器注入
     */
    public void setLogger(IPushLogger logger) {
        handler.callLogger = logger;
    }

    /**
     * 外部可将透传消息接收器注入
     */
    public void setPassThroughReceiver(IPushPassThroughReceiver passThroughReceiver) {
        handler.callPassThroughReceiver = passThroughReceiver;
    }

    public BaseJodoPushProvider getProvider(String name) {
        return providers.get(name);
    }

    public Map<String, BaseJodoPushProvider> getProviderMap() {
        // Returns the field itself, so changes made by callers alter the registry.
        return providers;
    }
}
