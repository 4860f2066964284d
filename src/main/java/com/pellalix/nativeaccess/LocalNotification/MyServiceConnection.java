/*
 * Client-side ServiceConnection that pushes a DataParcelable to the bound service as one-way
 * Binder transactions. A payload placed in data before binding is sent as soon as
 * onServiceConnected delivers the binder. Later payloads go through sendData, which needs that
 * binder to have arrived first. Each successful send raises the transaction code by one.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

public class MyServiceConnection implements ServiceConnection {
    public DataParcelable data = null;
    /**
     * Starts at the first user transaction code; ServiceBinder reads the payload whatever the code
     * is, so the count only makes each call distinct.
     */
    private int code = Binder.FIRST_CALL_TRANSACTION;
    private IBinder iBinder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("localnoti","onServiceConnected");
        iBinder = service;
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            try {
                // FLAG_ONEWAY with a null reply parcel means the call returns without waiting for
                // the service to process it.
                service.transact(code,parcel,null, IBinder.FLAG_ONEWAY);
                code++;
            }catch (RemoteException e) {
                Log.d("localnoti","romoteException");
            } finally {
                parcel.recycle();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("localnoti","onServiceDisconnected");

    }

    public void sendData(DataParcelable data) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // Before onServiceConnected runs there is no binder, so the payload is logged and dropped
        // rather than queued.
        if (iBinder == null) {
            Log.d("localnoti","ibinder==null");
            parcel.recycle();
            return;
        }
        try {
            iBinder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
            code++;

        }catch (RemoteException e) {
            Log.d("localnoti","romoteException");
        } finally {
            parcel.recycle();
        }
    }
}
