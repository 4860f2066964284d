// Stand-in for Firebase Analytics (not rebuilt): records every event it is given (name and
// parameters), so a run or a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    /** One logged event. */
    public static class Logged {
        public final String name;
        public final Bundle params;

        Logged(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Logged> logged = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (logged) {
            logged.add(new Logged(name, params == null ? new Bundle() : params));
        }
    }

    public static List<Logged> getLogged() {
        synchronized (logged) {
            return new ArrayList<>(logged);
        }
    }
}
