// Stand-in for OneStore GAA's GaaSignInClient (not the real library): no OneStore service on the device,
// so every sign-in answers unsuccessful (code 2, service unavailable) on the main looper.
package com.gaa.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GaaSignInClient {
    private final Handler main = new Handler(Looper.getMainLooper());

    private GaaSignInClient() {
    }

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void silentSignIn(OnAuthListener listener) {
        main.post(() -> listener.onResponse(new SignInResult(2, "service unavailable")));
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        main.post(() -> listener.onResponse(new SignInResult(2, "service unavailable")));
    }
}
