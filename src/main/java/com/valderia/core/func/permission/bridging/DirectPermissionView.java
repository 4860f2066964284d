/*
 * Skips any explanation and asks the system for the mutual's permissions directly. A grant
 * finishes the request, and a denial falls back to the looping flow.
 */
package com.valderia.core.func.permission.bridging;

import android.app.Activity;
import android.content.Context;

import config.PermissionConfig;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.inner.PermissionRequester;
import com.valderia.core.func.permission.inner.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.List;

public class DirectPermissionView extends AbstractPermissionView {

    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {
        final PermissionConfig config = getMutual().getConfig();
        // Needs an Activity context because of the cast.
        PermissionRequester.requestPermissions((Activity) context, new PermissionCallBack() {
            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                // Stored before the loop mutual is built, because the BasePermissionMutual
                // constructor reads PermissionUtil.getCurrentFragment and creates a new config
                // only when that returns null.
                PermissionUtil.setCurrentFragment(config);
                PermissionFactory.createLoopMutual(context, getMutual().getBeans())
                        .loopRequestPermission(context, callBack);
            }
        }, getMutual().getBeans());
    }

}
