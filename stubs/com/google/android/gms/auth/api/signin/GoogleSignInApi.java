// Stand-in for Google Sign-In: turns the sign-in screen's result Intent into a GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /**
     * The stand-in sign-in screen never signs anybody in: a missing Intent or one without a status
     * counts as cancelled (12501).
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int code = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
        String message = "cancelled";
        if (data != null && data.hasExtra(SignInActivity.EXTRA_STATUS_CODE)) {
            code = data.getIntExtra(SignInActivity.EXTRA_STATUS_CODE, code);
            message = data.getStringExtra(SignInActivity.EXTRA_STATUS_MESSAGE);
        }
        return new GoogleSignInResult(null, new Status(code, message));
    }
}
