package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Marker of the SDK's public types. It also carries the activity lifecycle callbacks that a
 * lifecycle bridge may override; every other implementer keeps the no-op defaults.
 */
public interface IPublic {
    default void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityReStart(Activity activity) {
    }

    default void onActivityStart(Activity activity) {
    }

    default void onActivityResume(Activity activity) {
    }

    default void onActivityPause(Activity activity) {
    }

    default void onActivityStop(Activity activity) {
    }

    default void onActivityDestroy(Activity activity) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onActivityNewIntent(Activity activity, Intent intent) {
    }

    default void onActivityBackPress(Activity activity) {
    }

    default Context onActivityAttachBaseContext(Context newBase) {
        return newBase;
    }

    default void onConfigurationChanged(Activity activity, Configuration configuration) {
    }
}
