/*
 * Host activities call these static hooks from their own callbacks. Each hook gets the core
 * singleton by reflectively invoking getInstance, looks up the core method by exact name and
 * parameter types, and invokes it; any failure is printed and swallowed, so the activity never
 * sees an exception. mActivity is the only shared state: onActivityCreate sets it,
 * onActivityDestroy clears it, and callBackToCocos and openSystemNotificationSetting read it, so
 * those two only work between create and destroy. callBackToPlugin routes a function name and a
 * string argument to the engine selected by pluginType, and transformErrorToStr and
 * mapParamsToJson build JSON strings suited to that argument.
 */
package com.valderia.core.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.branelin.core.BranelinSDKCore;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge with two jobs. It forwards activity lifecycle calls to BranelinSDKCore by
 * reflection, and it sends callbacks to the Unity or Cocos engine chosen by pluginType.
 */
public class LifeCycleBridge {
    /**
     * Prefix of every Cocos callback script; the generated script calls the named function on the
     * object this expression returns, and if that object is missing the script fails on the JS
     * side.
     */
    private static final String COCOS_CLASS = "window.get_mopub_callback().";

    /**
     * Default Unity game object for the two-argument callBackToUnity; Unity delivers the message
     * only to a scene object with exactly this name.
     */
    public static final String UNITY_CLASS = "MopubManager";

    /**
     * Set in onActivityCreate and nulled after onActivityDestroy has been forwarded; when it is
     * null or not a Cocos2dxActivity, callBackToCocos fails inside its catch and only logs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity = null;

    public enum PluginType implements IPublic {
        UNITY,
        COCOS,
        NATIVE
    }

    /**
     * Defaults to NATIVE, so callBackToPlugin delivers nothing until the host sets UNITY or COCOS.
     */
    public static PluginType pluginType = PluginType.NATIVE;

    public static long getOnlineTime() {
        return JMData.getOnlineTime();
    }

    /**
     * Always targets UNITY_CLASS; use the three-argument overload to reach another game object.
     */
    public static void callBackToUnity(String functionName, String params) {
        callBackToUnity(UNITY_CLASS, functionName, params);
    }

    /**
     * Builds a JavaScript call and queues it on the Cocos GL thread, so the callback runs later
     * rather than before this method returns. Example: functionName onLoaded with params it's
     * gives window.get_mopub_callback().onLoaded('it\'s').
     */
    public static void callBackToCocos(String functionName, final String params) {
        // escape the argument so it stays inside the JS string literal
        final String safeParams = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
        // those later replacements add are not doubled again; a null params becomes the literal
        // text null inside the quotes.
        final String script = COCOS_CLASS + functionName + "('" + safeParams + "')";
        // The cast throws ClassCastException for a non-Cocos activity, and a null mActivity causes
        // a NullPointerException; both land in the catch below and are only logged, so the
        // callback is lost.
        try {
            ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Runs inside the GL thread task because the cocos2d-x JS engine is driven
                    // from that thread.
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        } catch (Exception e) {
            LogUtil.e("LifeCycleBridge", "异常：" + e.toString());
        }
    }

    /**
     * UnitySendMessage finds the object by name on the Unity side and calls the named method with
     * params as its single string argument.
     */
    public static void callBackToUnity(String gameObject, String functionName, String params) {
        UnityPlayer.UnitySendMessage(gameObject, functionName, params);
    }

    /**
     * The default branch covers NATIVE and silently drops the call, so native hosts receive
     * nothing through this path.
     */
    public static void callBackToPlugin(String functionName, String params) {
        switch (pluginType) {
            case COCOS:
                callBackToCocos(functionName, params);
                break;
            case UNITY:
                callBackToUnity(functionName, params);
                break;
            default:
                break;
        }
    }

    /**
     * Packs a domain error into a flat JSON string whose client fields are fixed to 0 and empty
     * strings. Example: ads, 3, timeout gives an object with errorDomain ads, domainCode 3,
     * domainMessage timeout, clientCode 0, clientMessage and exception empty.
     */
    public static String transformErrorToStr(String errorDomain, int domainCode, String domainMsg){
        JSONObject jObj= new JSONObject();
        try{
            jObj.put("errorDomain",errorDomain);
            jObj.put("domainCode",domainCode);
            jObj.put("domainMessage",domainMsg);
            jObj.put("clientCode",0);
            jObj.put("clientMessage","");
            jObj.put("exception","");
        }catch (JSONException e){
        }

        return jObj.toString();
    }

