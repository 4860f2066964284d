/*
 * Gates Android log output by a static level, prefixes tags, and can mirror each printed line to a
 * file through a helper looked up by reflection. Each d, i and e call prints only when its level
 * constant is at least logLevel; the default is the error level, so only e output appears until
 * setLevel(Log_Level_Info) lets all three through. printJson draws its bordered output through d,
 * so it is visible only at debug level or lower. getErrorDetail turns a Throwable's stack into
 * text for the Throwable overloads of e.
 */
package com.valderia.core.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUtil {

    private LogUtil() {}

    public static final int Log_Level_Info = 0;
    public static final int Log_Level_Debug = 1;
    public static final int Log_Level_Error = 2;

    /**
     * setLevel accepts any int; a value above 2 silences all output, errors included.
     */
    private static int logLevel = Log_Level_Error;
    /**
     * When true, each printed line is also handed to writeIntoFile; lines filtered out by level
     * are never written.
     */
    private static boolean logInFile = false;

    /**
     * Base of every tag, which becomes base-subtag, e.g. sharesdk-core when no subtag is given.
     */
    private static String tag = "sharesdk";
    /**
     * Filled on the first successful lookup and reused afterwards.
     */
    private static Method writeLogMethod;

    public static int getLogLevel() {
        return logLevel;
    }
    /**
     * A null or empty value leaves the current base tag in place.
     */
    public static void setTag(String tag) {
        if (tag != null && tag.length() > 0) {
            LogUtil.tag = tag;
        }
    }

    public static void setLevel(int lvl) {
        LogUtil.logLevel = lvl;
    }

    public static void setLogInFile(boolean enable) {
        logInFile = enable;
    }

    private static void printBorder(boolean top) {
        printBorder(null, top);
    }

    private static void printBorder(String tag, boolean top) {
        if (top) {
            d(tag,"\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        } else {
            d(tag,"\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }

    public static void d(String info) {
        d(null, info);
    }

    public static void d(String tag, String info) {
        if (Log_Level_Debug >= LogUtil.logLevel) {
            String tagStr = LogUtil.tag + "-" + (tag == null ? "core" : tag);
            Log.d(tagStr, info);
            if (logInFile) {
                writeIntoFile(tagStr + " d: " +info);
            }
        }
    }

    public static void e(String info) {
        e(null, info);
    }

    /**
     * A null info appears as info null in Logcat, while the file line shows the text null.
     */
    public static void e(String tag, String info) {
        if (Log_Level_Error >= LogUtil.logLevel) {
            String tagStr = LogUtil.tag + "-" + (tag == null ? "core" : tag);
            if (info != null) {
                Log.e(tagStr, info);
            } else {
                Log.e(tagStr, "info null");
            }
            if (logInFile) {
                writeIntoFile(tagStr + " e: " +info);
            }
        }
    }

    public static void i(String info) {
        i(null, info);
    }

    public static void i(String tag, String info) {
        if (Log_Level_Info >= LogUtil.logLevel) {
            String tagStr = LogUtil.tag + "-" + (tag == null ? "core" : tag);
            Log.i(tagStr, info);
            if (logInFile) {
                writeIntoFile(tagStr + " i: " +info);
            }
        }
    }

    /**
     * msg must be non-null: a null throws NullPointerException from startsWith, which the
     * JSONException catch does not cover. Text starting with { or [ is re-indented by 4 spaces;
     * anything else, or JSON that fails to parse, is printed as given.
     */
    public static void printJson(String tag, String head, String msg) {
        String message;

        try {
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(4);
            } else if (msg.startsWith("[")) {
                JSONArray jsonObject = new JSONArray(msg);
                message = jsonObject.toString(4);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }
        printBorder(tag, true);

        // The head becomes the first line inside the border, and the message is split on the
        // platform line separator so each line is logged by its own d call with the side-border
        // prefix.
        message = head + System.getProperty("line.separator") + message;
        String separator = System.getProperty("line.separator");
        Objects.requireNonNull(separator);
        String[] lines = message.split(separator);
        for (String line : lines) {
            d(tag,"\u2551 " + line);
        }
        printBorder(tag,false);
    }

    public static void printJson(String head, String msg) {
        printJson(null, head, msg);
    }

    /**
     * Resolves the writer class by name and invokes its static writeLogToFile(String) with a null
     * receiver. If the lookup fails, the field stays null, so the lookup is retried and fails
     * again on every call, each time printing a stack trace.
     */
    public static void writeIntoFile(String msg) {
        try {
            if (writeLogMethod == null) {
                writeLogMethod = Class.forName("com.valderia.core.func.test_tool.JDTestHelper").getMethod("writeLogToFile", String.class);
            }
            writeLogMethod.invoke(null, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the detail from getErrorDetail, or null when t is null, and logs through the
     * one-argument e under the default core subtag.
     */
    public static void e(String info, Throwable t) {
        if (t != null) {
            e(info + ": " + getErrorDetail(t));
        } else {
            e(info + ": null");
        }
    }

    public static void e(Throwable t) {
        e(getErrorDetail(t));
    }

    /**
     * Produces Caused By: plus the throwable's toString, then one line per frame such as
     * Foo.java(42):com.x.Foo:bar. For an InvocationTargetException it recursively appends the
     * wrapped exception's detail, so reflective failures show the real cause.
     */
    public static String getErrorDetail(Throwable t) {
        if (t == null) {
            return "Exception null";
        }
        StringBuilder ex = new StringBuilder("Caused By:");
        ex.append(t).append("\n");
        StackTraceElement[] elements = t.getStackTrace();
        for (StackTraceElement element : elements) {
            ex.append(element.getFileName()).append("(").append(element.getLineNumber()).append("):");
            ex.append(element.getClassName()).append(":");
            ex.append(element.getMethodName()).append("\n");
        }
        if (t instanceof InvocationTargetException) {
            ex.append(getErrorDetail(((InvocationTargetException) t).getTargetException()));
        }
        return ex.toString();
    }
}
