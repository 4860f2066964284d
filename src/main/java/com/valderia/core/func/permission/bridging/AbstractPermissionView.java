/*
 * Base view that decides, each time the mutual delegates to it, whether to show the concrete
 * prompt, send the user to settings, or end the request. The mutual is injected through setMutual
 * by the BasePermissionMutual constructor and must be set before askPermission, which dereferences
 * it. Subclasses supply showView.
 */
package com.valderia.core.func.permission.bridging;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.bridging.mutual.LoopPermissionMutual;
import com.valderia.core.func.permission.inner.PermissionRequester;
import com.valderia.core.func.permission.inner.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.IPermissionAction;

public abstract class AbstractPermissionView implements IPermissionAction{
    
    private BasePermissionMutual mutual;

    @Override
    public void askPermission(Context context, IPermRequestCallBack callBack) {
        // When the beans have no refused permission, the subclass's own prompt runs.
        if (PermissionUtil.isNoneRefused(context, mutual.getBeans())){
            showView(context, callBack);
        } else {
            // 是否是循环弹权限框
            boolean isLoopMutual = mutual instanceof LoopPermissionMutual;
            // A refused permission in loop mode goes to the settings dialog. In single mode the
            // request ends instead.
            if (isLoopMutual) {
                PermissionRequester.showSettingDialog(context, getMutual(), callBack);
            } else {
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
            }
        }
    }

    public BasePermissionMutual getMutual() {
        return mutual;
    }

    @Override
    public void setMutual(BasePermissionMutual mutual) {
        this.mutual = mutual;
    }

}
