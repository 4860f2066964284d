// Stand-in for HMS Account Kit's AccountAuthManager (not the real library): hands out the auth
// service and reads the sign-in screen's result; no screen here ever signs anybody in.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }

    /** A missing result, or one without a status, counts as cancelled (2012). */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int code = data == null ? 2012 : data.getIntExtra(SignInActivity.EXTRA_STATUS_CODE, 2012);
        return Task.forException(new ApiException(new Status(code, code == 2012 ? "cancelled" : "not signed in")));
    }
}
