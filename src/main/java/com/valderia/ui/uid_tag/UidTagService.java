/*
 * Shows the signed-in account's UID as a small label pinned to the bottom-start corner of an
 * Activity's content view, and takes it away again. The label is held in a field, so
 * showUidTagView removes the earlier label before adding a new one, and one service instance
 * tracks at most one label.
 */
package com.valderia.ui.uid_tag;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * A small "UID: ..." label over the game's content view.
 */
public class UidTagService {
    private TextView uidTagView;

    public void showUidTagView(Activity activity) {
        if (activity == null) return;
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        // With no access token nobody is signed in, so nothing is shown and any earlier label
        // stays in place.
        if (accessToken == null) return;
        removeUidTagView(activity);
        uidTagView = new TextView(activity);
        uidTagView.setText("UID: " + accessToken.getUid());
        uidTagView.setTextColor(Color.WHITE);
        // ARGB value: half-opaque black behind the white text.
        uidTagView.setBackgroundColor(0x80000000);
        // The unit is sp, as the single-argument setTextSize uses.
        uidTagView.setTextSize(10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(uidTagView, lp);
    }

    public void removeUidTagView(Activity activity) {
        // The parent check lets this run safely when the label was never added or is already
        // detached.
        if (uidTagView != null && uidTagView.getParent() != null) {
            ((ViewGroup) uidTagView.getParent()).removeView(uidTagView);
        }
        uidTagView = null;
    }
}
