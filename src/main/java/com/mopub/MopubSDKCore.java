/*
 * Forwards every activity lifecycle and context callback of the IPublic contract to the
 * BranelinSDKCore singleton, keeping no state of its own. It is a singleton reached only through
 * getInstance, so callers share one forwarding object.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.branelin.core.BranelinSDKCore;

/**
 * Deprecated bridge that forwards activity lifecycle calls to BranelinSDKCore.
 */
@Deprecated
public class MopubSDKCore implements IPublic {
    /**
     * Private so the only instance is the one the holder class creates.
     */
    private MopubSDKCore() {
    }

    /**
     * The holder class is initialised on the first call here, so the instance is built once,
     * lazily, by the JVM's class initialisation, with no explicit locking.
     */
    public static MopubSDKCore getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static MopubSDKCore instance = new MopubSDKCore();
    }

    /**
     * Every callback forwards unchanged to BranelinSDKCore. The method names differ in places
     * (ReStart to Restart, BackPress to BackPressed), so match by meaning when adding one.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        BranelinSDKCore.getInstance().onActivityCreate(activity, savedInstanceState);
    }

    @Override
    public void onActivityReStart(Activity activity) {
        BranelinSDKCore.getInstance().onActivityRestart(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        BranelinSDKCore.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        BranelinSDKCore.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        BranelinSDKCore.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        BranelinSDKCore.getInstance().onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        BranelinSDKCore.getInstance().onActivityDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BranelinSDKCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        BranelinSDKCore.getInstance().onActivityNewIntent(activity, intent);
    }

    @Override
    public void onActivityBackPress(Activity activity) {
        BranelinSDKCore.getInstance().onActivityBackPressed(activity);
    }

    @Override
    public Context onActivityAttachBaseContext(Context newBase) {
        // Unlike the other callbacks this one returns a value: the activity should use the Context
        // that BranelinSDKCore hands back rather than newBase, and the fixed true argument is
        // passed on every call.
        return BranelinSDKCore.getInstance().attachBaseContext(newBase, true);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        BranelinSDKCore.getInstance().onConfigurationChanged(activity, configuration);
    }
}
