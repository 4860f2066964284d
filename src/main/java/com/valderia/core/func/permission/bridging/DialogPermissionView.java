/*
 * Shows an alert dialog that explains why the mutual's permissions are needed, then acts on the
 * user's choice. The title, message and button labels come from the mutual's beans and string
 * resources. In loop mode the allow button requests the permissions, and on denial it starts a new
 * loop mutual over the same beans, so the prompt repeats. In single mode a denial ends the
 * request. Refuse ends the request in both modes, calling onCancel for extended callbacks and
 * onFinishPermissionAsk otherwise.
 */
package com.valderia.core.func.permission.bridging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.LoopPermissionMutual;
import com.valderia.core.func.permission.inner.PermissionRequester;
import com.valderia.core.func.permission.inner.PermissionUtil;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.app.ResourceUtil;

import java.util.List;

public class DialogPermissionView extends AbstractPermissionView {
    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {
        // 是否是循环弹权限框
        final boolean isLoopMutual = getMutual() instanceof LoopPermissionMutual;

        PermissionPurposeBean[] reqPermBeans = getMutual().getBeans();
        String title = PermissionUtil.buildTitle(context, reqPermBeans);
        String message = PermissionUtil.buildPurposeMessage(context, reqPermBeans);

        String allowText = ResourceUtil.getResourceString(context, "mobile_permission_allow");
        String refuseText = ResourceUtil.getResourceString(context, "mobile_permission_refuse");

        // The two branches differ only in the allow listener: PositiveClickListener retries on
        // denial instead of reporting cancel.
        if (isLoopMutual) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(allowText, new PositiveClickListener(this, context, callBack));
            // Consuming every key, including back, together with setCancelable(false), leaves the
            // two buttons as the only way to close the dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 拦截所有按键，只能点击按钮关闭
                    return true;
                }
            }).setCancelable(false);
            builder.setNegativeButton(refuseText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both modes use the same fallback: onCancel when the callback supports it,
                    // onFinishPermissionAsk otherwise.
                    if (callBack instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callBack).onCancel();
                    } else {
                        callBack.onFinishPermissionAsk();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Called after show() so it acts on the dialog as displayed.
            PermissionUtil.fixDialogSingleLine(context, dialog);
        } else {
            // 弹出提示框
            Dialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The context is cast to Activity, so this view needs an Activity
                            // context. A plain Context throws ClassCastException when allow is
                            // tapped.
                            PermissionRequester.requestPermissions((Activity) context, new PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    callBack.onFinishPermissionAsk();
                                }

                                @Override
                                public void onDenied(List<String> deniedList) {
                                    // Any onDenied result ends the request here instead of
                                    // retrying.
                                    if (callBack instanceof IPermRequestCallBackExt) {
                                        ((IPermRequestCallBackExt) callBack).onCancel();
                                    } else {
                                        callBack.onFinishPermissionAsk();
                                    }
                                }
                            }, getMutual().getBeans());
                        }
                    })
                    .setNegativeButton(refuseText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack instanceof IPermRequestCallBackExt) {
                                ((IPermRequestCallBackExt) callBack).onCancel();
                            } else {
                                callBack.onFinishPermissionAsk();
                            }
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;// 拦截所有按键，只能点击按钮关闭
                        }
                    }).setCancelable(false)
                    .create();
            dialog.show();
            PermissionUtil.fixDialogSingleLine(context, dialog);
        }

    }

    /**
     * Allow listener for loop mode. It keeps the view, context and callback so the nested retry
     * callback can reach them once the permission result arrives.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener{

        final DialogPermissionView outerView;
        final Context context;
        final IPermRequestCallBack callBack;

        PositiveClickListener(DialogPermissionView outerView, Context context, IPermRequestCallBack callBack) {
            this.outerView = outerView;
            this.context = context;
            this.callBack = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Requests the beans from the view's current mutual, read at click time.
            PermissionRequester.requestPermissions((Activity) context, new RetryPermissionCallBack(this), outerView.getMutual().getBeans());
        }

        /**
         * Result handler for loop mode: a grant finishes the request and a denial restarts the
         * loop.
         */
        class RetryPermissionCallBack implements PermissionCallBack {

            final PositiveClickListener listener;

            RetryPermissionCallBack(PositiveClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onGranted() {
                listener.callBack.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                // A fresh loop mutual is built from the same beans and entered through
                // loopRequestPermission. That path skips askPermission's one-second duplicate
                // guard and its counter reset, and shows the prompt again if permissions are still
                // missing.
                PermissionFactory.createLoopMutual(listener.context, listener.outerView.getMutual().getBeans())
                        .loopRequestPermission(listener.context, listener.callBack);
            }

        }

    }
}
