/*
 * Models the game account returned by the login service and its saved copy. The static parse
 * methods build an instance from JSON: parseServiceInfo does the shared reading,
 * parseLoginServiceInfo then stamps the current time as the last login, and parseStoreInfo keeps
 * the time stored in the text. toJsonString writes the same nested layout back, so a saved string
 * can be fed to parseStoreInfo. getCommonData produces a different, flatter JSON for the
 * transform-source interface, and parseUserVerify builds an instance holding only a verification
 * result. Linked accounts live in one mutable list that parsing fills and addLinkAccountInfo
 * extends without duplicate ids.
 */
package com.branelin.sdk.login.account;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.transform.BranelinTransformSourceAction;
import com.branelin.sdk.login.BaseAdditionAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the static factories because the constructor is private.
 */
public class CommonAccount implements BranelinTransformSourceAction {


    /**
     * 授权结果
     */
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;

    /**
     * Required by parseServiceInfo; for custom-service logins it is replaced by the relogin
     * account id.
     */
    String gameAccountId = "";

    /**
     * Required by parseServiceInfo; stays empty for instances from parseUserVerify.
     */
    String sessionToken = "";

    /**
     * No parser sets this and neither toJsonString nor getCommonData writes it, so it is kept only
     * while this object lives.
     */
    boolean has_password;

    /**
     * Read with optBoolean, so a missing key gives false.
     */
    boolean new_account = false;

    /**
     * Null only for instances from parseUserVerify; parseServiceInfo returns null rather than
     * leave it unset.
     */
    ReloginInfo reloginInfo = null;

    /**
     * Filled in array order during parsing and appended to by addLinkAccountInfo; both serializers
     * write it in list order.
     */
    public List<LinkAccountInfo> linkAccountInfos = new ArrayList<LinkAccountInfo>();


    /**
     * Always set by parseServiceInfo, with zeros when the extValues object is absent; null after
     * parseUserVerify, which is why getRegisterTime can return -1.
     */
    ExtValues extValues;
    public void setExtValues(ExtValues extValues) {
    }

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis by parseLoginServiceInfo
     * or read back by parseStoreInfo; 0 when neither sets it.
     */
    long lastLoginTime = 0;

    /**
     * Both read with optString, so they are "" when the response lacks them.
     */
    String login_account = "";
    String password = "";

    int showActiveOK = 0;   //用户个人信息完整性

    public boolean isNewAccount() {
        return new_account;
    }

    public ReloginInfo getReloginInfo() {
        return reloginInfo;
    }

