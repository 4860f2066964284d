/*
 * Gathers log lines sent over a bound AIDL interface and passes them to LogUploadManager, which is
 * started in onCreate and released in onDestroy. Clients push lines with sendLogContent and
 * register one callback. A stop, from either finishCollectLog or a test_tool_grant broadcast, sets
 * stopping and calls saveAndUpload, whose results go back to the client as onSuccess, onFail and
 * onFinish. A test_tool_stop broadcast instead asks the client to start stopping, and removing the
 * task only reports onFinish.
 */
package com.valderia.core.func.test_tool.component;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.inner.LogUploadManager;
import com.valderia.core.utils.ui.ToastUtil;
import com.safedk.android.utils.Logger;

import androidx.annotation.Nullable;

/**
 * 日志采集服务
 */
public class LogMonitorService extends Service {
	/**
	 * Set once collection stops; later log lines are dropped
	 */
	private volatile boolean stopping;
	private final Binder binder = new ILogContentInterface.Stub() {
		@Override
		public void checkPermissionWithCrash() {
			// An exception occurred and a dialog box should be popped up to prompt the user
			Intent intent = new Intent(LogMonitorService.this, CrashPermissionGrantActivity.class);
			// A service is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startServiceActivity(LogMonitorService.this, intent);
		}

		@Override
		public void finishCollectLog() {
			// Leaves foreground state and removes its notification before the save begins.
			stopForeground(true);
			stopAndWrite();
		}

		public static void startServiceActivity(Service service, Intent intent) {
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Service;->startActivity(Landroid/content/Intent;)V");
			if (intent == null) return;
			service.startActivity(intent);
		}

		@Override
		public String getLogContent() {
			return null;
		}

		@Override
		public void registerCallback(ILogContentCallback callback) {
			// Only the latest registration is kept, so a second client replaces the first.
			LogMonitorService.this.callback = callback;
		}

		@Override
		public void sendLogContent(String line) {
			appendLog(line);
		}
	};

	/**
	 * Handles the permission-granted and stop broadcasts
	 */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			Log.i("test_tool", "onReceive---type:" + type);
			// Types not listed here fall through with no effect.
			switch (type) {
				case "test_tool_grant":
					stopAndWrite();
					break;
				case "test_tool_stop":
					// Sends the stop back to the client, whose callback runs stopCollectNow and
					// shows the loading mask; if no client has registered, the broadcast is
					// ignored.
					if (callback != null) {
						try {
							callback.onStopCollectLog();
						} catch (RemoteException e) {
							Log.i("test_tool", LogMonitorService.class.getName() + "---onReceive---stop error");
						}
					}
					break;
			}
		}
	};

	private volatile ILogContentCallback callback;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUploadManager.getInstance().start(this);
		Log.i("test_tool", LogMonitorService.class.getName() + "---onCreate");
		registerReceiver(finishReceiver, new IntentFilter("com.zbm.test_tool.action_finish_receiver"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("test_tool", LogMonitorService.class.getName() + "---onDestroy");
		LogUploadManager.getInstance().release();
		unregisterReceiver(finishReceiver);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.d("test_tool", "onTaskRemoved");
		// Removing the task does not save anything; it only tells the client to finish, and the
		// client then unbinds and stops this service.
		notifyFinish();
	}

	private void showSaveSuccess() {
		ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_succ_title), LogMonitorService.this);
		if (callback != null) {
			try {
				callback.onSuccess();
			} catch (RemoteException e) {
				// A DeadObjectException means the client's binder is gone, so no one is left to
				// tell and the toast is skipped; other remote errors are shown.
				if (e.getClass().getName().contains("DeadObject")) return;
				ToastUtil.center("onSuccess---remote error:" + e, LogMonitorService.this);
			}
		}
	}

	private void stopAndWrite() {
		Log.d(JDTestHelperDelegate.class.getName(), "stopCollectAndExecuteWrite");
		// Set before saving so appendLog stops feeding LogUploadManager while the log is written;
		// nothing in this class resets it.
		stopping = true;
		LogUploadManager.getInstance().saveAndUpload(this, new LogUploadManager.UploadCallback() {
			@Override
			public void onError(Exception e) {
				showSaveError(e);
			}

			@Override
			public void onFinish() {
				notifyFinish();
			}

			@Override
			public void onSuccess() {
				showSaveSuccess();
			}
		});
	}

	public void appendLog(String line) {
		// Lines that arrive after stopAndWrite are dropped instead of being added to a log that is
		// already being saved.
		if (stopping) return;
		LogUploadManager.getInstance().addLog(line);
	}

	private void showSaveError(Exception e) {
		ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_fail_title), this);
		if (callback != null) {
			try {
				callback.onFail(e.toString());
			} catch (RemoteException e1) {
				if (e1.getClass().getName().contains("DeadObject")) return;
				ToastUtil.center("onFail---remote error:" + e1, LogMonitorService.this);
			}
		}
	}

	private void notifyFinish() {
		if (callback != null) {
			try {
				callback.onFinish();
			} catch (RemoteException e) {
				if (e.getClass().getName().contains("DeadObject")) return;
				ToastUtil.center("onFinish---remote error:" + e, LogMonitorService.this);
			}
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("test_tool", LogMonitorService.class.getName() + "---onStartCommand");
		// If the process is killed, the system recreates the service and delivers the last start
		// intent again.
		return START_REDELIVER_INTENT;
	}
}
