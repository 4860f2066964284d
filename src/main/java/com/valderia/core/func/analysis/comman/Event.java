/*
 * Holds one analytics record as a JSONObject with retry bookkeeping. The name constructor fills
 * default fields (event name, a random log_id, seconds and millisecond timestamps, the
 * process-wide session id, the analysis host and, when known, a server-adjusted time). add()
 * merges caller fields without overwriting them. Parcelable and string constructors rebuild a
 * record from serialized JSON, and tryTimes, lastTryTime and the upload flags track delivery
 * attempts.
 */
package com.valderia.core.func.analysis.comman;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.IPublic;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.utils.text.StringUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Parcelable, IPublic {
  /**
   * Generated once when the class loads, so every event in one process shares this session id.
   */
  static final String SESSION_ID = UUID.randomUUID().toString();
  static final int MAX_TRY_TIME = 10;
  JSONObject data;
  int tryTimes = 0;
  long lastTryTime = 0;
  boolean onCheck = false;

  private boolean isUploading = false;

  public Event(String eventName, Context context) {
    data = new JSONObject();
    try {
      data.putOpt("ev", eventName);
      data.putOpt("log_id", UUID.randomUUID().toString());
      long currTime = EventKeys.currentTimeSeconds();
      data.putOpt("time", String.valueOf(currTime));
      data.putOpt("timestamp_ms", System.currentTimeMillis());

      data.putOpt("analyze_session_id", SESSION_ID);
      data.putOpt("analysis_host", CoreUrlManager.getAnalyzeHost());
      if (ServerTime.getInstance().getServerTime() != 0) {
        // local time shifted by the server clock offset
        data.putOpt("server_time", ServerTime.getInstance().getServerTime() - ServerTime.getInstance().getLocalTime() + currTime + "");
      }


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public Event(String jsonStr){
    data = new JSONObject();
    // If parsing fails, data stays an empty object. getUuid then returns "", and isValidate is
    // false.
    try {
      data = new JSONObject(jsonStr);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public long getLastTryTime() {
    return lastTryTime;
  }

  public int getTryTimes() {
    return tryTimes;
  }

  public boolean add(String key, Object value) {
    if (StringUtil.isBlank(key)) {
      return false;
    }

    try {
      // Existing keys are kept, so a caller cannot overwrite defaults such as "ev" or "log_id".
      if (!data.has(key)) {
        data.putOpt(key, value);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
  public boolean add(Map<String, Object> params) {
    if (params == null) {
      return false;
    }

    try {
      Iterator iterator = params.entrySet().iterator();
      Map.Entry entry;
      while (iterator.hasNext()) {
        entry = (Map.Entry) iterator.next();
        if (!data.has((String) entry.getKey())) {
          data.putOpt((String) entry.getKey(), entry.getValue());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
  public JSONObject getData() {
    return data;
  }

  /**
   * Returns "" when log_id is missing, which is what isValidate checks.
   */
  public String getUuid() {
    String uuid = "";
    try {
      uuid = data.getString("log_id");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return uuid;
  }

  public void increaseTryTime(long time) {
    tryTimes++;
    lastTryTime = time;
  }

  public boolean isOnCheck() {
    return onCheck;
  }

  public synchronized boolean isUploading() {
    return isUploading;
  }

  public boolean isValidate() {
    return !(StringUtil.isBlank(getUuid()));
  }

  public void setOnCheck(boolean onCheck) {
    this.onCheck = onCheck;
  }

  /**
   * Synchronized together with isUploading so that threads see a consistent flag.
   */
  public synchronized void setUploading(boolean uploading) {
    isUploading = uploading;
  }

  /**
   * True from the tenth recorded attempt onward.
   */
  public boolean touchMaxTryTime() {
    return tryTimes >= MAX_TRY_TIME;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flag) {
    // Only tryTimes and the JSON are written, in this order, which Event(Parcel) must read back
    // the same way. lastTryTime, onCheck and isUploading return to their defaults after
    // unparceling.
    parcel.writeInt(tryTimes);
    parcel.writeString(data.toString());
  }

  public static final Creator<Event> CREATOR = new Creator<Event>() {

    @Override
    public Event createFromParcel(Parcel parcel) {
      return new Event(parcel);
    }


    @Override
    public Event[] newArray(int size) {
      return new Event[size];
    }
  };

  protected Event(Parcel in) {
    data = new JSONObject();
    tryTimes = in.readInt();
    try {
      data = new JSONObject(in.readString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }




}
