// Stand-in for the Google sign-in screen: there is no Google account here, so it closes at once as cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "gms.signin.client_id";
    static final String EXTRA_STATUS_CODE = "gms.signin.status_code";
    static final String EXTRA_STATUS_MESSAGE = "gms.signin.status_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent()
                .putExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                .putExtra(EXTRA_STATUS_MESSAGE, "not signed in"));
        finish();
    }
}
