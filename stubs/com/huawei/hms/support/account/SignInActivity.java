// Stand-in for the HUAWEI ID sign-in screen (not the real library): there is no HUAWEI ID here, so
// it closes at once as cancelled (2012).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    static final String EXTRA_STATUS_CODE = "hms.signin.status_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS_CODE, 2012));
        finish();
    }
}
