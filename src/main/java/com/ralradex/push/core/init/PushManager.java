/*
 * Coordinates push SDK startup as a process-wide singleton. init stores the caller's ids, installs
 * the registry receivers, records the notification permission state and asks the registry to
 * register the default providers; everything after that is driven by those receivers. A provider's
 * registration success sends the init request. When that request succeeds, the manager stores the
 * bearer token, sets initialized, flushes queued aliases and tags, starts pass-through
 * registration through the "self" provider for platforms other than fcm, and persists the returned
 * device id. Aliases and tags requested before then wait in queues.
 */
package com.ralradex.push.core.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoInitCallback;
import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;
import com.ralradex.push.core.JodoPushRegisterType;
import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.api.request.InitRequest;
import com.ralradex.push.core.api.request.PassThroughRequest;
import com.ralradex.push.core.api.request.SetAliasRequest;
import com.ralradex.push.core.api.request.SetTagsRequest;
import com.ralradex.push.core.api.request.model.InitResult;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushPassThroughReceiver;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PushManager
{
    /**
     * Static and volatile, so all threads see the change. It is set to true only when an init
     * request succeeds and is not reset here, which makes later init calls do nothing and lets
     * setAlias and setTags send at once.
     */
    private volatile static boolean initialized;

    /**
     * Loaded from preferences at construction and replaced by saveDeviceId; it stays null when no
     * application context existed at construction and no init has succeeded.
     */
    private String deviceId;

    private String cgi;

    /**
     * Sent to the server as openDeviceId in the init body and attached to analytics events; it is
     * null until init is called.
     */
    private String openDeviceId;

    private JodoInitCallback initCallback;

    /**
     * Posted 5000 ms after the "self" provider is asked for pass-through registration, and removed
     * when that registration reports success. If it runs, it only logs and records a timeout event
     * with the open device id; init is not failed.
     */
    private final Runnable initTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "push_passthrough_init_timeout");

            JMData.onEvent("push_passthrough_init_timeout", new HashMap<String, String>()
            {
                {
                    put("open_device_id", openDeviceId);
                }
            });
        }
    };

    /**
     * Holds single tags from setTags calls made before init succeeds. flushPending merges them
     * into one set, so calls with a, b and then b, c queue a, b, b, c and later send one request
     * for [a, b, c].
     */
    private final Queue<String> pendingTags = new ConcurrentLinkedQueue<>();

    /**
     * Holds aliases from setAlias calls made before init succeeds; when flushed, each is sent as
     * its own request in arrival order.
     */
    private final Queue<String> pendingAliases = new ConcurrentLinkedQueue<>();

    private final Handler mainHandler;

    private PushManager()
    {
        // Bound to the main looper, so the timeout task runs on the main thread whichever thread
        // posts it.
        mainHandler = new Handler(Looper.getMainLooper());

        loadDeviceId();
    }

    public static PushManager getInstance()
    {
        return InstanceHolder.instance;
    }

    private void loadDeviceId()
    {
        final Context context;
        if((context = ApplicationContextHolder.get()) != null)
        {
            deviceId = PreferencesUtil.getString(context, "jodo_push_device_id");
        }
    }

    /**
     * 初始化sdk入口
     */
    public void init(final Context context, String cgi, String openDeviceId, final JodoInitCallback initCallback)
    {
        // Only a completed init blocks a repeat. A second call while the first is still pending
        // overwrites the ids and callback, installs fresh receivers and registers again.
        if(initialized)
        {
            return;
        }

        this.openDeviceId = openDeviceId;
        this.cgi = cgi;
        this.initCallback = initCallback;

        // The provider callbacks must be wired before any provider registers.
        registerReceivers();

        // Records the permission state on every accepted init call, before any provider starts.
        reportAuthorizationStatus(context.getApplicationContext());

        PushProviderRegistry.getInstance().registerWithDefault(context.getApplicationContext());
    }

    /**
     * 开发者自定义别名 以便后台定向推送
     * @param alias 自定义别名
     */
    public void setAlias(String alias)
    {
        // Before init succeeds the alias is only queued; no request is sent and no listener runs
        // until flushPending.
        if(initialized)
        {
            new SetAliasRequest().setAlias(alias, new AliasListener(this, alias));
        }
        else
        {
            pendingAliases.offer(alias);
        }
    }

    public void reportHandleResult(final String taskId, final boolean success)
    {
        // The success flag picks the event name: true records push_passthrough_handle_success and
        // false records push_notification_handle_success. deviceId may still be null here.
        JMData.onEvent(success?"push_passthrough_handle_success":"push_notification_handle_success", new HashMap<String, String>()
        {
            {
                put("push_device_id", deviceId);
                put("task_id", taskId);
            }
        });
    }

    public void setTags(Set<String> tags)
    {
        // The set's toString is the request value, so a set holding a and b is sent as [a, b] in
        // the set's iteration order; an empty set queues nothing before init.
        if(initialized)
        {
            new SetTagsRequest().setTags(tags.toString(), new TagsListener(this, tags));
        }
        else
        {
            for(final String tag : tags)
            {
                pendingTags.offer(tag);
            }
        }
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Replaces both receivers on the registry on each call. Clicked notifications are forwarded
     * with source ui and pass-through messages with pt. A push registration success starts the
     * init request, and a pass-through registration success starts the pass-through request.
     */
    public void registerReceivers()
    {
        PushProviderRegistry.getInstance().setPushReceiver(new BasePushReceiver()
        {
            @Override
            public void onNotificationMessageClicked(Context context, JodoPushMessage jodoPushMessage, String obtainedInfo)
            {
                MessageForwarder.getInstance().forwardMessage(context, jodoPushMessage, "ui", obtainedInfo);
            }

            @Override
            public void onRegisterSucceed(final Context context, final JodoPushPlatform jodoPushPlatform)
            {
                PushManager.this.registerDevice(context, jodoPushPlatform.getPlatformName(), jodoPushPlatform.getRegId());
            }
        });

        PushProviderRegistry.getInstance().setPassThroughReceiver(new IPushPassThroughReceiver()
        {
            @Override
            public void onReceiveMessage(Context context, JodoPushMessage jodoPushMessage, String obtainedInfo)
            {
                MessageForwarder.getInstance().forwardMessage(context, jodoPushMessage, "pt", obtainedInfo);
            }

            @Override
            public void onRegisterSucceed(Context context, JodoPushPlatform jodoPushPlatform)
            {
                // Cancels the pending timeout first, so no timeout event is recorded once
                // registration has been reported; removing a task that is not posted does nothing.
                mainHandler.removeCallbacks(initTimeoutTask);

                PushManager.this.initPassThroughSdk(jodoPushPlatform.getPlatformName(), jodoPushPlatform.getRegId());
            }
        });
    }

    // Sends the aliases and tags that were requested before init completed
    private void flushPending()
    {
        // initialized is already true here, so each setAlias sends instead of queueing again; the
        // alias is removed only after its request is enqueued.
        Iterator<String> iterator = pendingAliases.iterator();
        while(iterator.hasNext())
        {
            setAlias(iterator.next());

            iterator.remove();
        }

        // Tags are drained with poll into one ordered set and sent in a single setTags request;
        // poll returning null ends the loop.
        if(pendingTags.size() > 0)
        {
            final Set<String> tags = new LinkedHashSet<>();
            String tag;
            while((tag = pendingTags.poll()) != null)
            {
                tags.add(tag);
            }

            setTags(tags);
        }
    }

    private void reportAuthorizationStatus(final Context context)
    {
        JMData.onEvent("push_authorization", new HashMap<String, Integer>()
        {
            {
                // 1 when NotificationUtils reports user notifications enabled, otherwise 0.
                put("status", NotificationUtils.isUserNotificationEnable(context)?1:0);
            }
        });
    }

    /**
     * Runs for each registration success reported through the push receiver, so each one sends its
     * own init request with the stored open device id and cgi.
     */
    private void registerDevice(final Context context, final String platformName, final String regId)
    {
        new InitRequest().register(context, openDeviceId, cgi, platformName, regId, new InitRequest.InitCallback()
        {
            @Override
            public void onSuccess(final InitResult result)
            {
                JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "sdk init platform:" + platformName);

                JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "sdk init success："+result);

                // The token goes into the shared header map before the flush, so the queued alias
                // and tag requests, which read the headers when they are built, carry it.
                HttpHeaders.getInstance().putHeader("Authorization", "Bearer "+result.getToken());

                // Must be true before flushPending; otherwise setAlias and setTags inside it would
                // queue the items again instead of sending them.
                initialized = true;

                flushPending();

                // Only non-fcm platforms start pass-through registration through the "self"
                // provider, passing the keep-alive URL from the init result and the current
                // platform name.
                if(!"fcm".equals(platformName))
                {
                    BaseJodoPushProvider jodoPushProvider = PushProviderRegistry.getInstance().getProvider("self");
                    if(jodoPushProvider != null)
                    {
                        jodoPushProvider.register(context, JodoPushRegisterType.passThrough, new HashMap<String, String>()
                        {
                            {
                                put("keep_alive_url", result.getKeepAliveUrl());
                                put("cur_platform", platformName);
                            }
                        });
                        mainHandler.postDelayed(initTimeoutTask, 5000L);
                    }
                    else
                    {
                        // This onFail does not end the method: the event, the device id save and
                        // onSuccess below still run.
                        if(initCallback != null)
                        {
                            initCallback.onFail(new JodoPushError(1005, "请检查jodo-push-self库是否集成了"));
                        }
                    }
                }

                JMData.onEvent("push_sdk_init", new HashMap<String, String>()
                {
                    {
                        put("reg_id", regId);
                        put("push_device_id", result.getDeviceId());
                        put("open_device_id", openDeviceId);
                        put("cgi", cgi);
                    }
                });

                // Saved before the callback because onSuccess reads the deviceId field, which now
                // holds the server's value.
                PushManager.this.saveDeviceId(result.getDeviceId());

                if(initCallback != null)
                {
                    initCallback.onSuccess(deviceId);
                }
            }

            @Override
            public void onFail(final JodoPushError error)
            {
                // initialized stays false on this path, so aliases and tags keep queueing; the
                // failure event is recorded only when an init callback was given.
                JodoPushHandler.getInstance().getLogger().logError(PushProviderRegistry.TAG, "sdk init fail：" + error, null);

                if(initCallback != null)
                {
                    initCallback.onFail(error);

                    JMData.onEvent("push_configuration_failed", new HashMap<String, String>()
                    {
                        {
                            put("reg_id", regId);
                            put("open_device_id", openDeviceId);
                            put("errMsg", "init failed:"+error.toString());
                        }
                    });
                }
            }
        });
    }

    private void initPassThroughSdk(final String platformName, final String regId)
    {
        // Success only logs, and the device id passed to onSuccess is not stored. A failure is
        // logged and recorded as push_configuration_failed whether or not an init callback exists.
        new PassThroughRequest().register(platformName, regId, new PassThroughRequest.PassThroughCallback()
        {
            @Override
            public void onSuccess(final String result)
            {
                JodoPushHandler.getInstance().getLogger().logInfo(PushProviderRegistry.TAG, "sdk pt init success");
            }

            @Override
            public void onFail(final JodoPushError error)
            {
                JodoPushHandler.getInstance().getLogger().logError(PushProviderRegistry.TAG, "sdk pt init fail："+error, null);

                JMData.onEvent("push_configuration_failed", new HashMap<String, String>()
                {
                    {
                        put("reg_id", regId);
                        put("open_device_id", openDeviceId);
                        put("errMsg", "passthrough failed:" + error.toString());
                    }
                });
            }
        });
    }

    private void saveDeviceId(final String deviceId)
    {
        // The field is updated even without a context. Persisting uses the key that loadDeviceId
        // reads, so a later process start restores the id.
        this.deviceId = deviceId;

        final Context context;
        if((context = ApplicationContextHolder.get()) != null)
        {
            PreferencesUtil.putString(context, "jodo_push_device_id", deviceId);
        }
    }

    /**
     * Creates the instance on the first getInstance call under the class initialization lock, so
     * the constructor and its preference read run once.
     */
    private static class InstanceHolder
    {
        static PushManager instance = new PushManager();
    }
}
