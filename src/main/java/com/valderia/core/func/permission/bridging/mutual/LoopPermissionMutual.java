/*
 * Looping mutual: it marks its config as looping and delegates showView to the action. The
 * action's refusal path then opens the settings dialog instead of ending the request.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermissionAction;

public class LoopPermissionMutual extends BasePermissionMutual {

    public LoopPermissionMutual(IPermissionAction action, PermissionPurposeBean[] beans) {
        super(action, beans);
        getConfig().setLoop(true);
    }

    @Override
    public void showView(Context context, IPermRequestCallBack callBack) {
        action.askPermission(context, callBack);
    }
}
