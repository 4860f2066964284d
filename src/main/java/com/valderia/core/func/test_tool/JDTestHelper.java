/*
 * Turns the test tool on only if the log directory already exists: init then sets canPrint and
 * registers lifecycle tracking, and until that happens showPanel and writeLogToFile do nothing.
 */
package com.valderia.core.func.test_tool;

import android.content.Context;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.ui.FloatingPanel;

import java.io.File;

public class JDTestHelper {
	public static final String TAG = "test_tool";
	/**
	 * Only init sets this, and it is volatile so callers on other threads see the true value.
	 */
	private static volatile boolean canPrint = false;

	/**
	 * Enables the tool when the log directory exists
	 */
	public static void init(Context context) {
		File file = new File(JDTestHelperDelegate.getInstance().getLogDirPath());
		if (file.exists()) {
			canPrint = true;
			JDTestHelperDelegate.getInstance().registerLifecycle(context);
		}
	}

	/**
	 * show panel
	 */
	public static void showPanel() {
		if (canPrint) {
			FloatingPanel.show(JDTestHelperDelegate.getTopActivity());
		}
	}

	public static void writeLogToFile(String message) {
		if (canPrint) {
			JDTestHelperDelegate.getInstance().writeLog(message, true);
		}
	}
}
