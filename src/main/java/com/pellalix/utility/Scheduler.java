package com.pellalix.utility;

import android.os.Handler;
import android.os.Looper;

public final class Scheduler
{
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs at once when already on the main thread, otherwise posts to it.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}
}
