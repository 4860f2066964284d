package com.branelin.sdk.task;

import android.content.Context;

/**
 * Base of every task's start info: the context the task runs with.
 */
public class BaseTaskStartInfo {
    private Context context;

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
