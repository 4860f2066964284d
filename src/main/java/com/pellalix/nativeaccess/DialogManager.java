/*
 * Shows Android alert dialogs on the main activity and forwards button presses to DialogListener
 * callbacks.
 */
package com.pellalix.nativeaccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pellalix.MainActivity;

final public class DialogManager {

    static public void showConfirm(String title, String message, String yesTitle, final DialogListener yesListener, String cancelTitle, final DialogListener cancelListener) {
        // Wraps each DialogListener in an Android click listener; the dialog closes on its own
        // after either button is pressed.
        DialogInterface.OnClickListener yesCreator = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                yesListener.onClick();
            }
        };

        DialogInterface.OnClickListener cancelCreator = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelListener.onClick();
            }
        };

        // The dialog is built and shown on the calling thread, so callers need to be on the UI
        // thread, and MainActivity.Get() must return a live activity.
        Activity context = MainActivity.Get();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yesTitle, yesCreator);
        builder.setNegativeButton(cancelTitle, cancelCreator);
        builder.create().show();
    }

    static public void showMessage(String title, String message, String cancelTitle, final DialogListener cancelListener) {
        DialogInterface.OnClickListener cancelCreator = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelListener.onClick();
            }
        };

        Activity context = MainActivity.Get();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single button sits in the positive slot even though it carries the cancel title and
        // listener.
        builder.setPositiveButton(cancelTitle, cancelCreator);
        builder.create().show();
    }
}
