/*
 * Asks for write-storage permission from a short-lived activity and reports the answer to
 * LogMonitorService by broadcast, so the service can start saving.
 */
package com.valderia.core.func.test_tool.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.ui.ToastUtil;

import androidx.annotation.Nullable;

public class CrashPermissionGrantActivity extends Activity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PermissionFactory.create(this,
				new PermissionPurposeBean[]{new PermissionPurposeBean(getString(R.string.mobile_permission_for_save_log), "android.permission.WRITE_EXTERNAL_STORAGE")})
				.askPermission(this, new IPermRequestCallBackExt() {
					@Override
					public void onCancel() {
						// No broadcast is sent on cancel, so LogMonitorService's receiver does not
						// start a save from here.
						ToastUtil.center(getResources().getString(R.string.mobile_log_handle_no_permission_tip), getApplicationContext());
						finish();
					}

					@Override
					public void onFinishPermissionAsk() {
						// Runs once the request has been answered; the type extra test_tool_grant
						// makes LogMonitorService's receiver call stopAndWrite, which saves and
						// uploads the collected log.
						Intent intent = new Intent("com.zbm.test_tool.action_finish_receiver");
						intent.putExtra("type", "test_tool_grant");
						sendBroadcast(intent);
						finish();
					}
				});
	}
}
