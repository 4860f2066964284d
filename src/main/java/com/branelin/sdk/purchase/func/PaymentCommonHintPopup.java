/*
 * Hint popup whose message and button text come from the caller. The constructor packs both
 * strings into a map for BasePopup under "mainContent" and "btnText". initView reads them back
 * from extraText by the same keys to fill the layout.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.sdk.R;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;

public class PaymentCommonHintPopup extends BasePopup {
    @Override
    public void initView(View rootView) {
        // These keys must match the ones the constructor puts; a key that does not match yields
        // null text.
        String mainContent = extraText.get("mainContent");
        String btnText = extraText.get("btnText");
        TextView tv_desc = (TextView) rootView.findViewById(R.id.textView4);
        tv_desc.setText(mainContent);
        TextView btn_confirm = (TextView) rootView.findViewById(R.id.btn_confirm);
        btn_confirm.setText(btnText);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button uses dismiss() while the close icon uses dismissNoFallback();
                // the two BasePopup paths are kept separate.
                dismiss();
            }
        });
        rootView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNoFallback();
            }
        });
    }

    public PaymentCommonHintPopup(Activity context, final String mainContent, final String btnText,
                                  OnDismissListener listener) {
        super(context, new HashMap<String, String>() {
            {
                put("mainContent", mainContent);
                put("btnText", btnText);
            }
        }, listener);
    }
    @Override
    public int getPopupLayoutId(Activity context) {
        // The layout is looked up by name at runtime rather than through R.
        return ReflectUtil.getBaseViewLayoutId(context, "popup_reminder");
    }
}
