/*
 * Value object for one local notification that can cross a Binder as a Parcelable and can also be
 * Java-serialized. It holds a time stamp, title, body, type and package name. The parcel layout is
 * one long followed by four strings in a fixed order, and writeToParcel and the private parcel
 * constructor must keep that order identical.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MyData implements Parcelable, Serializable {
    public long timestamp;
    public String title;
    public String body;
    public String type;
    public String pacageName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(timestamp);
        parcel.writeString(title);
        parcel.writeString(body);
        parcel.writeString(type);
        parcel.writeString(pacageName);

    }

    private MyData(Parcel in) {
        timestamp = in.readLong();
        title = in.readString();
        body = in.readString();
        type = in.readString();
        pacageName = in.readString();

    }

    public static final Creator<MyData> CREATOR = new Creator<MyData>() {
        @Override
        public MyData createFromParcel(Parcel parcel) {
            return new MyData(parcel);
        }

        @Override
        public MyData[] newArray(int i) {
            return new MyData[i];
        }
    };

    public MyData(long timestamp, String title, String body, String type, String pgname) {
        this.timestamp = timestamp;
        this.title = title;
        this.body = body;
        this.type = type;
        this.pacageName = pgname;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by plain concatenation, so quotes or backslashes inside the
        // strings are not escaped, and a null field prints as "null" inside quotes.
        return "{\"timeStamp\":" + timestamp + ", \"title\":\"" + title + "\", \"body\":\"" + body + "\", \"type\":\"" + type + "\", \"pacageName\":\"" + pacageName + "\"}";
    }
}
