package com.valderia.core.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * Short toasts, shown from any thread.
 */
public class ToastUtil {

    public static void center(String message, Context context) {
        show(message, context, Gravity.CENTER);
    }

    public static void bottom(String message, Context context) {
        show(message, context, Gravity.BOTTOM);
    }

    private static void show(final String message, final Context context, final int gravity) {
        if (context == null || message == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                if (gravity == Gravity.CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        if (ThreadUtil.isOnMainThread()) {
            task.run();
        } else {
            ThreadUtil.runOnMainThread(task);
        }
    }
}
