/*
 * Contract for login data: JSON parameters, account id, account type and authorization-type
 * string.
 */
package com.branelin.sdk.login;

import org.json.JSONObject;

public interface SdkLoginInfo {


    JSONObject getLoginParams();

    String getAccountId();

    BaseAdditionAccount.AccountType getAccountType();

    String getAuthorizeType();

}
