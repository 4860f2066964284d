/*
 * Base for linkage targets. A subclass reports through canJumpToTarget whether the target app can
 * be opened, and overrides launchLinkageNative to open it. The override must call the super method
 * so the shared jump analytics event is still recorded.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

import androidx.annotation.CallSuper;

public abstract class BaseLinkagePurchase {

    public abstract boolean canJumpToTarget();

    /**
     * 调用原生游戏界面
     */
    @CallSuper
    public void launchLinkageNative(Context context, String info) {

        //联运统计
        JMData.onEvent("jump_to_linkage", null);
    }

    /**
     * 检查应用是否安装
     */
    protected boolean checkLinkageClientInstalled(String pkgName) {
        // A null or empty package name skips the lookup and returns false. A lookup exception,
        // such as the package not being found, is logged and also returns false.
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageInfo packageInfo = ApplicationContextHolder.get().getPackageManager().getPackageInfo(pkgName, 0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(pkgName + " isInstalled = false");
            }
        }
        return false;
    }
}
