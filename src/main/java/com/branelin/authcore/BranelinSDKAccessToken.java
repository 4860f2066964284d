/*
 * Turns a CommonAccount into a public login token, either for an account passed in or for the
 * account currently held by CommonAccountManager. parse copies the verify result and the password
 * flag directly from the account, then passes the new token and the account to
 * BranelinTransMaker.transform. As a BranelinTransformTargetAction, the token fills its remaining
 * fields in onGetData from a JSONObject. That includes building a fresh BranelinSDKLinkedAccount
 * from the same data. ExtValue groups the extra account timestamps and the gray flag, and
 * parseExtValue can also build one from a standalone JSON string.
 */
package com.branelin.authcore;

import com.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKAccessToken implements BranelinTransformTargetAction, IPublic {
    private String accountId;
    private boolean has_password;
    private boolean new_account;
    private String account_type;
    private String loginAccount;
    private String password;
    private UserVerifyResult userVerifyResult;
    private BranelinSDKLinkedAccount linkedAccount;
    private String uid;
    private String sessionToken;
    private String lastLoginTimestamp;
    private int showActiveOK;
    /**
     * Created eagerly so onGetData can call its setters without a null check. setExtValue can
     * later replace it with any value, including null.
     */
    private ExtValue extValue = new ExtValue();

    /**
     * Private, so code outside this class gets instances only through parse or currentAccessToken.
     */
    private BranelinSDKAccessToken() {
    }

    /**
     * Yields null when the manager has no current account, because parse returns null for a null
     * account.
     */
    public static BranelinSDKAccessToken currentAccessToken() {
        return parse(CommonAccountManager.getInstance(null).getCurrentAccount());

    }

    /**
     * Returns null for a null account instead of an empty token.
     */
    public static BranelinSDKAccessToken parse(CommonAccount account) {
        if (account == null) return null;
        BranelinSDKAccessToken accessToken = new BranelinSDKAccessToken();
        accessToken.userVerifyResult = account.getUserVerifyResult();
        accessToken.has_password = account.isHas_password();
        // userVerifyResult and has_password are set before this call, and onGetData never writes
        // them, so they always come from the account object and not from JSON.
        BranelinTransMaker.transform(accessToken, account);
        return accessToken;
    }

    @Override
    public void onGetData(JSONObject data, Map<String, Object> map) {
        if (data == null) return;
        // These four reads pass the current value as the fallback, so a missing key keeps what the
        // token already had. For example, data without "session_token" leaves sessionToken
        // unchanged.
        uid = data.optString("game_account_id", uid);
        sessionToken = data.optString("session_token", sessionToken);
        lastLoginTimestamp = data.optString("last_login_time", lastLoginTimestamp);
        new_account = data.optBoolean("new_account", new_account);
        // These reads have no fallback, so a missing key overwrites the field with "" (or 0 for
        // showActiveOK) on every call.
        account_type = data.optString("account_type");
        loginAccount = data.optString("login_account");
        password = data.optString("password");
        accountId = data.optString("account_id");
        showActiveOK = data.optInt("showActiveOK");
        //额外字段
        extValue.setIs_gray(data.optBoolean("is_gray"));
        extValue.setSuspended_time(data.optLong("suspended_time"));
        extValue.setRegtime(data.optLong("regtime"));
        extValue.setFirstSeen(data.optLong("firstSeen"));
        // A new linked-account object replaces the old one on each call, and it reads
        // "link_accounts" from the same data.
        linkedAccount = new BranelinSDKLinkedAccount();
        linkedAccount.onGetData(data, map);

    }

    public String getAccountID() {
        return accountId;
    }

    public String getAccount_type() {
        return account_type;
    }

    public ExtValue getExtValue() {
        return extValue;
    }

    public void setExtValue(ExtValue extValue) {
        this.extValue = extValue;
    }

    public String getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return linkedAccount;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getShowActiveOK() {
        return showActiveOK;
    }

    public String getUid() {
        return uid;
    }

    public UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }


    public boolean isHas_password() {
        return has_password;
    }

    public boolean isNew_account() {
        return new_account;
    }

    /**
     * Immutable holder whose six values are fixed by the constructor and have no setters.
     */
    public static class UserVerifyResult implements IPublic {
        private String authCode, uid, puid, openId, unionId, phoneNum;

        public UserVerifyResult(String authCode, String uid, String puid, String openId, String unionId, String phoneNum) {
            this.authCode = authCode;
            this.uid = uid;
            this.puid = puid;
            this.openId = openId;
            this.unionId = unionId;
            this.phoneNum = phoneNum;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getOpenId() {
            return openId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getPuid() {
            return puid;
        }

        public String getUid() {
            return uid;
        }

        public String getUnionId() {
            return unionId;
        }

        @Override
        public String toString() {
            return "UserVerifyResult{" +
                    "authCode='" + authCode + '\'' +
                    ", uid='" + uid + '\'' +
                    ", puid='" + puid + '\'' +
                    ", openId='" + openId + '\'' +
                    ", unionId='" + unionId + '\'' +
                    ", phoneNum='" + phoneNum + '\'' +
                    '}';
        }
    }

    public static class ExtValue implements IPublic {
        //禁用时间
        private long suspended_time;

        //是否灰色账号
        private boolean is_gray;

        //注册时间
        private long regtime;

        //首次登录游戏时间
        private long firstSeen;

        /**
         * Private, so ExtValue instances are made only inside BranelinSDKAccessToken, by the field
         * initializer and by parseExtValue.
         */
        private ExtValue() {
        }

        public long getFirstSeen() {
            return firstSeen;
        }

        public long getRegtime() {
            return regtime;
        }

        public long getSuspended_time() {
            return suspended_time;
        }

        public boolean isIs_gray() {
            return is_gray;
        }

        public void setFirstSeen(long firstSeen) {
            this.firstSeen = firstSeen;
        }

        public void setIs_gray(boolean is_gray) {
            this.is_gray = is_gray;
        }

        public void setRegtime(long regtime) {
            this.regtime = regtime;
        }

        public void setSuspended_time(long suspended_time) {
            this.suspended_time = suspended_time;
        }

        @Override
        public String toString() {
            return "ExtValue{" +
                    "suspended_time=" + suspended_time +
                    ", is_gray=" + is_gray +
                    ", regtime=" + regtime +
                    ", firstSeen=" + firstSeen +
                    '}';
        }
    }

    /**
     * Throws JSONException if the string is not valid JSON, or if "extValues" is missing or not an
     * object. Missing inner keys default to 0 or false; e.g. {"extValues":{"regtime":5}} gives
     * regtime 5 and all others 0/false.
     */
    public static ExtValue parseExtValue(String jsonObject) throws JSONException {
        JSONObject object = new JSONObject(jsonObject);
        JSONObject extValues = object.getJSONObject("extValues");
        ExtValue value = new ExtValue();
        //额外字段
        value.setSuspended_time(extValues.optLong("suspended_time"));
        value.setIs_gray(extValues.optBoolean("is_gray"));
        value.setRegtime(extValues.optLong("regtime"));
        value.setFirstSeen(extValues.optLong("firstSeen"));
        return value;
    }
}
