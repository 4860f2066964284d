/*
 * Keeps LoginAccountUIV2's email, Facebook and mobile login screens, calling each parent method
 * first and then setting that screen's logo image to ada_logo_kr; nothing else is changed.
 */
package com.valderia.ui.adapter;

import com.valderia.ui.BaseView;

public class LoginAccountKr extends LoginAccountUIV2 {
    public LoginAccountKr(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void showLoginEmailUI() {
        super.showLoginEmailUI();
        ada_login_email_logo.setImageResource(R.drawable.ada_logo_kr);
    }

    @Override
    public void showLoginFbUI() {
        super.showLoginFbUI();
        ada_login_fb_logo.setImageResource(R.drawable.ada_logo_kr);
    }

    @Override
    public void showLoginMobileUI() {
        super.showLoginMobileUI();
        ada_login_mb_logo.setImageResource(R.drawable.ada_logo_kr);
    }
}
