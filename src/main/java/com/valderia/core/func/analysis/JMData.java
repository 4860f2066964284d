/*
 * Static facade over the analytics subsystem. init() runs the initializer and event analyzer once,
 * and later calls delegate to the EventAnalyzer singleton for tracking, GlobalParams for
 * parameters attached to every event, HeartbeatHandler for online time, AppLifecycleMonitorHolder
 * for foreground and background changes, and UploadSettings for upload timing. Tracking calls
 * reach EventAnalyzer.getInstance() directly, so init should come first.
 */
package com.valderia.core.func.analysis;

import bootstrap.AnalysisInitializer;

import android.content.Context;

import com.valderia.core.func.analysis.comman.EventAnalyzer;
import com.valderia.core.func.analysis.comman.GlobalParams;
import com.valderia.core.func.analysis.comman.UploadSettings;
import com.valderia.core.func.analysis.exception.ApiException;
import com.valderia.core.func.analysis.lifecycle.AppLifecycleMonitorHolder;
import com.valderia.core.func.analysis.lifecycle.HeartbeatHandler;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JMData {
  public static String TAG = "analysis";

  /**
   * Volatile so that a flag set on one thread is seen by the early-return check on others.
   */
  private static volatile boolean hadInit;

  public static void init(Context context, JMConfiguration config) {
    // Repeated calls return at once. The flag is only set at the end, so two threads entering
    // together can both run the initializer.
    if (hadInit) {
      return;
    }

    // A null context leaves the flag false, so a later call with a valid context can still
    // initialize.
    if (context == null) {
      return;
    }

    synchronized (JMData.class) {
      AnalysisInitializer.getInstance().init(context, config);
    }
    EventAnalyzer.init(context);
    // Set only after both initializers return; an exception in either leaves the flag false.
    hadInit = true;
  }

  /**
   * 需要在线时间限制的时候调用
   */
  public static void onlineLimit() {
    HeartbeatHandler.getInstance().checkOnlineTimeLimits();
  }

  public static long getOnlineTime() {
    return HeartbeatHandler.getInstance().getNativeOnlineDuration();
  }

  /**
   * 移除预置事件参数
   */
  public static boolean removeGlobalParam(String paramKey) {
    return GlobalParams.removeGlobalParam(paramKey);
  }

  /**
   * 获取JMData当前的API版本
   */
  public static String apiVersion() {
    // Fixed value, independent of any configuration.
    return "1";
  }

  public static void enableLogDetailEvent(boolean logEnable) {
    EventAnalyzer.getInstance().setSendEnabled(logEnable);
  }

  /**
   * 调用该函数代表要发送一次详情打点
   */
  public static void onDetailEvent(
    String eventName, Map params) {
    EventAnalyzer.getInstance().trackEventCheck(eventName, params);
  }

  public static void onEvent(String eventname, Map params) {
    EventAnalyzer.getInstance().trackEvent(eventname, params);
  }
  /**
   * 调用该函数代表要立即发送一次打点
   */
  public static void onEventInstantly(
    String eventName, Map params) {
    EventAnalyzer.getInstance().trackEventNow(eventName, params);
  }



  public static void onEvent(String eventname) {
    // Passes null params, so only the default fields are sent.
    EventAnalyzer.getInstance().trackEvent(eventname, null);
  }

  public static void onEventInstantly(String eventName) {
    EventAnalyzer.getInstance().trackEventNow(eventName, null);
  }

  public static void onEventWithJSON(String eventParam) throws ApiException {
    EventAnalyzer.getInstance().trackJson(eventParam);
  }
  public static void onPause() {
    AppLifecycleMonitorHolder.getInstance().onAppBackground();
  }
  public static void onResume() {
    AppLifecycleMonitorHolder.getInstance().onAppForeground();
  }
  /**
   * @throws ApiException in case of invalid jsonObject
   */
  public static void setGlobalParams(String globalParams) throws ApiException {
    // Null or blank input is treated as having no parameters, not as an error.
    if (StringUtil.isBlank(globalParams)) {
      return;
    }

    // Keys are applied one at a time. If a later key fails, the earlier ones stay set, and the
    // failure is rethrown as an ApiException that carries the input text.
    try {
      JSONObject params = new JSONObject(globalParams);
      Iterator it = params.keys();
      String key;
      while (it.hasNext()) {
        key = (String) it.next();
        setGlobalParam(key, params.get(key));
      }
    } catch (Exception e) {
      LogUtil.d(TAG, "setGlobalParamsErr: " + e.getMessage());
      e.printStackTrace();
      throw ApiException.getJsonException(
        String.format("setGlobalParams %s not a valid jsonObject", globalParams),
        e.getMessage());
    }
  }

  /**
   * 新增预置事件参数
   */
  public static void setGlobalParam(String paramKey, Object paramValue) {
    GlobalParams.addGlobalParam(paramKey, paramValue);
  }

  public static void setGlobalParams(Map globalParams) {
    if (globalParams == null) {
      return;
    }

    // Each key is cast to String, so a non-String key throws ClassCastException partway through
    // the loop.
    Iterator<Map.Entry> iterator = globalParams.entrySet().iterator();
    Map.Entry entry;
    while (iterator.hasNext()) {
      entry = iterator.next();
      setGlobalParam((String) entry.getKey(), entry.getValue());
    }
  }

  /**
   * 设置打点的上传频率
   *
   * @param uploadFrequency 每次上传的间隔
   */
  public static void setStableUploadInterval(long uploadFrequency) {
    LogUtil.d(TAG, "setStableUploadInterval: " + uploadFrequency);
    UploadSettings.setUploadInterval(uploadFrequency);
  }

  /**
   * 设置打点的上传触发条件
   */
  public static void setStableUploadMaxCount(int eventCnt) {
    LogUtil.d(TAG, "setStableUploadMaxCount: " + eventCnt);
    EventAnalyzer.getInstance().setEventThreshold(eventCnt);
  }
}
