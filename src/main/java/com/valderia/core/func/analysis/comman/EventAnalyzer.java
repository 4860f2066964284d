/*
 * Collects analytics events, adds device identifiers, global params and a stored running index to
 * each one, and sends it as an Intent through EventDispatcher to a single background thread, where
 * handleIntent stores it in the event database. An upload starts once the stored count reaches the
 * threshold. Until init(context) runs, events wait in two in-memory lists and are replayed when it
 * finishes. After that, events from trackEventCheck are dropped unless sending has been enabled.
 * Uploads run on a five-thread pool: sent events are deleted on success, and on failure they are
 * passed to the database's failure handling.
 */
package com.valderia.core.func.analysis.comman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.util.Log;

import com.valderia.core.ModuleAnalysis;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.analysis.db.EventDbManager;
import com.valderia.core.func.analysis.exception.ApiException;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EventAnalyzer {

    /**
     * These extra keys are also read by EventDispatcher.dispatch, so both classes must use the
     * same values.
     */
    public static final String EVENT_EXTRA_KEY = "analyze_event";
    public static final String ONCHECK_EXTRA_KEY = "analyze_oncheck";
    private static final String ACTION_EXTRA_KEY = "analyze_action";

    /**
     * Action codes are stored under ACTION_EXTRA_KEY. ACTION_NONE is the default when that extra
     * is missing, and handleIntent ignores it.
     */
    private static final int ACTION_RECORD = 0;
    private static final int ACTION_UPLOAD = 1;
    private static final int ACTION_NONE = -1;

    /**
     * Delay before UploadCallback schedules another try of the cached upload, for example 20 000
     * ms, which is 20 s.
     */
    public static final long RETRY_DELAY_MS = 20 * 1000;

    /**
     * Gate for dispatchDeferred only. It starts false, so events from trackEventCheck are dropped
     * after init until setSendEnabled(true) is called.
     */
    private boolean sendEnabled;
    /**
     * flushIfNeeded compares the stored event count with this value. With the default of 1, every
     * recorded event asks for an upload. It is volatile so a value set from any thread is seen on
     * the analyze thread.
     */
    private volatile int eventThreshold = 1;

    // 初始化完成前暂存的事件
    private final List<Event> pendingEvents = Collections.synchronizedList(new ArrayList<Event>());
    /**
     * Holds events from trackEventCheck until init. They are replayed through dispatchDeferred
     * after pendingEvents, so sendEnabled is checked at replay time.
     */
    private final List<Event> deferredEvents = Collections.synchronizedList(new ArrayList<Event>());

    /**
     * It is read without the lock as a fast path in initialize. It is written and checked under
     * the class lock, so each event is either queued before the replay or sees true and is sent at
     * once.
     */
    private static volatile boolean initialized;

    /**
     * Created only in initialize. uploadPendingEventsAsync relies on it, so uploads need init to
     * have run.
     */
    private ExecutorService uploadExecutor;

    /**
     * Holder idiom: the singleton is created lazily and thread-safely on the first getInstance
     * call.
     */
    static class InstanceHolder {
        static EventAnalyzer instance = new EventAnalyzer();
    }

    public static EventAnalyzer getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Double-checked under the class lock. The uploader and the database are set up before
     * initialized becomes true, so replayed events can be stored.
     */
    private void initialize(Context context) {

        if (initialized) {
            return;
        }
        synchronized (EventAnalyzer.class) {
            if (initialized) {
                return;
            }
            uploadExecutor = Executors.newFixedThreadPool(5);
            setupUploader(context);
            EventDbManager.getInstance().init(context);
            context.getApplicationContext();
            initialized = true;
            // initialized is already true here, so the dispatch methods send instead of queueing.
            // Holding the class lock makes callers in enqueueIfPending wait until both queues are
            // cleared, so no event is added and then cleared unsent.
            for (Event event : pendingEvents) {
                dispatchEvent(context, event);
            }
            for (Event event : deferredEvents) {
                dispatchDeferred(context, event);
            }
            pendingEvents.clear();
            deferredEvents.clear();

        }

    }

    /**
     * Like trackEvent, but also requests an upload right after recording; null data becomes an
     * empty map. Before init only the record is queued, and no upload is requested at replay.
     */
    public void trackEventNow(String name, Map<String, Object> data) {

        Context context = ApplicationContextHolder.get();
        if (data == null) {
            data = new ArrayMap<String, Object>();
        }
        Event e = new Event(name, context);
        e.add(data);
        dispatchAndFlush(context, e);

    }

    /**
     * Sends through the deferred path, which is gated by sendEnabled once init is done.
     */
    public void trackEventCheck(String name, Map<String, Object> data) {

        Context context = ApplicationContextHolder.get();
        if (data == null) {
            data = new ArrayMap<String, Object>();
        }
        Event e = new Event(name, context);
        e.add(data);
        dispatchDeferred(context, e);

    }

    private EventAnalyzer() {
    }

    /**
     * Records "online_time" with duration t and interval totalTime. Unlike the other track
     * methods, it returns silently when no application context is held.
     */
    public void trackOnlineTime(long t, long totalTime) {

        Context context = ApplicationContextHolder.get();
        if (context == null) {
            return;
        }
        Event event = new Event("online_time", context);
        event.add("duration", t);
        event.add("interval", totalTime);
        dispatchEvent(context, event);

    }

    /**
     * Returns true when the event was queued because init has not finished; false means the caller
     * must send it now. It shares the lock with initialize.
     */
    private static boolean enqueueIfPending(List<Event> queue, Event e) {

        synchronized (EventAnalyzer.class) {
            if (initialized) {
                return false;
            }
            queue.add(e);
            return true;
        }
    }

    private void dispatchEvent(Context context, Event e) {

        if (enqueueIfPending(pendingEvents, e)) {
            return;
        }
        runInService(context, ACTION_RECORD, e);
    }

    /**
     * The queue check comes first, so check events made before init are held whatever sendEnabled
     * is; the flag is only tested at replay or later.
     */
    private void dispatchDeferred(Context context, Event e) {

        if (enqueueIfPending(deferredEvents, e)) {
            return;
        }
        if (!sendEnabled) {
            return;
        }
        runInService(context, ACTION_RECORD, e);
    }

    /**
     * Reads five identifiers from FingerInfo and the uid from ModuleAnalysis, and puts each one
     * under a fixed key as returned.
     */
    private void addDeviceInfo(Context context, Map<String, Object> map) {

        String imei = FingerInfo.getFinger(context).getImei(context);
        String androidID = FingerInfo.getFinger(context).getAndroid_id(context);
        String mac = FingerInfo.getFinger(context).getMacAddress();
        String idfa = FingerInfo.getFinger(context).getIdfa();
        String uid = ModuleAnalysis.getCustomUid();
        String oaid = FingerInfo.getFinger(context).getOAId();
        map.put("imei", imei);
        map.put("android_id", androidID);
        map.put("mac", mac);
        map.put("idfa", idfa);
        map.put("uid", uid);
        map.put("oaid", oaid);
    }

    /**
     * Returns the stored counter, or 0 if it was never written. It returns -1 when context is null
     * or reading the preferences throws.
     */
    public int getEventIndex(Context context) {

        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "PREF_EVENT",
                    context.MODE_PRIVATE);
            return sp.getInt("KEY_EVENT_INDEX", 0);
        } catch (Exception e) {
            LogUtil.e(JMData.TAG, "getEventIndex error:" + e);
        }

        return -1;
    }

    /**
     * Read and write are separate steps, so concurrent callers rely on the synchronized
     * addEventIndex. apply() writes in the background; any exception, including a null context, is
     * caught and logged.
     */
    public void incrementEventIndex(Context context) {

        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "PREF_EVENT",
                    context.MODE_PRIVATE);
            // 获取原始值
            int index = sp.getInt("KEY_EVENT_INDEX", 0);
            // 自增1（超过上限则重置为0）
            if (index == Integer.MAX_VALUE) {
                index = 0;
            } else {
                index++;
            }
            sp.edit().putInt("KEY_EVENT_INDEX", index).apply();
        } catch (Exception e) {
            LogUtil.e(JMData.TAG, "");
        }
    }

    /**
     * Record and then upload; both go through the dispatcher's single handler thread in call
     * order, so the upload action is handled after the record is inserted.
     */
    private void dispatchAndFlush(Context context, Event e) {

        if (enqueueIfPending(pendingEvents, e)) {
            return;
        }
        runInService(context, ACTION_RECORD, e);
        dispatchUploadAction(context);
    }

    /**
     * The "ev" key gives the event name and is removed; the remaining top-level keys become
     * attributes. For example {"ev":"login","level":3} gives an event "login" with level=3. Parse
     * errors and a blank name are rethrown as ApiException.
     */
    public void trackJson(String jsonString) throws ApiException {

        Context context = ApplicationContextHolder.get();
        try {
            JSONObject json = new JSONObject(jsonString);
            String name = json.getString("ev");
            if (StringUtil.isBlank(name)) {
                // Turning a blank name into a JSONException lets one catch block report it like
                // any other parse failure.
                throw new JSONException("ev must not be empty");
            }
            Event event = new Event(name, context);
            json.remove("ev");
            @SuppressWarnings("unchecked")
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = json.get(key);
                event.add(key, value);
            }
            dispatchEvent(context, event);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(JMData.TAG, "EventFail: " + jsonString);
            throw ApiException.getJsonException(e.getMessage(), ApiException.getString(e));
        }

    }

    /**
     * Plain tracking path; null data is replaced by an empty map before it is added.
     */
    public void trackEvent(String name, Map<String, Object> data) {

        Context context = ApplicationContextHolder.get();
        if (data == null) {
            data = new ArrayMap<String, Object>();
        }
        Event e = new Event(name, context);
        e.add(data);
        dispatchEvent(context, e);
    }

    public void setSendEnabled(boolean enabled) {

        sendEnabled = enabled;
    }

    public void setupUploader(Context context) {

        EventUploader.getInstance().init(context);
    }

    /**
     * Set by trackGameStart. trackGameEnd adds a duration only if a start was seen, then resets
     * the value to -1, so a second end without a start carries no duration.
     */
    long gameStartTime = -1;

    public void trackGameStart(Activity activity) {

        gameStartTime = System.currentTimeMillis();
        Event startEvent = new Event("game_start", activity);
        startEvent.add("activity", activity.toString());
        dispatchEvent(activity, startEvent);

    }

    public void trackGameEnd(Activity activity, long playTime) {

        Event stopEvent = new Event("game_end", activity);
        stopEvent.add("activity", activity.toString());
        if (gameStartTime > 0) {
            // Duration in seconds from the caller's playTime in ms: 95 500 ms gives 95. The stored
            // start time is only a flag and does not enter the calculation.
            stopEvent.add("duration", playTime / 1000);
            gameStartTime = -1;
        }
        dispatchEvent(activity, stopEvent);
    }

    public void setEventThreshold(int threshold) {

        eventThreshold = threshold;
    }

    /**
     * With a threshold of 10, nine stored events cause no upload and the tenth starts one.
     */
    private void flushIfNeeded(Context context) {

        int cacheCount = EventDbManager.getInstance().getEventCount();
        if (cacheCount >= eventThreshold) {
            uploadPendingEventsAsync(context);
        }
    }

    // 补充设备信息和公共参数后交给分析线程处理
    private void runInService(Context context, int action, Event event) {

        // For upload actions the event is null, so enrichment and indexing are skipped and only
        // the action extra is set. Any exception is logged and swallowed, so that event is not
        // sent.
        try {
            if (context == null) {
                LogUtil.d(JMData.TAG, "runInService context null");
                return;
            }
            Intent intent = new Intent();
            if (event != null) {
                ArrayMap<String, Object> infoMap = new ArrayMap<String, Object>();
                addDeviceInfo(context, infoMap);
                GlobalParams.attachGlobalParams(event);
                event.add(infoMap);

                intent.putExtra(EVENT_EXTRA_KEY, event);
                // The oncheck flag is put as its own extra, and only when true. dispatch and
                // handleIntent read it back and set it on the event.
                if (event.isOnCheck()) {
                    intent.putExtra(ONCHECK_EXTRA_KEY, event.isOnCheck());
                }
            }
            intent.putExtra(ACTION_EXTRA_KEY, action);
            // This runs on the calling thread before dispatch, so the synchronized addEventIndex
            // keeps the read-and-increment of the counter in one step across threads.
            addEventIndex(context, event);
            EventDispatcher.getInstance().dispatch(intent, context);

        } catch (Exception e) {
            Log.e("djtest", "runInServiceException");
        }
    }

    /**
     * An event that already has event_index keeps it. Otherwise, if the stored counter is 7, the
     * event gets 7 and the counter becomes 8.
     */
    public synchronized void addEventIndex(Context context, Event event) {

        if (event != null && event.getData().opt("event_index") == null) {
            event.add("event_index", getEventIndex(context));
            incrementEventIndex(context);
        }
    }

    /**
     * Runs on the analyze thread, called by EventDispatcher's handler. A record action inserts the
     * event and then checks the threshold.
     */
    public void handleIntent(Intent intent, Context context) {

        int action = intent.getIntExtra(ACTION_EXTRA_KEY, ACTION_NONE);
        switch (action) {
            case ACTION_RECORD:
                Event event = intent.getParcelableExtra(EVENT_EXTRA_KEY);
                if (event == null) {
                } else {
                    boolean oncheck = intent.getBooleanExtra(ONCHECK_EXTRA_KEY, false);
                    if (oncheck) {
                        event.setOnCheck(oncheck);
                    }
                }

                EventDbManager.getInstance().insertEvent(event);
                flushIfNeeded(context);
                break;
            case ACTION_UPLOAD:
                // This already runs on the analyze thread, so uploadPendingEventsAsync goes
                // straight to the executor instead of dispatching again.
                uploadPendingEventsAsync(context);

                break;

            case ACTION_NONE:
            default:
                break;
        }
    }

    /**
     * Retry path, reached from RetryUploadTask on the main thread. Off the analyze thread it only
     * dispatches an upload action, which ends in uploadPendingEventsAsync. On the analyze thread
     * it uploads the cached events with UploadCallback, which counts tries.
     */
    final void uploadCachedEvents(Context context) {
        // 不在分析线程时转交分析线程处理

        if (!EventDispatcher.isOnAnalyzeThread()) {
            dispatchUploadAction(context);
            return;
        }

        List<Event> events = EventDbManager.getInstance().loadCachedEvents();
        int size = events.size();
        if (size > 0) {
            EventUploader.getInstance().upload(context, events, new UploadCallback(EventAnalyzer.this, events, context));
        }

    }

    /**
     * Loading and uploading run on a pool thread so the handler thread is not blocked. Failed
     * events go to handleFailedEvents, and no retry is scheduled here.
     */
    private void uploadPendingEventsAsync(final Context context) {
        // 不在分析线程时转交分析线程处理

        if (!EventDispatcher.isOnAnalyzeThread()) {
            dispatchUploadAction(context);
            return;
        }

        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final List<Event> events = EventDbManager.getInstance().loadEventsForUpload();
                int size = events.size();
                if (size > 0) {
                    EventUploader.getInstance().upload(context, events, new EventUploader.UploadListener() {
                        @Override
                        public void onUploadSuccess() {

                            EventDbManager.getInstance().deleteEvents(events);
                        }

                        @Override
                        public void onUploadFailure(Exception e) {

                            LogUtil.e("upload event failed:" + e);
                            EventDbManager.getInstance().handleFailedEvents(events);
                        }
                    });
                }
            }
        });

    }

    /**
     * An upload request carries no event, so runInService only sets ACTION_UPLOAD and skips
     * enrichment and indexing.
     */
    private void dispatchUploadAction(Context context) {

        runInService(context, ACTION_UPLOAD, (Event) null);
    }

    /**
     * Must run before any queued event is sent and before any upload, since the executor, uploader
     * and database are set up here.
     */
    public static void init(Context context) {

        getInstance().initialize(context);
    }
}
