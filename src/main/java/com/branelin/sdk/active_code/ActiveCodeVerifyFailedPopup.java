/*
 * Shows an activation-code failure tip with a back button that logs click_validation_back and
 * dismisses the popup. The tip is kept in mFailedTip and applied in two places: initView writes it
 * when the view is bound, and show writes it again after super.show(), so a tip set by
 * setFailedTip before a repeated show replaces the previous text. Each show also logs
 * show_validation_fail.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

@Deprecated
public class ActiveCodeVerifyFailedPopup extends BasePopup {

    private String mFailedTip;    //失败提示

    private TextView mTextTipContent;

    public ActiveCodeVerifyFailedPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_active_code_verify_failed;
    }

    @Override
    public void initView(View view) {
        mTextTipContent = view.findViewById(R.id.tv_tip_content);
        if (mFailedTip != null) {
            mTextTipContent.setText(mFailedTip);
        }
        Button buttonBack = view.findViewById(R.id.btn_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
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
        if (mTextTipContent != null && mFailedTip != null) {
            mTextTipContent.setText(mFailedTip);
        }
        BranelinSDKEvents.logCustomEvent("show_validation_fail",null);
    }

    public void setFailedTip(String failedTip) {
        mFailedTip = failedTip;
    }
}
