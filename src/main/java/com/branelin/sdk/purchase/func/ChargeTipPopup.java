package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

/**
 * Tells a minor that the purchase was refused by the recharge limits. Closing it in any way
 * notifies the listener, which ends the payment.
 */
public class ChargeTipPopup extends BasePopup {

    public ChargeTipPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return ReflectUtil.getBaseViewLayoutId(context, "popup_reminder");
    }

    @Override
    public void initView(View rootView) {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(close);
        rootView.findViewById(R.id.imageView).setOnClickListener(close);
    }

    public void updateTip(String tip) {
        ((TextView) getView().findViewById(R.id.textView4)).setText(tip);
    }
}