    /**
     * Copies each entry in as a string value. A null map throws NullPointerException and a
     * non-String key or value throws ClassCastException; both are caught and logged, and the
     * entries added so far are still returned, so a null map yields {}.
     */
    public static String mapParamsToJson(Map<String, String> map){
        JSONObject jObj = new JSONObject();
        try {

            Set entrySet = map.entrySet();
            for (Object aEntrySet : entrySet) {
                Map.Entry entryItem = (Map.Entry) aEntrySet;
                String key = (String) entryItem.getKey();
                String value = (String) entryItem.getValue();
                jObj.put(key, value);
            }
        }catch (Exception e){
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:"+e.getMessage());
        }
        return jObj.toString();
    }
    /**
     * Relies on mActivity from onActivityCreate and passes whatever it holds, null included, to
     * NotificationUtils.
     */
    public static void openSystemNotificationSetting(){
        LogUtil.i("Plugin-openSystemNotificationSetting");
        NotificationUtils.openSystemNotificationSetting(mActivity);
    }

    /**
     * Forwards the map to ModuleAnalysis unchanged; only logging happens here.
     */
    public static void setEventGlobalParams(Map<String,String> params) {
        LogUtil.i("Plugin-setEventGlobalParams");
        ModuleAnalysis.setGlobalParams(params);
    }
    /**
     * Same reflective pattern as every hook below. Class.getMethod throws NoSuchMethodException
     * instead of returning null when the core lacks a method with these exact parameter types, so
     * a mismatch ends in the catch and the forward is skipped.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            // The returned instance is cast back to BranelinSDKCore for the second invoke; a cast
            // failure also lands in the catch.
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onConfigurationChanged", Activity.class,Configuration.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity,newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards first and clears mActivity afterwards, even when forwarding failed, so the core
     * still receives the activity during its teardown while later Cocos callbacks and
     * notification-setting calls get null.
     */
    public static void onActivityDestroy(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityDestroy", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity = null;
    }

    /**
     * mActivity is stored before the core is called, so callbacks the core triggers while handling
     * create can already reach the engine.
     */
    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);
            Method mMethod = BranelinSDKCore.class.getMethod("onActivityCreate", Activity.class, Bundle.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity,savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityReStart(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            // The core method is spelled onActivityRestart, unlike this hook's name; reflection
            // matches names exactly, so this string must follow the core's spelling.
            Method mMethod = BranelinSDKCore.class.getMethod("onActivityRestart", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityStart(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityStart", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResume(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityResume", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityPause(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityPause", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityStop(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityStop", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Context produced by the core, or baseContext unchanged if any step fails.
     */
    public static Context onActivityAttachBaseContext(Context baseContext) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);
            // The core method takes a Context and a boolean, and true is always passed. Its return
            // value replaces baseContext, so a null return from the core is returned as null; only
            // an exception leaves the original context.
            Method mMethod = BranelinSDKCore.class.getMethod("attachBaseContext", Context.class , boolean.class);
            if (mMethod != null){
                baseContext = (Context) mMethod.invoke(BranelinSDKCore.class.cast(core_object),baseContext, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseContext;
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityNewIntent",Activity.class,Intent.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object), activity, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invoke boxes requestCode and resultCode to Integer and unboxes them for the core's int
     * parameters.
     */
    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityResult", Activity.class ,int.class, int.class, Intent.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the core's onActivityBackPressed; it returns nothing, so this hook cannot report
     * whether the core handled the press.
     */
    public static void onActivityBackPress(Activity activity) {
        Object core_object = null;
        try {
            Method mObjectMethod = BranelinSDKCore.class.getMethod("getInstance");
            core_object = mObjectMethod.invoke(BranelinSDKCore.class);

            Method mMethod = BranelinSDKCore.class.getMethod("onActivityBackPressed", Activity.class);
            if (mMethod != null){
                mMethod.invoke(BranelinSDKCore.class.cast(core_object),activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
