/*
 * Static logging wrappers that write under one shared tag only while isDebug is true; isDebug
 * starts false, so nothing is logged until some caller sets it.
 */
package com.pellalix.utility;

import android.util.Log;

public final class Debugger
{
	private final  static String LogTag = "NirvanaNative";
	public static boolean isDebug;
	public static void LogE(String Methodname) {
		if (isDebug) Log.e(LogTag, Methodname);
	}
	public static void LogW(String Methodname) {
		if (isDebug) Log.w(LogTag, Methodname);
	}
	public static void LogI(String Methodname) {
		if (isDebug) Log.i(LogTag, Methodname);
	}
	public static void LogD(String Methodname) {
		if (isDebug) Log.d(LogTag, Methodname);
	}
}
