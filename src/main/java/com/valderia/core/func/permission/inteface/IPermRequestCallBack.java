/*
 * One-method callback passed to IPermissionAction and run when asking ends.
 */
package com.valderia.core.func.permission.inteface;

import com.IPublic;

public interface IPermRequestCallBack extends IPublic {
    void onFinishPermissionAsk();
}
