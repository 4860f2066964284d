/*
 * Popup that shows the bundled loading layout and wires none of its views, so any dismissal has to
 * come from the code that holds it.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;

import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

public class MaskedPopup extends BasePopup {
    public MaskedPopup(Activity context, OnDismissListener listener) {
        super(context, listener);
    }

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.branelin_activity_loading_view;
    }

    @Override
    public void initView(View rootView) {

    }
}
