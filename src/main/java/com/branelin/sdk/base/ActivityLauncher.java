/*
 * Runs startActivityForResult through a hidden, UI-less Fragment attached to the given Activity,
 * so each launch's result goes to its own Callback instead of the Activity's onActivityResult.
 * init finds the LauncherFragment under its tag or adds a new one, and every launcher made for
 * that Activity shares it. The fragment gives each launch its own request code and keeps the
 * callback in a map until the matching result arrives.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * startActivityForResult through a headless Fragment, so the result comes back to a callback
 * instead of the host Activity's onActivityResult.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";
    private final LauncherFragment fragment;

    private ActivityLauncher(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        LauncherFragment found = (LauncherFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new LauncherFragment();
            // executePendingTransactions runs the add straight away, so the fragment is attached
            // before start can call startActivityForResult on it.
            manager.beginTransaction().add(found, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment = found;
    }

    public static ActivityLauncher init(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public void startActivityForResult(Intent intent, Callback callback) {
        fragment.start(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class LauncherFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();
        /**
         * Request codes begin at 1 and go up by one per launch, so two launches pending at once
         * never share a code.
         */
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance keeps the callbacks map through a configuration change, so a
            // result that arrives after rotation still finds its callback.
            setRetainInstance(true);
        }

        void start(Intent intent, Callback callback) {
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = callbacks.get(requestCode);
            // Each callback is removed once its result arrives, so it runs at most once; a code
            // with no callback stored is ignored.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
