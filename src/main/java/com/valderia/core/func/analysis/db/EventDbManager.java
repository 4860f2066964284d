package com.valderia.core.func.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valderia.core.func.analysis.comman.Event;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores analytics events in SQLite until they are uploaded. Events handed out for upload are
 * kept in memory (marked uploading) until they are deleted, discarded or handed back as failed,
 * so a retry sees the same objects and their try counts.
 */
public class EventDbManager {
    private static final String DB_NAME = "analyze_events.db";
    private static final String TABLE = "events";
    private static final int BATCH = 50;

    private static final EventDbManager instance = new EventDbManager();

    private SQLiteOpenHelper helper;
    private final Map<String, Event> uploading = new HashMap<>();

    public static EventDbManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, data TEXT, try_times INTEGER DEFAULT 0, last_try INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Events without a log_id (and the null of an upload request) are not stored.
     */
    public synchronized void insertEvent(Event event) {
        if (helper == null || event == null || !event.isValidate()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uuid", event.getUuid());
        values.put("data", event.getData().toString());
        values.put("try_times", event.getTryTimes());
        values.put("last_try", event.getLastTryTime());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized int getEventCount() {
        if (helper == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    /**
     * The oldest stored events, those already out for upload included.
     */
    public synchronized List<Event> loadCachedEvents() {
        return load(true);
    }

    /**
     * The oldest stored events that are not out for upload yet.
     */
    public synchronized List<Event> loadEventsForUpload() {
        return load(false);
    }

    private List<Event> load(boolean includeUploading) {
        List<Event> events = new ArrayList<>();
        if (helper == null) {
            return events;
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"uuid", "data", "try_times", "last_try"},
                null, null, null, null, "id ASC");
        try {
            while (cursor.moveToNext() && events.size() < BATCH) {
                String uuid = cursor.getString(0);
                Event event = uploading.get(uuid);
                if (event == null) {
                    event = new Event(cursor.getString(1));
                    for (int i = 0; i < cursor.getInt(2); i++) {
                        event.increaseTryTime(cursor.getLong(3));
                    }
                } else if (!includeUploading) {
                    continue;
                }
                event.setUploading(true);
                uploading.put(uuid, event);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public synchronized void deleteEvents(List<Event> events) {
        for (Event event : events) {
            delete(event);
        }
    }

    public synchronized void discardEvent(Event event) {
        LogUtil.e("analysis", "discard event after " + event.getTryTimes() + " tries:" + event.getUuid());
        delete(event);
    }

    /**
     * Counts one try on each event; an event at the try limit is discarded, the others go back
     * to the store to be sent again.
     */
    public synchronized void handleFailedEvents(List<Event> events) {
        long now = System.currentTimeMillis();
        for (Event event : events) {
            event.increaseTryTime(now);
            if (event.touchMaxTryTime()) {
                discardEvent(event);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("try_times", event.getTryTimes());
            values.put("last_try", event.getLastTryTime());
            helper.getWritableDatabase().update(TABLE, values, "uuid = ?", new String[]{event.getUuid()});
            event.setUploading(false);
            uploading.remove(event.getUuid());
        }
    }

    private void delete(Event event) {
        if (helper != null) {
            helper.getWritableDatabase().delete(TABLE, "uuid = ?", new String[]{event.getUuid()});
        }
        event.setUploading(false);
        uploading.remove(event.getUuid());
    }
}
