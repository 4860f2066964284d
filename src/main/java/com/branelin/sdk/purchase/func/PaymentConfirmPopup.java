/*
 * Confirmation popup with confirm and question buttons, both found by resource name at runtime.
 * Confirm calls the listener's onConfirm and then closes with dismissNoFallback; the question
 * button closes with the plain dismiss.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.sdk.special_popup.BasePopup;

public class PaymentConfirmPopup extends BasePopup {
    @Override
    public void initView(View rootView) {
        rootView.findViewById(ResourceUtil.getResourceViewID(ApplicationContextHolder.get(), "btn_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast matches the constructor's OnConfirmListener parameter; a null
                        // listener skips the callback, but the popup still closes.
                        if (listener != null) {
                            ((OnConfirmListener) listener).onConfirm();
                        }
                        dismissNoFallback();
                    }
                });
        rootView.findViewById(ResourceUtil.getResourceViewID(ApplicationContextHolder.get(), "btn_question"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    public PaymentConfirmPopup(Activity context, OnConfirmListener listener) {
        super(context, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return ReflectUtil.getBaseViewLayoutId(context, "payment_confirm");
    }


    /**
     * Extends OnDismissListener so that one object can be passed to BasePopup and also receive the
     * confirm call.
     */
    public interface OnConfirmListener extends OnDismissListener {
        void onConfirm();
    }
}
