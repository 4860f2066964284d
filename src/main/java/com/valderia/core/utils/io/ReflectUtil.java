/*
 * Bridges to UI and analytics classes that are loaded by name at runtime, so this module compiles
 * without them. Each UI helper gets the UI manager singleton through its static getInstance, asks
 * it for the base view tied to the given activity, then invokes a loading-view, toast or layout-id
 * method on that view; the destroy helper calls the manager directly. Every reflection or
 * invocation failure is caught and printed, so calls silently do nothing when the classes are
 * absent.
 */
package com.valderia.core.utils.io;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;

import java.lang.reflect.Method;
import java.util.Map;

public class ReflectUtil {

    /**
     * Shows the loading view for the activity through its base view; any error is printed and
     * swallowed, so the caller gets no signal.
     */
    public static void getBaseViewAddLoadingView(Activity activity) {
        try {
            Class superInstanceClass = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            // getInstance is static, so Method.invoke ignores the receiver argument; the result is
            // the manager instance.
            Object instance = getInstance.invoke(superInstanceClass);
            // The base view is resolved per activity, and the same activity is then passed again
            // to the view method.
            Method getBaseView = superInstanceClass.getMethod("getBaseView", new Class[]{Activity.class});
            if (getBaseView != null) {
                Object baseView = getBaseView.invoke(
                        superInstanceClass.cast(instance), activity);
                Class popupWindowTypeClass = Class.forName("com.valderia.ui.BaseView");
                Method addLoadingView = popupWindowTypeClass.getMethod("addLoadingView", new Class[]{Activity.class});
                // Exceptions thrown inside addLoadingView arrive wrapped by Method.invoke and end
                // up in the catch below.
                addLoadingView.invoke(baseView, activity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }
    /**
     * Counterpart of getBaseViewAddLoadingView, following the same lookup chain but invoking
     * removeLoadingView on the base view.
     */
    public static void getBaseViewRemoveLoadingView(Activity activity) {
        try {
            Class superInstanceClass = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            Object instance = getInstance.invoke(superInstanceClass);
            Method getBaseView = superInstanceClass.getMethod("getBaseView", new Class[]{Activity.class});
            if (getBaseView != null) {
                Object baseView = getBaseView.invoke(
                        superInstanceClass.cast(instance), activity);
                Class popupWindowTypeClass = Class.forName("com.valderia.ui.BaseView");
                Method removeLoadingView = popupWindowTypeClass.getMethod("removeLoadingView", new Class[]{Activity.class});
                removeLoadingView.invoke(baseView, activity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * Notifies the UI manager itself, not a base view, that the activity was destroyed, so no
     * BaseView class lookup happens here.
     */
    public static void getBaseViewActivityDestroyed(Activity activity) {
        try {
            Class superInstanceClass = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            Object instance = getInstance.invoke(superInstanceClass);
            Method onActivityDestroyed = superInstanceClass.getMethod("onActivityDestroyed", new Class[]{Activity.class});
            if (onActivityDestroyed != null) {
                onActivityDestroyed.invoke(superInstanceClass.cast(instance),activity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the loading helpers, the activity only selects the base view; showToastViewWithView
     * receives just the toast text.
     */
    public static void getBaseViewShowToast(Activity activity, String toastStr) {
        try {
            Class superInstanceClass = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            Object instance = getInstance.invoke(superInstanceClass);
            Method getBaseView = superInstanceClass.getMethod("getBaseView", new Class[]{Activity.class});
            if (getBaseView != null) {
                Object baseView = getBaseView.invoke(
                        superInstanceClass.cast(instance), activity);
                Class popupWindowTypeClass = Class.forName("com.valderia.ui.BaseView");
                Method showToastViewWithView = popupWindowTypeClass.getMethod("showToastViewWithView", new Class[]{String.class});
                 showToastViewWithView.invoke(baseView, toastStr);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Returns the int from BaseView.showLayoutId for viewString, or 0 when any lookup or call
     * fails, so callers cannot tell a failure from a real 0 result.
     */
    public static int getBaseViewLayoutId(Activity activity,String viewString) {
        try {
            Class superInstanceClass = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            Object instance = getInstance.invoke(superInstanceClass);
            Method getBaseView = superInstanceClass.getMethod("getBaseView", new Class[]{Activity.class});
            if (getBaseView != null) {
                Object baseView = getBaseView.invoke(
                        superInstanceClass.cast(instance), activity);
                Class popupWindowTypeClass = Class.forName("com.valderia.ui.BaseView");
                Method showLayoutId = popupWindowTypeClass.getMethod("showLayoutId", new Class[]{String.class});
                // The reflective result is an Object; the cast unboxes an Integer, and a null or
                // non-Integer result raises an exception that the catch turns into 0.
                return (int) showLayoutId.invoke(baseView,viewString);
            }
        } catch (Exception exception) {
            exception.printStackTrace();

        }
        return 0;
    }


    /**
     * Forwards an analytics event to the event manager singleton found by name, always supplying
     * the application context from ApplicationContextHolder and false for the trailing boolean
     * parameter.
     */
    public static void invokeOnEventManagerLogEvent(String eventName, Map map) {
        try {
            Class superInstanceClass = Class.forName("com.branelin.addition_event.OnEventManager");
            Method getInstance = superInstanceClass.getMethod("getInstance");
            Object instance = getInstance.invoke(superInstanceClass);
            // The parameter list must match logEvent exactly, including primitive boolean rather
            // than Boolean, or getMethod throws NoSuchMethodException and the event is dropped.
            Method methodLogEvent = superInstanceClass.getMethod("logEvent", Context.class, String.class, Map.class, boolean.class);
            methodLogEvent.invoke(
                    superInstanceClass.cast(instance), ApplicationContextHolder.get(),
                    eventName, map, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
