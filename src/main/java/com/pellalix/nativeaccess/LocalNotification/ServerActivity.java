/*
 * Activity that only runs the default creation step and adds no behaviour of its own.
 */
package com.pellalix.nativeaccess.LocalNotification;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ServerActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
