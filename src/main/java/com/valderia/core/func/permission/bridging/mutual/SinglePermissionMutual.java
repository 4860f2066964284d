/*
 * Single-shot mutual: it marks its config as non-looping and delegates showView to the action. A
 * refused permission then ends the request with onCancel or onFinishPermissionAsk.
 */
package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermissionAction;

public class SinglePermissionMutual extends BasePermissionMutual {


    public SinglePermissionMutual(IPermissionAction action, PermissionPurposeBean[] beans) {
        super(action, beans);
        getConfig().setLoop(false);
    }

    @Override
    public void showView(Context context, IPermRequestCallBack callBack) {
        action.askPermission(context, callBack);
    }
}
