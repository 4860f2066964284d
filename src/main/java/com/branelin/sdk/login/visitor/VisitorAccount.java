/*
 * Represents a guest account identified by a visitor uuid. That uuid serves as both account token
 * and account id. The login parameters send the device's Android id instead of the uuid, and there
 * is no nickname.
 */
package com.branelin.sdk.login.visitor;

import android.content.Context;

import com.valderia.core.utils.device.FingerInfo;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorAccount extends BaseAdditionAccount<String> {
    /**
     * Kept so getLoginParams can look up the Android id each time it is called, not at
     * construction.
     */
    private Context context;
    private String uuid;

    public VisitorAccount(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        String android_id = FingerInfo.getFinger(context).getAndroid_id(context);
        // When no Android id is returned, the result is an empty JSON object.
        if (android_id != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", android_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public String getAccountToken() {
        return uuid;
    }

    @Override
    public String getAccountId() {
        return uuid;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_VISITOR;
    }

    @Override
    public String getAuthorizeType() {
        return "TOURIST_AUTH";
    }

    @Override
    public String getNickName() {
        return null;
    }
}
