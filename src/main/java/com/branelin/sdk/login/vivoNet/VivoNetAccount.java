/*
 * Holds the result of a Vivo union SDK login, the auth token and open id, and turns it into the
 * parameters sent for the VIVO_NET_AUTH authorize type. The app id is a static value that every
 * instance shares.
 */
package com.branelin.sdk.login.vivoNet;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoNetAccount extends BaseAdditionAccount<String> {
    String token, id;
    /**
     * Static, so one setAppId call applies to every instance, including ones already created,
     * because getLoginParams reads it at call time.
     */
    static String appid="";
    public VivoNetAccount(String token,String id) {
        this.token=token;
        this.id= id;
    }

    @Override
    public String getAccountId() {
        return id ;
    }
    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VIVO_NET;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        // A null or empty token yields null rather than an empty object; a JSONException is only
        // printed, and the partly filled params are still returned.
        if (token != null && token.length()>0){
            JSONObject params = new JSONObject();
            try {
                params.put("authtoken",token);
                params.put("appId",appid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }else{
            return null;
        }
    }

    @Override
    public String getAuthorizeType() {
        return "VIVO_NET_AUTH";
    }

    public static String getAppId() {
        return appid;
    }

    public static void setAppId(String appid) {
        VivoNetAccount.appid = appid;
    }
}
