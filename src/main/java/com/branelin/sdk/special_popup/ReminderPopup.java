/*
 * Shows a reminder layout whose confirm button closes it. The layout id is looked up by the name
 * popup_reminder through ReflectUtil, and PopupManager builds it with a null listener, so
 * dismissing notifies no one.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.sdk.R;

public class ReminderPopup extends BasePopup {

    @Override
    public int getPopupLayoutId(Activity activity) {
        return ReflectUtil.getBaseViewLayoutId(activity, "popup_reminder");
    }

    @Override
    public void initView(View childView) {
        TextView tvConfirm = childView.findViewById(R.id.btn_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ReminderPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

}
