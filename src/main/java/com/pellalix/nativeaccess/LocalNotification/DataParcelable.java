/*
 * Carries a list of MyData across a Parcel. writeToParcel writes the list as a typed list, and
 * CREATOR reads it back through the private constructor in the same form.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The list of notification entries that MyServiceConnection sends and ServiceBinder reads back.
 */
public class DataParcelable implements Parcelable {
    /**
     * Public and mutable, so a sender fills this list directly before parceling.
     */
    public ArrayList<MyData> data = new ArrayList<MyData>();

    public DataParcelable() {
    }

    private DataParcelable(Parcel in) {
        // Reads into the list that was already created, using MyData.CREATOR for each entry, so it
        // must mirror writeTypedList below.
        in.readTypedList(data, MyData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(data);
    }

    public static final Creator<DataParcelable> CREATOR = new Creator<DataParcelable>() {
        @Override
        public DataParcelable createFromParcel(Parcel parcel) {
            return new DataParcelable(parcel);
        }

        @Override
        public DataParcelable[] newArray(int i) {
            return new DataParcelable[i];
        }
    };
}
