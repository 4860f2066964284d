/*
 * Android service that other components bind to in order to push notification entries. onBind
 * hands out a fresh ServiceBinder holding this instance. Each transaction that binder receives
 * replaces the data list, then calls recivedData followed by saveAllData.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Started by jobServer with notification extras. Binding to it yields a ServiceBinder, which
 * hands the entries sent through MyServiceConnection to this service.
 */
public class LocalNotificationServer extends Service {
    /**
     * Extras key under which jobServer reads the JSON notification text from a job's
     * PersistableBundle.
     */
    public static final String JobKey = "jobData";
    private NotificationManager am;
    private AlarmManager alarmManager;
    private PowerManager.WakeLock wakeLock;
    private Context context;
    public static final int NOTIFICATION_ID = 0x00011;
    public static final int JOB_ID = 0x00001;
    private final String filename = "localNotificatonObj";
    private final String codename = "codename";
    private final String LSTname = "LSTname";
    private int code = 100;
    private long lastSchedTimestamp = 0;


    public static Intent serverIntent = null;
    public static Intent serverLIntent = null;

    /**
     * ServiceBinder sets this by reference from the incoming DataParcelable on every transaction,
     * so each call replaces the whole list rather than appending to it.
     */
    public ArrayList<MyData> data;

    public void saveAllData() {

    }

    public void recivedData() {
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }
}
