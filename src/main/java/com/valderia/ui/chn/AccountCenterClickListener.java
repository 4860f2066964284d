/*
 * Bundles the account-center views, the text array and the timer array it is given at
 * construction. On each click it passes them, plus the clicked view, to the static
 * LoginAccountCenterUI.onPhoneLoginClick, and holds no logic of its own. Both arrays are kept by
 * reference, so whoever else holds them sees any change made to texts or timers.
 */
package com.valderia.ui.chn;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class AccountCenterClickListener
        implements View.OnClickListener {

    public final LoginAccountCenterUI accountCenterUI;
    public final Button button;
    public final String[] texts;
    public final EditText input;
    public final View panel;
    public final View container;
    public final ImageView image;
    /**
     * The same array object reaches onPhoneLoginClick on every click, so a timer stored into one
     * of its slots is still there on the next click.
     */
    public final CountDownTimer[] timers;
    public final TextView label;

    public AccountCenterClickListener(LoginAccountCenterUI accountCenterUI,
                                      Button button,
                                      String[] texts,
                                      EditText input,
                                      View panel,
                                      View container,
                                      ImageView image,
                                      CountDownTimer[] timers,
                                      TextView label) {
        this.accountCenterUI = accountCenterUI;
        this.button = button;
        this.texts = texts;
        this.input = input;
        this.panel = panel;
        this.container = container;
        this.image = image;
        this.timers = timers;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        LoginAccountCenterUI.onPhoneLoginClick(accountCenterUI,
                button, texts, input, panel, container,
                image, timers, label, view);
    }

}
