/*
 * Repeats the last linkage jump using the JSON saved under "launch_extra_json". It passes
 * disLaunch true so that value is not rewritten, then finishes at once without showing a layout.
 */
package com.branelin.sdk.purchase.linkage;

import android.app.Activity;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import androidx.annotation.Nullable;

/**
 * 用保存的参数重新发起联运跳转
 */
public class LinkageTransActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extraJson = PreferencesUtil.getString(this, "launch_extra_json");
        LogUtil.i("LinkageTransActivity---onCreate:" + extraJson);
        LinkagePurchaseManager.getInstance().launchLinkage(this, extraJson, true);
        this.finish();
    }
}
