/*
 * Spreads the typed code across four display boxes, highlights the filled ones, and starts the
 * mobile login whenever tv4 holds a non-blank character. The reply goes to AuthCodeLoginCallback,
 * which keeps this watcher so it can reach the ui and the chn_authcode view it later removes.
 */
package com.valderia.ui.chn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AuthCodeTextWatcher implements TextWatcher {
    final LoginAccountCenterUI ui;
    final TextView[] textViews;
    final TextView tv4;
    /**
     * One-element holder read as phone[0] on every change, so a number written into it after
     * construction is still the one sent.
     */
    final String[] phone;
    final View chn_authcode;

    AuthCodeTextWatcher(LoginAccountCenterUI ui, TextView[] textViews, TextView tv4, String[] phone, View chn_authcode) {
        this.ui = ui;
        this.textViews = textViews;
        this.tv4 = tv4;
        this.phone = phone;
        this.chn_authcode = chn_authcode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 补足空格后逐字符拆分，分别填入四个验证码格子
        String text = s + "     ";
        List<String> arr = Arrays.asList(text.split(""));
        String str = "";
        List list = new ArrayList(arr);
        // Drops a blank first entry, which covers a leading empty string from split; a leading
        // space typed by the user is dropped the same way.
        if (StringUtil.isBlank(((String) list.get(0)))) {
            list.remove(0);
        }

        // Every box is first reset to the grey border, and str collects the four box texts. For
        // example, input "12" gives boxes "1", "2", " ", " " and str "12  ". Input longer than
        // four characters keeps only the first four.
        for (int i = 0; i < 4; i++) {
            textViews[i].setText((String) list.get(i));
            textViews[i].setBackground(ui.getActivity().getDrawable(R.drawable.shape_b0b0b0_w1_r10));
            str = str + textViews[i].getText().toString();
        }
        // 高亮已填写的格子及其下一格
        for (int i = 0; i < 3; i++) {
            textViews[0].setBackground(ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
            if (!StringUtil.isBlank(textViews[i].getText().toString())) {
                textViews[i].setBackground(ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
                textViews[i + 1].setBackground(ui.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
            }
        }
        // For example, input "1234" sends the code "1234". Each further change while tv4 is
        // non-blank sends another request.
        if (!StringUtil.isBlank(tv4.getText().toString())) {
            ui.addLoadingView(ui.getActivity());

            LoginWithMobileRequest request = new LoginWithMobileRequest(phone[0], str, true, false);
            request.setCreateAccount(true);
            // Set from the same ActiveCodeManager flag that AuthCodeLoginCallback checks on
            // success.
            request.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
            BranelinSDKLoginManager.getInstance().loginWithMobile(ui.getActivity(), request, new AuthCodeLoginCallback(this));
        }
    }

}
