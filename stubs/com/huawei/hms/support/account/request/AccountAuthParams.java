// Stand-in for HMS Account Kit's AccountAuthParams (not the real library): what a sign-in asks for;
// the stand-in signs nobody in, so it reads none of it.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
