/*
 * Lets the user pick a date and, on confirm, saves it as epoch milliseconds under a key built from
 * the current account's uid, along with a flag marking the popup as shown for that uid. The flag
 * key matches the one PopupManager checks, so after a confirm the popup is not offered to that
 * account again. Cancel only closes the popup and saves nothing, and both buttons close through
 * dismiss, which notifies the listener.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.R;
import com.branelin.sdk.date_picker.DatePickerView;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class JPRechargeLimitPopup extends BasePopup {
    /**
     * Year, month and day as last reported by the picker, with the month treated as 1-based; it
     * stays null until the picker's listener fires.
     */
    private int[] selectDate;

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_recharge_limit;
    }

    @Override
    public void initView(final View root) {
        View rootView = root.findViewById(R.id.root_recharge_limit);
        int orientation = root.getResources().getConfiguration().orientation;
        // In landscape the card is fixed at 346 dp wide, fills the height and gets 21 dp top and
        // bottom margins; the cast assumes its parent is a FrameLayout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(root.getContext(), 346);
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, DensityUtil.dip2px(root.getContext(), 21), 0, DensityUtil.dip2px(root.getContext(), 21));

            rootView.setLayoutParams(layoutParams);
        }

        DatePickerView datePickerView = root.findViewById(R.id.date_picker_view);
        datePickerView.setListener(new Function1<int[], Unit>() {
            @Override
            public Unit invoke(int[] ints) {
                selectDate = ints;
                return null;
            }
        });

        TextView tvConfirm = root.findViewById(R.id.btn_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
                String rechargeLimitAgeSpKey = uid + "_jp_rechargeLimitAge";
                String isShowRechargeLimitSpKey = uid + "_isShowJPRechargeLimitPopup";
                PreferencesUtil.putBoolean(root.getContext(), isShowRechargeLimitSpKey, true);

                Calendar selectCalendar = Calendar.getInstance();
                // Calendar months start at zero, so a picked month 3 is set as 2; the time of day
                // keeps the current clock time taken by getInstance.
                selectCalendar.set(selectDate[0], selectDate[1] - 1, selectDate[2]);
                PreferencesUtil.putLong(root.getContext(), rechargeLimitAgeSpKey, selectCalendar.getTimeInMillis());

                dismiss();
            }
        });

        TextView tvDismiss = root.findViewById(R.id.btn_cancel);
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public JPRechargeLimitPopup(Activity activity, OnDismissListener listener) {
        super(activity, listener);
    }
}
