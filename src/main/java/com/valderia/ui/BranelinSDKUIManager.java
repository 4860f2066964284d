/*
 * Singleton that gives each Activity one BaseView, created on first request and cached in a map
 * keyed by the Activity. getBaseView(Activity) picks the implementation when nothing is cached and
 * also records it as the current view returned by the no-argument getBaseView. onActivityDestroyed
 * is the cleanup step: it lets the cached view release itself and drops the map entry.
 */
package com.valderia.ui;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.ui.chn.BaseViewAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;

public class BranelinSDKUIManager implements IPublic {
    /**
     * The view from the most recent getBaseView(Activity) call, shared by every caller; null until
     * the first lookup.
     */
    private BaseView baseView;
    /**
     * Holds strong references to each Activity and its view until onActivityDestroyed removes the
     * entry.
     */
    private final Map<Activity, BaseView> baseViewMap = new HashMap<>();

    /**
     * Loads the class by name and calls its public constructor that takes one Activity. Any
     * failure, such as a missing class, no such constructor or an exception thrown by the
     * constructor, is logged and yields null. For a constructor exception the wrapped cause is
     * logged.
     */
    public static Object reflectClass(String classPath, Activity activity) {
        try {
            Class<?> clazz = Class.forName(classPath);
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            return constructor.newInstance(activity);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            LogUtil.e("reflect class Exception:" + e.getCause());
        } catch (Exception e) {
            LogUtil.e("reflect class Exception:" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lookup order is the cached view, then the CN adapter for a CN game, else the helper class,
     * then the overseas adapter. The result also becomes what getBaseView() returns.
     */
    public BaseView getBaseView(@NonNull Activity context) {
        baseView = baseViewMap.get(context);
        if (baseView == null) {
            if (AppUtils.isCNGame(context)) {
                baseView = new BaseViewAdapter(context);
            } else {
                // Prefer the optional helper class when it is on the classpath
                baseView = (BaseView) reflectClass("com.valderia.ui.adapter.BaseViewUIHelper", context);
            }
            if (baseView == null) {
                baseView = new com.valderia.ui.oversea.BaseViewAdapter(context);
            }
            baseViewMap.put(context, baseView);
        }
        return baseView;
    }

    public void onActivityDestroyed(Activity activity) {
        BaseView mBaseView = baseViewMap.get(activity);
        // onDestroyed runs only when the view's weak activity reference still resolves to this
        // same activity; the map entry is removed either way.
        if (mBaseView != null && mBaseView.instanceActivityWeakRef != null && mBaseView.instanceActivityWeakRef.get() == activity) {
            mBaseView.onDestroyed();
        }
        baseViewMap.remove(activity);
    }

    private BranelinSDKUIManager() {

    }

    public BaseView getBaseView() {
        return baseView;
    }

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialization makes
     * that happen once.
     */
    public static BranelinSDKUIManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final BranelinSDKUIManager instance = new BranelinSDKUIManager();
    }

}
