package com.valderia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view helpers shared by the screens.
 */
public class ViewUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** shows the view in a dialog that only the view's own buttons close */
    public static AlertDialog addDialog(View view, Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /**
     * Disables the view and counts down "Ns" for secs seconds, then shows endText and enables it.
     * A colour of 0 keeps the view's text colour.
     */
    public static CountDownTimer countTimer(Activity activity, TextView view, String endText, int countingColor, int endColor, int secs) {
        return new CountDownTimer(secs * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setEnabled(false);
                if (countingColor != 0) view.setTextColor(countingColor);
                view.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                if (activity != null && activity.isFinishing()) return;
                view.setEnabled(true);
                if (endColor != 0) view.setTextColor(endColor);
                view.setText(endText);
            }
        };
    }

    /** flips the agreement mark and returns the new state */
    public static boolean readProtocol(boolean read, ImageView imageView, int offResId, int onResId) {
        boolean now = !read;
        imageView.setImageResource(now ? onResId : offResId);
        return now;
    }

    /** changes the password masking and keeps the cursor where it was */
    public static void setCursorPosition(EditText editText, TransformationMethod transformationMethod) {
        int index = editText.getSelectionStart();
        editText.setTransformationMethod(transformationMethod);
        if (index < 0) {
            return;
        }
        Editable editable = editText.getText();
        if (editable != null && index <= editable.length()) {
            editText.setSelection(index);
        }
    }
}
