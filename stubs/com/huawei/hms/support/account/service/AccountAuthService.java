// Stand-in for HMS Account Kit's AccountAuthService (not the real library): there is no HUAWEI ID
// on this device, so a silent sign-in fails "not signed in" (2002) and the sign-in Intent opens
// the stand-in sign-in screen, which closes as cancelled.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.SignInActivity;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthAccount> silentSignIn() {
        return Task.forException(new ApiException(new Status(2002, "not signed in")));
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
