/*
 * Wraps the birthday string read from the JSON object given to the constructor. A missing
 * "birthday" key throws JSONException, which the manager turns into error 10063.
 */
package com.branelin.sdk.addiction;

import com.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BranelinSDKIdCardInfo implements IPublic {
    private String birthday;

    public BranelinSDKIdCardInfo(JSONObject msg) throws JSONException {
        this.birthday = msg.getString("birthday");
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return "BranelinSDKIdCardInfo{" +
                "birthday='" + birthday + '\'' +
                '}';
    }
}
