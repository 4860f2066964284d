package com.valderia.core.func.permission.inteface;

/**
 * Also told when the user cancels instead of granting.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
