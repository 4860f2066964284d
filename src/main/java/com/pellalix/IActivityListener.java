package com.pellalix;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity events a channel can override; every one does nothing by default. onBackPressed returns
 * true to let Accessor run its own double-press handling.
 */
public abstract class IActivityListener {
    public void attachBaseContext(Context context) {}

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onRestart() {}

    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onNewIntent(Intent intent) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onLowMemory() {}
}
