/*
 * Contract for asking permissions or showing a view, each given a Context and an
 * IPermRequestCallBack, plus a setter for a BasePermissionMutual.
 */
package com.valderia.core.func.permission.inteface;

import android.content.Context;

import com.IPublic;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;

public interface IPermissionAction extends IPublic {
    void askPermission(Context context, IPermRequestCallBack callBack);

    void setMutual(BasePermissionMutual mutual);

    void showView(Context context, IPermRequestCallBack callBack);
}
