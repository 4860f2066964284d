/*
 * Carries the request code, result code and Intent of an activity result into a task. Construct it
 * with a context, then fill the fields through setters that return this so they can be chained.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;
import android.content.Intent;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ActivityResultInfo extends BaseTaskStartInfo {
    public ActivityResultInfo(Context context) {
        super(context);
    }



    /**
     * These are 0, 0 and null until the setters are called.
     */
    int requestCode;
    int resultCode;
    Intent data;

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }


    public ActivityResultInfo setData(Intent data) {
        this.data = data;
        return this;
    }

    public ActivityResultInfo setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ActivityResultInfo setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }
}
