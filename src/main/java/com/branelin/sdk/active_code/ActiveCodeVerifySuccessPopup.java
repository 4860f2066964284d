/*
 * Shows an activation-code success message; each show logs show_validation_success after
 * super.show(), and the confirm button logs click_validation_confirm and then dismisses, leaving
 * any follow-up to the OnDismissListener given to the constructor.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

@Deprecated
public class ActiveCodeVerifySuccessPopup extends BasePopup {

    /**
     * The listener goes straight to BasePopup; TestNoticePopup uses it to pass the verified code
     * on.
     */
    public ActiveCodeVerifySuccessPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_active_code_verify_success;
    }

    @Override
    public void initView(View view) {
        Button buttonConfirm = view.findViewById(R.id.btn_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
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
        BranelinSDKEvents.logCustomEvent("show_validation_success",null);
    }
}