    public String getGameAccountId() {
        return gameAccountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    private CommonAccount() {
    }

    /**
     * For a fresh server response: on success the last-login time becomes the current time,
     * replacing any value in the text. Returns null whenever parseServiceInfo does.
     */
    public static CommonAccount parseLoginServiceInfo(String jsonString) {
        CommonAccount commonAccount = parseServiceInfo(jsonString);
        if (commonAccount != null) {
            commonAccount.lastLoginTime = System.currentTimeMillis();
        }
        return commonAccount;
    }

    /**
     * Returns null when the text is not a JSON object or when a required key is missing or of the
     * wrong type: game_account_id, session_token, the relogin object with account_type,
     * account_id, token and expire_at, and the link_accounts array. Other keys are optional and
     * default to "", false or 0. Any exception in the second try aborts the whole parse, so one
     * link entry without a type or id discards the account.
     */
    private static CommonAccount parseServiceInfo(String jsonString) {
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootJson != null) {
            try {
                CommonAccount commonAccount = new CommonAccount();
                commonAccount.gameAccountId = rootJson.getString(Keys.KEY_game_account_id);
                commonAccount.sessionToken = rootJson.getString(Keys.KEY_session_token);
                commonAccount.new_account = rootJson.optBoolean(Keys.KEY_new_account);
                commonAccount.login_account = rootJson.optString(Keys.KEY_LOGIN_ACCOUNT);
                commonAccount.password = rootJson.optString(Keys.KEY_PASSWORD);
                commonAccount.showActiveOK = rootJson.optInt(Keys.KEY_SHOW_ACTIVE_OK);
                // An ExtValues is attached even without an extValues object, so its fields read as
                // false or 0 instead of the reference being null.
                ExtValues extValues = new ExtValues();
                JSONObject jsonExtValues = rootJson.optJSONObject(Keys.KEY_extValues);
                if(jsonExtValues != null) {
                    extValues.isGray = jsonExtValues.optBoolean(Keys.KEY_extValues_is_gray);
                    extValues.suspendedTime = jsonExtValues.optLong(Keys.KEY_extValues_suspended_time);
                    extValues.registerTime = jsonExtValues.optLong(Keys.KEY_extValues_register_time);
                    extValues.firstSeen = jsonExtValues.optLong(Keys.KEY_extValues_firstSeen_time);
                }
                commonAccount.extValues = extValues;

                JSONObject reloginObject = rootJson.getJSONObject(Keys.KEY_relogin);
                ReloginInfo reloginInfo = new ReloginInfo();
                reloginInfo.accountType = reloginObject.getString(Keys.KEY_relogin_account_type);
                reloginInfo.accountId = reloginObject.getString(Keys.KEY_relogin_account_id);
                // Custom-service logins take their game account id from the relogin block; for
                // example account_type "CUSTOM_SVC" with account_id "abc" makes getGameAccountId
                // return "abc" whatever game_account_id held.
                if (BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC.getName().equals(
                        reloginInfo.accountType)) {
                    commonAccount.gameAccountId = reloginObject.getString(Keys.KEY_relogin_account_id);
                }
                reloginInfo.token = reloginObject.getString(Keys.KEY_relogin_token);
                reloginInfo.expireAt = reloginObject.getLong(Keys.KEY_relogin_expire_at);
                commonAccount.reloginInfo = reloginInfo;

                JSONArray linkAccountArray = rootJson.getJSONArray(Keys.KEY_link_accounts);
                int length = linkAccountArray.length();
                for (int i = 0; i < length; i++) {
                    // Entries that are not JSON objects are skipped instead of failing the parse.
                    Object itemJson = linkAccountArray.get(i);
                    if (itemJson == null || !(itemJson instanceof JSONObject)) {
                        continue;
                    }
                    LinkAccountInfo accountInfo = new LinkAccountInfo();
                    accountInfo.type = ((JSONObject) itemJson).getString(Keys.KEY_link_accounts_type);
                    accountInfo.id = ((JSONObject) itemJson).getString(Keys.KEY_link_accounts_id);

                    // Profile fields come from a nested params object when present, otherwise from
                    // the entry itself; toJsonString writes the flat form, which the else branch
                    // reads back, and missing keys become "".
                    JSONObject paramsJson = ((JSONObject) itemJson).optJSONObject("params");
                    if(paramsJson != null) {
                        accountInfo.nickName = paramsJson.optString(Keys.KEY_link_accounts_nick_name);
                        accountInfo.avatar = paramsJson.optString(Keys.KEY_link_accounts_avatar);
                        accountInfo.email = paramsJson.optString(Keys.KEY_link_accounts_email);
                    } else {
                        accountInfo.nickName = ((JSONObject) itemJson).optString(Keys.KEY_link_accounts_nick_name);
                        accountInfo.avatar = ((JSONObject) itemJson).optString(Keys.KEY_link_accounts_avatar);
                        accountInfo.email = ((JSONObject) itemJson).optString(Keys.KEY_link_accounts_email);
                    }

                    commonAccount.linkAccountInfos.add(accountInfo);

                }

                return commonAccount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * For a string saved by toJsonString: parses it like a server response, then parses the same
     * text again only to read last_login_time. Returns null on the same failures as
     * parseServiceInfo.
     */
    public static CommonAccount parseStoreInfo(String jsonString) {
        CommonAccount commonAccount = parseServiceInfo(jsonString);
        if (commonAccount != null) {
            JSONObject rootJson = null;
            try {
                rootJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (rootJson != null) {
                // When the key is absent the default is the field's current value, which is still
                // 0 after parsing.
                commonAccount.lastLoginTime = rootJson.optLong(Keys.KEY_last_login_time, commonAccount.lastLoginTime);
            }
        }
        return commonAccount;
    }

    /**
     * Builds an account carrying only the verification result: strings empty, reloginInfo and
     * extValues null, no links.
     */
    public static CommonAccount parseUserVerify(BranelinSDKAccessToken.UserVerifyResult userVerifyResult) {
        CommonAccount commonAccount = new CommonAccount();
        commonAccount.userVerifyResult = userVerifyResult;
        return commonAccount;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect duplicate checks and both
     * serializers.
     */
    public List<LinkAccountInfo> getLinkAccountInfos() {
        return linkAccountInfos;
    }

    /**
     * Ignores null and skips an account whose id already appears in the list. The type is stored
     * as its name string, and avatar or email may be null when the subclass keeps the base
     * defaults.
     */
    public void addLinkAccountInfo(BaseAdditionAccount additionAccount) {
        if(additionAccount == null) {
            return;
        }

        boolean exist = containsLinkAccountId(additionAccount.getAccountId());
        if (!exist) {
            LinkAccountInfo accountInfo = new LinkAccountInfo();
            accountInfo.type = additionAccount.getAccountTypeString();
            accountInfo.id = additionAccount.getAccountId();
            accountInfo.nickName = additionAccount.getNickName();
            accountInfo.avatar = additionAccount.getAvatar();
            accountInfo.email = additionAccount.getEmail();

            linkAccountInfos.add(accountInfo);
        }
    }

    /**
     * Linear search over linked ids; when StringUtil.isBlank reports the argument blank the answer
     * is false, so addLinkAccountInfo appends such an account on every call.
     */
    public boolean containsLinkAccountId(String accountId) {
        if (!StringUtil.isBlank(accountId)) {
            for (LinkAccountInfo info : linkAccountInfos) {
                if (accountId.equals(info.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares names after parsing each stored type string, so unrecognized strings compare as
     * "UNKNOW": passing ACCOUNT_TYPE_UNKNOW matches an entry stored with type "OTHER". A null
     * argument gives false.
     */
    public boolean containsLinkAccountType(BaseAdditionAccount.AccountType accountType) {
        if(accountType != null) {
            for (LinkAccountInfo info : linkAccountInfos) {
                if (accountType.getName().equals(info.getType().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    @Override
    public String toString() {
        // The password is shown as "******" when non-blank and as "" otherwise, so its text never
        // appears in this output.
        return "CommonAccount{" +
                "userVerifyResult=" + userVerifyResult +
                ", gameAccountId='" + gameAccountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", new_account=" + new_account +
                ", reloginInfo=" + reloginInfo +
                ", linkAccountInfos=" + linkAccountInfos +
                ", lastLoginTime=" + lastLoginTime +
                ", login_account='" + login_account + '\'' +
                ", password='" + (StringUtil.isBlank(password) ? "" : "******") + '\'' +
                ", showActiveOK='" + showActiveOK + '\'' +
                '}';
    }

    /**
     * One linked account. The type stays a raw string and is parsed on each getType call, so an
     * unrecognized type string is written back unchanged by both serializers even though getType
     * reports UNKNOW.
     */
    public static class LinkAccountInfo implements BranelinTransformSourceAction {
        String type;
        String id;
        String nickName;
        String avatar;

        String email;

        /**
         * Used by parsing and addLinkAccountInfo; every field starts as "" so values that are
         * never set serialize as empty strings.
         */
        private LinkAccountInfo() {
            type = "";
            id = "";
            nickName = "";
            avatar = "";
            email = "";
        }

        /**
         * Stores the arguments as given, nulls included; the id comes before the type in the
         * parameter list.
         */
        public LinkAccountInfo(String id, String type, String nickName, String avatar, String email) {
            this.id = id;
            this.type = type;
            this.nickName = nickName;
            this.avatar = avatar;
            this.email = email;
        }



        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Parses on each call and never returns null, falling back to ACCOUNT_TYPE_UNKNOW.
         */
        public BaseAdditionAccount.AccountType getType() {
            return BaseAdditionAccount.AccountType.parse(type);
        }

        @Override
        public String toString() {
            // Email is left out of this text.
            return "LinkAccountInfo{" +
                    "type='" + type + '\'' +
                    ", id='" + id + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }

        /**
         * Builds the same five keys toJsonString writes for each entry; each put has its own catch
         * so one failure leaves the other keys in place.
         */
        @Override
        public JSONObject getCommonData() {
            JSONObject commonData = new JSONObject();

            try {
                commonData.put(Keys.KEY_link_accounts_type, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_link_accounts_id, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_link_accounts_nick_name, nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_link_accounts_avatar, avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_link_accounts_email, email);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return commonData;
        }

        /**
         * This class supplies no complex data.
         */
        @Override
        public Map<String, Object> getComplexData() {
            return null;
        }
    }

    /**
     * Null except for instances built by parseUserVerify.
     */
    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    /**
     * Data for a later relogin, created only during parsing, so every field comes from the
     * required relogin keys.
     */
    public static class ReloginInfo {
        String accountType = "";
        String accountId = "";
        String token = "";
        /**
         * Read with getLong, so a missing or non-numeric expire_at fails the whole parse.
         */
        long expireAt = 0;


        private ReloginInfo() {
        }

        public String getAccountId() {
            return accountId;
        }

        /**
         * Parsed on each call; an unrecognized string gives ACCOUNT_TYPE_UNKNOW.
         */
        public BaseAdditionAccount.AccountType getAccountType() {
            return BaseAdditionAccount.AccountType.parse(accountType);
        }

        public long getExpireAt() {
            return expireAt;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Extra values from the server; missing keys read as false or 0 through the opt getters.
     */
    public static class ExtValues {

        boolean isGray;
        long suspendedTime;
        long registerTime;
        long firstSeen;

        private ExtValues() {
        }

        /**
         * Never returns null: when the text is not a JSON object the exception is swallowed and an
         * all-default instance comes back.
         */
        public static ExtValues fromJson(String json) {

            ExtValues extValues = new ExtValues();
            try {
                JSONObject jsonObject = new JSONObject(json);
                extValues.isGray = jsonObject.optBoolean(Keys.KEY_extValues_is_gray);
                extValues.suspendedTime = jsonObject.optLong(Keys.KEY_extValues_suspended_time);
                extValues.registerTime = jsonObject.optLong(Keys.KEY_extValues_register_time);
                extValues.firstSeen = jsonObject.optLong(Keys.KEY_extValues_firstSeen_time);

                return extValues;
            } catch (Exception e) {

            }
            return extValues;
        }
    }

    /**
     * Flat snapshot for the transform-source interface: top-level account fields, then the relogin
     * type and id without token or expiry, then the four ext values at top level, then
     * link_accounts. There is no relogin object in this layout, so parseServiceInfo returns null
     * for it; toJsonString is the layout meant for reading back.
     */
    @Override
    public JSONObject getCommonData() {
        JSONObject commonData = new JSONObject();

        try {
            commonData.put(Keys.KEY_game_account_id, gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_session_token, sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_last_login_time, lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_new_account, new_account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_LOGIN_ACCOUNT, login_account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_PASSWORD, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            commonData.put(Keys.KEY_SHOW_ACTIVE_OK, showActiveOK);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Skipped for instances from parseUserVerify, whose reloginInfo is null.
        if (reloginInfo != null) {
            try {
                commonData.put(Keys.KEY_relogin_account_type, reloginInfo.accountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_relogin_account_id, reloginInfo.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (extValues != null) {
            try {
                commonData.put(Keys.KEY_extValues_is_gray, extValues.isGray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_extValues_suspended_time, extValues.suspendedTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_extValues_register_time, extValues.registerTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                commonData.put(Keys.KEY_extValues_firstSeen_time, extValues.firstSeen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        JSONArray linkAccountJsonArray = new JSONArray();

        // Failures are swallowed per entry, so one bad entry does not drop the rest of the array.
        for (LinkAccountInfo accountInfo : linkAccountInfos) {
            try {

                JSONObject linkAccountJsonObject = accountInfo.getCommonData();
                linkAccountJsonArray.put(linkAccountJsonObject);
            } catch (Throwable e) {

            }
        }

        try {
            commonData.put(Keys.KEY_link_accounts, linkAccountJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commonData;
    }

    /**
     * 注册时间
     */
    public long getRegisterTime() {
        // -1 means there is no extValues, as after parseUserVerify; a parsed account whose
        // response lacked regtime gives 0.
        if (extValues != null) {
            return extValues.registerTime;
        }
        return -1;
    }

    /**
     * 序列化为与服务端登录结果相同结构的JSON字符串.
     */
    public String toJsonString() {
        // Writes the nested layout parseServiceInfo expects, plus last_login_time, so
        // parseStoreInfo of this string restores ids, session token, relogin data, ext values,
        // links and last login time. userVerifyResult and has_password are not written.
        JSONObject rootJson = new JSONObject();

        try {
            rootJson.put(Keys.KEY_game_account_id, gameAccountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_session_token, sessionToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_last_login_time, lastLoginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_new_account, new_account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_LOGIN_ACCOUNT, login_account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_PASSWORD, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            rootJson.put(Keys.KEY_SHOW_ACTIVE_OK, showActiveOK);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (extValues != null) {
            JSONObject jsonExtValues = new JSONObject();
            try {
                jsonExtValues.put(Keys.KEY_extValues_is_gray, extValues.isGray);
            } catch (JSONException e) {
            }
            try {
                jsonExtValues.put(Keys.KEY_extValues_suspended_time, extValues.suspendedTime);
            } catch (JSONException e) {
            }
            try {
                jsonExtValues.put(Keys.KEY_extValues_register_time, extValues.registerTime);
            } catch (JSONException e) {
            }
            try {
                jsonExtValues.put(Keys.KEY_extValues_firstSeen_time, extValues.firstSeen);
            } catch (JSONException e) {
            }
            try {
                rootJson.put(Keys.KEY_extValues, jsonExtValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Left out when reloginInfo is null, and parseServiceInfo then rejects the string, so an
        // account from parseUserVerify does not survive a save and restore.
        if (reloginInfo != null) {
            JSONObject reloginObject = new JSONObject();
            try {
                reloginObject.put(Keys.KEY_relogin_account_type, reloginInfo.accountType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginObject.put(Keys.KEY_relogin_account_id, reloginInfo.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginObject.put(Keys.KEY_relogin_token, reloginInfo.token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reloginObject.put(Keys.KEY_relogin_expire_at, reloginInfo.expireAt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                rootJson.put(Keys.KEY_relogin, reloginObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // link_accounts is always written, even as an empty array. Items are written flat with no
        // "params" wrapper.
        if (linkAccountInfos != null) {
            JSONArray linkAccountArray = new JSONArray();
            for (LinkAccountInfo accountInfo : linkAccountInfos) {
                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put(Keys.KEY_link_accounts_type, accountInfo.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    itemJson.put(Keys.KEY_link_accounts_id, accountInfo.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    itemJson.put(Keys.KEY_link_accounts_nick_name, accountInfo.nickName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    itemJson.put(Keys.KEY_link_accounts_avatar, accountInfo.avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    itemJson.put(Keys.KEY_link_accounts_email, accountInfo.email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                linkAccountArray.put(itemJson);
            }
            try {
                rootJson.put(Keys.KEY_link_accounts, linkAccountArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rootJson.toString();
    }

    @Override
    public Map<String, Object> getComplexData() {
        return null;
    }


    /**
     * Key names shared by parsing and both serializers; changing one breaks reading strings saved
     * earlier with toJsonString. Relogin and extValues keys sit inside their nested objects in
     * server and stored JSON, but at the top level in getCommonData.
     */
    public static class Keys {
        public static final String KEY_game_account_id = "game_account_id";
        public static final String KEY_session_token = "session_token";
        public static final String KEY_last_login_time = "last_login_time";
        public static final String KEY_new_account = "new_account";

        public static final String KEY_LOGIN_ACCOUNT = "login_account";
        public static final String KEY_PASSWORD = "password";

        public static final String KEY_SHOW_ACTIVE_OK = "showActiveOK";


        public static final String KEY_relogin = "relogin";
        /**
         * Looked up inside the relogin object, so the same name at the top level is not read as
         * relogin data.
         */
        public static final String KEY_relogin_account_type = "account_type";
        public static final String KEY_relogin_account_id = "account_id";
        public static final String KEY_relogin_token = "token";
        public static final String KEY_relogin_expire_at = "expire_at";

        public static final String KEY_link_accounts = "link_accounts";
        public static final String KEY_link_accounts_type = "type";
        public static final String KEY_link_accounts_id = "id";

        public static final String KEY_link_accounts_nick_name = "nickname";
        public static final String KEY_link_accounts_avatar = "avatar";
        public static final String KEY_link_accounts_email = "email";

        public static final String KEY_EXT_VALUES          = "extValues";
        public static final String KEY_extValues_is_gray          = "is_gray";
        public static final String KEY_extValues_suspended_time   = "suspended_time";
        /**
         * The value getRegisterTime returns after parsing.
         */
        public static final String KEY_extValues_register_time     = "regtime";
        public static final String KEY_extValues_firstSeen_time     = "firstSeen";

        public static final String KEY_extValues = "extValues";
    }
}
