/*
 * Confirmation dialog shown after an activation code passes verification. Showing it logs a show
 * event. Its confirm button logs a click event and dismisses it, leaving any follow-up to the
 * dismiss listener passed to the constructor.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * 激活码验证成功提示框
 */
public class ActiveCodeVerifySuccessPopup extends BasePopup {

    public ActiveCodeVerifySuccessPopup(Activity context, OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_active_code_verify_success;
    }

    @Override
    public void initView(View parentView) {
        Button btnConfirm = parentView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_validation_confirm",null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show, once per show call.
        BranelinSDKEvents.logCustomEvent("show_validation_success",null);
    }
}
