/*
 * Runs log collection from the app side as a lazily created singleton. registerLifecycle tracks
 * resumed activities and, while notifications are enabled, starts and binds LogMonitorService and
 * installs a crash handler. writeLog timestamps lines and sends them over the bound interface,
 * holding them in pendingLogs until the connection exists. Stopping, whether from stopCollectNow,
 * setState or a crash, goes through requestStoragePermission or straight to finishCollect, which
 * asks the service to save; the service's onFinish callback then unbinds and stops it through
 * releaseService.
 */
package com.valderia.core.func.test_tool.inner;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.ui.FloatingPanel;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

public class JDTestHelperDelegate {
	/**
	 * ui process lifecycle monitoring
	 */
	private static final List<String> activityNames = new ArrayList<>();
	/**
	 * log directory
	 */
	private final String logDirPath =
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
					File.separator + "arerepus";
	private volatile boolean firstRun = true;
	/**
	 * Current state; leaving state 0 saves the collected log
	 */
	private volatile int state = -2;
	/**
	 * hold the crash
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
			LogUtil.e(JDTestHelper.TAG, "uncaughtException:" + e);
			// Sends the buffered lines first, so the crash marker comes after everything logged
			// before it.
			flushPendingLogs();
			try {
				logService.sendLogContent("\n------begin of crash------\n");
				logService.sendLogContent(stackTraceToString(e));
				// Below Android 10 the storage permission is requested from an activity
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					logService.checkPermissionWithCrash();
				} else {
					finishCollect(getTopActivity().getApplicationContext());
				}
			} catch (Exception ex) {
				LogUtil.e(JDTestHelper.TAG, "uncaughtException error:" + ex);
			}
			// Passing the crash on to the previous handler keeps the platform's normal crash
			// handling.
			if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
		}
	};
	/**
	 * the default crash-hold
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * service state
	 */
	private volatile boolean bound;
	/**
	 * Whether to pop up the Settings-Notification prompt
	 */
	private boolean showSettingsPrompt = true;
	/**
	 * service-connection
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bound = true;
			// Once this is set, writeLog sends directly instead of buffering, and flushPendingLogs
			// can drain pendingLogs.
			logService = ILogContentInterface.Stub.asInterface(service);
			try {
				logService.registerCallback(new ILogContentCallback.Stub() {
					@Override
					public void onFail(String errorMessage) throws RemoteException {
						FloatingPanel.removeLoadingMask();
					}

					@Override
					public void onFinish() throws RemoteException {
						// The service reports onFinish after a save or a task removal; releasing
						// here unbinds and stops it.
						releaseService();
					}

					@Override
					public void onStopCollectLog() throws RemoteException {
						// A test_tool_stop broadcast ends up here, so the stop and the permission
						// request run on the app side, where topActivity is known.
						stopCollectNow();
						FloatingPanel.showLoadingMask();
					}

					@Override
					public void onSuccess() throws RemoteException {
						FloatingPanel.removeLoadingMask();
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
		}
	};
	/**
	 * remote log service
	 */
	private ILogContentInterface logService;
	/**
	 * Log lines buffered until the service is connected
	 */
	private final Set<String> pendingLogs = new CopyOnWriteArraySet<>();
	/**
	 * log time format
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());

	private void releaseService() {
		try {
			Log.i(JDTestHelper.TAG, "release---close service---isBound:" + bound);
			if (bound) {
				// Unbinding only while bound avoids the exception unbindService throws for a
				// connection it does not know; the service is stopped either way.
				ApplicationContextHolder.get().unbindService(serviceConnection);
			}
			ApplicationContextHolder.get().stopService(new Intent(ApplicationContextHolder.get(), LogMonitorService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * hook crash-handler
	 */
	private void hookCrashHandler() {
		// startLogService calls this on every resume; without this guard, defaultHandler would
		// become crashHandler itself and a crash would recurse.
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) return;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public void stopCollectNow() {
		try {
			// You can config the SDK's log print switch here
			LogUtil.setLevel(2);
			LogUtil.setLogInFile(false);
			// The debug-log switch is found by class name through reflection, so if that class is
			// missing the exception is only logged and stopping continues.
			Class.forName("com.branelin.BraneLinSDK").getMethod("showDebugLog", boolean.class).invoke(null, false);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(JDTestHelper.TAG, "stopCollectLogNow---error:" + e);
		}
		Log.i(JDTestHelper.TAG, "stopCollectLogNow");
		requestStoragePermission(getTopActivity());
	}

	/**
	 * The single instance of the JDTestHelperDelegate is supplied
	 *
	 * @return JDTestHelperDelegate
	 */
	public static JDTestHelperDelegate getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Holder of the lazily created instance
	 */
	private static class InstanceHolder {
		/**
		 * Created on first access to InstanceHolder; JVM class initialisation makes this
		 * thread-safe without locking.
		 */
		static JDTestHelperDelegate instance = new JDTestHelperDelegate();
	}

	/**
	 * private constructor
	 */
	private JDTestHelperDelegate() {
	}

