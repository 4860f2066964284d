/*
 * Immutable push message made of a title, content, string extras and a task id that can travel in
 * a Parcel. The public constructor replaces null extras with an empty HashMap, and the Parcel
 * constructor always builds a fresh HashMap, so getExtras never returns null. writeToParcel and
 * the Parcel constructor must keep the same order: title, content, extras, taskId.
 */
package com.ralradex.push.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息，以 "info" 附加在转发的广播上
 */
public class JodoPushMessage implements Parcelable {
    private final String title;
    private final String content;
    private final Map<String, String> extras;
    private final String taskId;

    public JodoPushMessage(String title, String content, Map<String, String> extras, String taskId) {
        this.title = title;
        this.content = content;
        // A non-null map is kept as given, not copied, so later changes the caller makes to it
        // show up here.
        this.extras = extras == null ? new HashMap<String, String>() : extras;
        this.taskId = taskId;
    }

    protected JodoPushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        extras = new HashMap<>();
        // Reads back the entries that writeMap stored; String's class loader is enough because
        // keys and values are strings.
        in.readMap(extras, String.class.getClassLoader());
        taskId = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeMap(extras);
        dest.writeString(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JodoPushMessage> CREATOR = new Creator<JodoPushMessage>() {
        @Override
        public JodoPushMessage createFromParcel(Parcel in) {
            return new JodoPushMessage(in);
        }

        @Override
        public JodoPushMessage[] newArray(int size) {
            return new JodoPushMessage[size];
        }
    };

    @Override
    public String toString() {
        return "JodoPushMessage{title='" + title + "', content='" + content + "', extras=" + extras
                + ", taskId='" + taskId + "'}";
    }
}
