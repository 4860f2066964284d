/*
 * Converts a login result from the Branelin auth SDK into a flat record for the UI layer and moves
 * it to and from JSON text. sdkInfo2AccessToke copies the uid, session token, flags and
 * registration times, then picks one linked third-party account by login type for the display
 * fields. info2Json writes an instance as a JSON string, and str2Info reads such a string back so
 * the record can be stored as text. Fields are set only inside these static methods; instances
 * expose getters and toString.
 */
package com.valderia.ui;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKUILoginAccessToken {

    /**
     * Starts as an empty list, so getThirdPartyAccounts returns a list for instances built by
     * str2Info, which never sets it; sdkInfo2AccessToke replaces it with the list the SDK returns.
     */
    private List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = new ArrayList<>();
    private String thirdAccountId;
    private String accountId;
    private String sessionToken;
    private boolean newAccount;
    private String loginType;
    private String nickName;
    private String avatar;
    private int showActiveOK;
    /**
     * Written to JSON only as its toString text, and only when non-null.
     */
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;
    private long regTime;
    private long firstSeen;

    /**
     * Returns null for a null argument. Each put has its own try, so a failure on one key is
     * printed and the remaining keys are still written. Android's JSONObject.put drops the key
     * when the value is null. So loginType, thirdAccountId, nickName and avatar are left out when
     * no linked account matched, and str2Info reads the first three with optString for that
     * reason.
     */
    public static String info2Json(BranelinSDKUILoginAccessToken info) {
        String str = null;
        if (info != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accountId", info.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("sessionToken", info.sessionToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("newAccount", info.newAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("loginType", info.loginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("thirdAccountId", info.thirdAccountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("nickName", info.nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("avatar", info.avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("showActiveOK", info.showActiveOK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("regTime", info.regTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("firstSeen", info.firstSeen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (info.userVerifyResult != null) {
                try {
                    jsonObject.put("userVerifyResult", info.userVerifyResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            str = jsonObject.toString();
        }
        return str;
    }

    /**
     * sdkAccessToken must be non-null, and its linked account and ext value are dereferenced
     * without checks. context is used only when loginType is null.
     */
    public static BranelinSDKUILoginAccessToken sdkInfo2AccessToke(BranelinSDKAccessToken sdkAccessToken, BranelinSDKAccountType loginType, Context context) {
        BranelinSDKUILoginAccessToken info = new BranelinSDKUILoginAccessToken();
        // Takes the list reference the SDK returns rather than building a new one.
        info.thirdPartyAccounts = sdkAccessToken.getLinkedAccount().getAccounts();
        info.accountId = sdkAccessToken.getUid();
        info.sessionToken = sdkAccessToken.getSessionToken();
        info.newAccount = sdkAccessToken.isNew_account();
        info.showActiveOK = sdkAccessToken.getShowActiveOK();
        info.userVerifyResult = sdkAccessToken.getUserVerifyResult();
        info.regTime = sdkAccessToken.getExtValue().getRegtime();
        info.firstSeen = sdkAccessToken.getExtValue().getFirstSeen();

        //以传入的登录方式为准
        if (loginType == null) {
            // Falls back to the login manager's record of the last login type for this context.
            BranelinSDKAccountType lastLoginType = BranelinSDKLoginManager.getInstance().lastLoginType(context);
            loginType = lastLoginType;
        }

        // When no linked account has this type, loginType, thirdAccountId and avatar stay null.
        // loginType then holds the account type's name string, not the enum.
        BranelinSDKThirdPartyAccount thirdPartyAccount = sdkAccessToken.getLinkedAccount().getAccountWithType(loginType);
        if (thirdPartyAccount != null) {
            info.loginType = thirdPartyAccount.getType().getName();
            info.thirdAccountId = thirdPartyAccount.getId();
            info.nickName = thirdPartyAccount.getNickname();
            info.avatar = thirdPartyAccount.getAvatar();
        }
        // Gives the UI a display name. For example, with no matching linked account nickName is
        // still null here, so accountId "12345" is shown as the nickname.
        if (StringUtil.isBlank(info.nickName)) {
            info.nickName = info.accountId;
        }
        return info;
    }

    /**
     * Inverse of info2Json. It throws JSONException for malformed text or for any other missing key;
     * an absent loginType, thirdAccountId or avatar is read back as null. showActiveOK, userVerifyResult
     * and thirdPartyAccounts keep their defaults.
     */
    public static BranelinSDKUILoginAccessToken str2Info(String str) throws JSONException {
        BranelinSDKUILoginAccessToken info = new BranelinSDKUILoginAccessToken();
        JSONObject jsonObject = new JSONObject(str);
        // accountId, sessionToken, newAccount, nickName, regTime and firstSeen use the get
        // methods, so text without any of them fails with JSONException instead of yielding a
        // partial record.
        info.accountId = jsonObject.getString("accountId");
        info.sessionToken = jsonObject.getString("sessionToken");
        info.newAccount = jsonObject.getBoolean("newAccount");
        info.loginType = jsonObject.optString("loginType", null);
        info.thirdAccountId = jsonObject.optString("thirdAccountId", null);
        info.nickName = jsonObject.getString("nickName");
        info.avatar = jsonObject.optString("avatar", null);
        info.regTime = jsonObject.getLong("regTime");
        info.firstSeen = jsonObject.getLong("firstSeen");
        return info;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public long getRegTime() {
        return regTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getShowActiveOK() {
        return showActiveOK;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<BranelinSDKThirdPartyAccount> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    /**
     * Prints every field, including the session token and the third-party account list.
     */
    @Override
    public String toString() {
        return "BranelinSDKUILoginAccessToken{" +
                "thirdPartyAccounts=" + thirdPartyAccounts +
                ", thirdAccountId='" + thirdAccountId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", newAccount=" + newAccount +
                ", loginType='" + loginType + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", showActiveOK=" + showActiveOK +
                ", regTime=" + regTime +
                ", firstSeen=" + firstSeen +
                ", userVerifyResult=" + userVerifyResult +
                '}';
    }
}
