/*
 * Tip dialog shown after an activation-code check fails. The caller sets the text with
 * setFailedTip and then calls show, which logs a show event. The back button logs a click event
 * and dismisses the dialog.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * 激活码验证失败提示框
 */
public class ActiveCodeVerifyFailedPopup extends BasePopup {

    private TextView mTextTipContent;

    private String mFailedTip;

    public ActiveCodeVerifyFailedPopup(Activity context, OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_active_code_verify_failed;
    }

    @Override
    public void initView(View parentView) {
        mTextTipContent = parentView.findViewById(R.id.tv_tip_content);
        // The tip may be set before the view exists, so it is applied here if it is already there.
        if(mFailedTip != null){
            mTextTipContent.setText(mFailedTip);
        }
        Button btnBack = parentView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_validation_back",null);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Re-applied on every show so that a reused popup displays the latest tip, even one set
        // after the view was built.
        if(mTextTipContent != null && mFailedTip != null){
            mTextTipContent.setText(mFailedTip);
        }
        BranelinSDKEvents.logCustomEvent("show_validation_fail",null);
    }

    /**
     * 设置验证失败的提示语
     */
    public void setFailedTip(String failedTip){
        mFailedTip = failedTip;
    }
}