	private void startLogService(Context context) {
		Intent intent = new Intent(context, LogMonitorService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a background start must use startForegroundService; binding right
			// after gives serviceConnection the logService.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		hookCrashHandler();
	}

	/**
	 * The activity resumed most recently; pausing does not clear it, and it is cleared only when
	 * every created activity has been destroyed.
	 */
	private static Activity topActivity = null;

	public static Activity getTopActivity() {
		return topActivity;
	}

	public void registerLifecycle(Context context) {
		// You can config the SDK's log print switch here
		LogUtil.setLevel(0);
		// Sets logging to level 0 with file output and turns on the debug-log switch found by
		// reflection; stopCollectNow reverses all three.
		LogUtil.setLogInFile(true);
		try {
			Class.forName("com.branelin.BraneLinSDK").getMethod("showDebugLog", boolean.class).invoke(null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Context finalContext = context;
		((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
				activityNames.add(activity.getClass().getName());
			}

			@Override
			public void onActivityStarted(@NonNull Activity activity) {
				LogUtil.d(JDTestHelper.TAG, "JDTestHelper---onActivityStarted:" + activity.getClass().getName());
			}

			@Override
			public void onActivityResumed(@NonNull Activity activity) {
				topActivity = activity;
				LogUtil.d(JDTestHelper.TAG, "JDTestHelper---onActivityResumed:" + activity.getClass().getName());
				// Every resume with notifications enabled starts and binds the service again.
				// Otherwise the settings screen opens on the first such resume only, and later
				// resumes show a toast.
				if (NotificationManagerCompat.from(finalContext).areNotificationsEnabled()) {
					startLogService(finalContext);
				} else if (showSettingsPrompt) {
					showSettingsPrompt = false;
					NotificationUtils.openSystemNotificationSetting(finalContext);
				} else {
					ToastUtil.center(finalContext.getResources().getString(R.string.mobile_log_handle_open_notification), finalContext);
				}
			}

			@Override
			public void onActivityPaused(@NonNull Activity activity) {
				LogUtil.d(JDTestHelper.TAG, "JDTestHelper---onActivityPaused:" + activity.getClass().getName());
			}

			@Override
			public void onActivityStopped(@NonNull Activity activity) {
				LogUtil.d(JDTestHelper.TAG, "JDTestHelper---onActivityStopped:" + activity.getClass().getName());
			}

			@Override
			public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(@NonNull Activity activity) {
				LogUtil.d(JDTestHelper.TAG, "JDTestHelper---onActivityDestroyed:" + activity.getClass().getName());
				// remove drops one matching name, so two live instances of the same class need two
				// destroys before topActivity is cleared.
				activityNames.remove(activity.getClass().getName());
				if (activityNames.size() == 0) {
					topActivity = null;
				}
			}
		});
	}

	public void finishCollect(Context context) {
		try {
			Log.i(JDTestHelper.TAG, "finishCollectByRemote");
			// Needs logService to be connected; only RemoteException is caught here and reported
			// by toast.
			logService.finishCollectLog();
		} catch (RemoteException e) {
			ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---stopCollectAndExecuteWrite---error:" + e, context.getApplicationContext());
		}
	}

	private void flushPendingLogs() {
		try {
			// It is possible that the current logService has not been instantiated yet
			if (logService == null) {
				try {
					// Gives onServiceConnected one second to arrive; if the service is still
					// missing, the buffered lines stay in pendingLogs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (logService == null) return;
			// Perform cache log
			for (String cacheLog : pendingLogs) {
				logService.sendLogContent(cacheLog);
			}
			pendingLogs.clear();
		} catch (Exception e) {
			ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + e, ApplicationContextHolder.get());
		}
	}

	public void setState(int state) {
		// Checks the old value: leaving state 0, or setting 0 again, requests storage permission
		// and so leads to the save.
		if (this.state == 0) {
			requestStoragePermission(getTopActivity());
		}
		this.firstRun = false;
		this.state = state;
	}

	public String getLogDirPath() {
		return logDirPath;
	}

	public void writeLog(String message, boolean printTime) {
		String content;
		if (printTime) {
			// SimpleDateFormat is not thread-safe, so the shared formatter is used under its own
			// lock.
			synchronized (timeFormat) {
				// With printTime, the message hello becomes a newline, the time as
				// yyyy-MM-dd_HH_mm_ss_SSS, a colon, a space and hello; without it, just a newline
				// and hello.
				content = String.format("\n%s: %s", timeFormat.format(new Date()), message);
			}
		} else {
			content = String.format("\n%s", message);
		}
		if (logService == null) {
			// pendingLogs is a set, so a line identical to one already buffered is kept only once.
			pendingLogs.add(content);
			return;
		}
		try {
			// Buffered lines go out first and in insertion order, so they stay ahead of this line.
			for (String cacheLog : pendingLogs) {
				logService.sendLogContent(cacheLog);
			}
			pendingLogs.clear();
			Log.i(JDTestHelper.TAG, "executeWrite---sendLogContent");
			logService.sendLogContent(content);
		} catch (RemoteException e) {
			ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + content, ApplicationContextHolder.get());
		}
	}

	private void requestStoragePermission(Context context) {
		// Above Android 10 the save runs without asking. On 10 and below, the write-storage
		// permission is requested first, and finishCollect runs once it is answered.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			finishCollect(context.getApplicationContext());
		} else {
			PermissionFactory.create(context,
					new PermissionPurposeBean[]{new PermissionPurposeBean(context.getResources().getString(R.string.mobile_permission_for_save_log), "android.permission.WRITE_EXTERNAL_STORAGE")})
					.askPermission(context, new IPermRequestCallBackExt() {
						@Override
						public void onCancel() {
							ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_no_permission_tip),
									context.getApplicationContext());
							// A refusal clears the loading mask and shows the panel again without
							// starting a save.
							FloatingPanel.removeLoadingMask();
							JDTestHelper.showPanel();
						}

						@Override
						public void onFinishPermissionAsk() {
							finishCollect(context.getApplicationContext());
						}
					});
		}
	}

	private void queuePendingLog(String content) {
		content = String.format("\n%s", content);
		pendingLogs.add(content);
	}

	private String stackTraceToString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		try {
			t.printStackTrace(pw);
			return sw.toString();
		} finally {
			pw.close();
		}
	}
}
