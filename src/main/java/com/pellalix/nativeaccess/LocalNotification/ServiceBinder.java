/*
 * Service-side Binder that unpacks each incoming transaction into the LocalNotificationServer it
 * was created for.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.os.Binder;
import android.os.Parcel;
import android.util.Log;

public class ServiceBinder extends Binder {
    private LocalNotificationServer server = null;

    public ServiceBinder(LocalNotificationServer server) {
        this.server = server;
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        Log.d("localnoti","onTransact");
        // The transaction code and flags are ignored: every call is read as one DataParcelable,
        // its list is handed to the server, and true is returned so the transaction counts as
        // handled.
        DataParcelable parcelable = data.readParcelable(DataParcelable.class.getClassLoader());
        server.data = parcelable.data;
        server.recivedData();
        server.saveAllData();
        return true;
    }
}
