/*
 * Describes a secondary login account obtained from one provider: subclasses supply the account
 * id, type, nickname, login parameters and a token of the generic type, and this base adds
 * per-login flags and an auth code. AccountType is a closed set of string-named constants that can
 * be looked up by name, falling back to the unknown constant. AuthType holds authorization-type
 * strings, and getAuthorizeType reports the device default unless a subclass overrides it.
 * getAccountTypeString turns whatever type the subclass reports into its wire name and never
 * returns null.
 */
package com.branelin.sdk.login;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * AccountToken is only the return type of getAccountToken; the base keeps no token itself. The
 * flag and auth-code setters are plain holders and can be called in any order before the account
 * is used.
 */
public abstract class BaseAdditionAccount<AccountToken> implements SdkLoginInfo {

    private boolean forceLink; //是否强制绑定关联账号
    /**
     * False until setUserVerify is called, and read back unchanged by isUserVerify.
     */
    private boolean userVerify;

    /**
     * Null until setAuthCode is called; nothing here checks or clears it.
     */
    private String authCode;

    /**
     * AccountType sdk已经支持的帐号类型
     */
    public static class AccountType {

        /**
         * Each constant's name string is what parse matches and what getAccountTypeString returns,
         * so changing one changes how received or stored type strings resolve.
         */
        public static final AccountType ACCOUNT_TYPE_GOOGLE = new AccountType("GOOGLE_PLAY_GAME");

        public static final AccountType ACCOUNT_TYPE_DEVICE = new AccountType("DEVICE");

        public static final AccountType ACCOUNT_TYPE_UNKNOW = new AccountType("UNKNOW");
        public static final AccountType ACCOUNT_TYPE_OPPO_NET = new AccountType("OPPO_NET");

        public static final AccountType ACCOUNT_TYPE_VIVO_NET = new AccountType("VIVO_NET");

        public static final AccountType ACCOUNT_TYPE_WECHAT = new AccountType("WECHAT");

        public static final AccountType ACCOUNT_TYPE_FACEBOOK = new AccountType("FACEBOOK");

        public static final AccountType ACCOUNT_TYPE_TAPTAP = new AccountType("TAP_TAP");

        public static final AccountType ACCOUNT_TYPE_TWITTER = new AccountType("TWITTER");

        public static final AccountType ACCOUNT_TYPE_MOBILE = new AccountType("MOBILE");

        public static final AccountType ACCOUNT_TYPE_EMAIL = new AccountType("EMAIL");

        public static final AccountType ACCOUNT_TYPE_VISITOR = new AccountType("TOURIST");

        public static final AccountType ACCOUNT_TYPE_CUSTOM_SVC = new AccountType("CUSTOM_SVC");

        public static final AccountType ACCOUNT_TYPE_ACCOUNT = new AccountType("ACCOUNT");

        public static final AccountType ACCOUNT_TYPE_HMS = new AccountType("HUAWEI");

        /**
         * Package-private and not public, so the reflective scan in parse never picks it up as a
         * constant.
         */
        String name;

        /**
         * Private, so the public constants are the only instances, which is what lets
         * isValidateAccountType compare by identity.
         */
        private AccountType(String name) {
            this.name = name;
        }

        /**
         * Scans the public fields of this class by reflection, reads each static AccountType value
         * and returns the first whose name equals the argument exactly, case included. A null,
         * empty or unlisted string matches nothing and yields ACCOUNT_TYPE_UNKNOW, so the result
         * is never null; for example "TAP_TAP" yields ACCOUNT_TYPE_TAPTAP while "TAPTAP" yields
         * the unknown type.
         */
        public static AccountType parse(String accountTypeString) {
            Field[] accountTypeArray = AccountType.class.getFields();

            if (accountTypeArray != null) {
                for (Field accountTypeField : accountTypeArray) {
                    try {
                        Class fType = accountTypeField.getType();
                        // Only fields declared as AccountType are read, and get(null) works below
                        // because those fields are static.
                        if (fType == AccountType.class) {
                            AccountType accountType = (AccountType) (accountTypeField.get(null));
                            if (accountType != null && accountType.getName().equals(accountTypeString)) {
                                return accountType;
                            }
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            return ACCOUNT_TYPE_UNKNOW;
        }

        /**
         * False for null and for the unknown constant, so any string that failed parse counts as
         * invalid; every other constant counts as valid.
         */
        public static boolean isValidateAccountType(AccountType accountType) {
            return accountType != null && (ACCOUNT_TYPE_UNKNOW != accountType);
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    /**
     * Authorization-type strings sent as the authorize type; getAuthorizeType returns
     * AUTH_TYPE_DEFAULT unless a subclass overrides it.
     */
    public static class AuthType {

        public static final String AUTH_TYPE_DEFAULT = "DEVICE_AUTH";
        public static final String AUTH_TYPE_RELOGIN_TOKEN = "RELOGIN_AUTH";
        public static final String AUTH_TYPE_GOOGLE_PLAY_GAMES_AUTH = "GOOGLE_PLAY_GAMES_AUTH";
        public static final String AUTH_TYPE_PLAY_OAUTH_2 = "OAUTH_2";
        public static final String AUTH_TYPE_PLAY_GAMES_ID_TOKEN = "PLAY_GAMES_ID_TOKEN";

        public static final String TAP_TAP_AUTH         = "TAP_TAP_AUTH";
        public static final String OPPO_NET_AUTH        = "OPPO_NET_AUTH";
        public static final String VIVO_NET_AUTH        = "VIVO_NET_AUTH";
        public static final String WECHAT_AUTH          = "WECHAT_AUTH";
        public static final String FACEBOOK_AUTH        = "FACEBOOK_AUTH";
        public static final String TWITTER_AUTH         = "TWITTER_AUTH";
        public static final String MOBILE_AUTH          = "MOBILE_AUTH";
        public static final String MOBILE_PASSWORD_AUTH = "MOBILE_PASSWORD_AUTH";
        public static final String MOBILE_ONE_CLICK_AUTH = "MOBILE_ONE_CLICK_AUTH";
        public static final String EMAIL_PASSWORD_AUTH  = "EMAIL_PASSWORD_AUTH";
        public static final String EMAIL_CODE_AUTH      = "EMAIL_CODE_AUTH";
        public static final String VISITOR_AUTH         = "TOURIST_AUTH";
        public static final String CUSTOM_SVC_AUTH      = "CUSTOM_SVC_AUTH";
        public static final String LOGIN_NAME_PASSWD_AUTH      = "LOGIN_NAME_PASSWD_AUTH";

        public static final String ACCOUNT_HUAWEI_AUTH  = "HUAWEI_AUTH";
        public static final String ACCOUNT_PASSWORD_AUTH = "ACCOUNT_PASSWD_AUTH";

    }

    /**
     * Subclasses that authorize some other way override this; otherwise the account reports
     * "DEVICE_AUTH".
     */
    @Override
    public String getAuthorizeType() {
        return AuthType.AUTH_TYPE_DEFAULT;
    }

    @Override
    public abstract JSONObject getLoginParams();

    /**
     * 帐号ID.
     * @return accountId
     */
    @Override
    abstract public String getAccountId();

    /**
     * 获取子帐号类型.
     * @return account type.
     */
    @Override
    abstract public BaseAdditionAccount.AccountType getAccountType();

    /**
     * 昵称，用于显示.
     * @return nick name.
     */
    abstract public String getNickName();

    /**
     * 头像，用于显示.
     * @return avatar.
     */
    public String getAvatar(){
        // Optional; subclasses that do not override it yield null, which
        // CommonAccount.addLinkAccountInfo stores as is.
        return null;
    }

    /**
     * 邮箱.
     * @return email.
     */
    public String getEmail(){
        // Optional like the avatar; null unless a subclass overrides it.
        return null;
    }

    /**
     * 帐号访问令牌.
     * @return access token.
     */
    public abstract AccountToken getAccountToken();

    /**
     * 设置本场登录是否需要绑定之前的设备帐号。
     *
     * @param forceLink 本次登录是否强制绑定到之前的设备帐号.
     */
    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    /**
     * 获取本场登录是否需要绑定之前的设备帐号。
     */
    public boolean isForceLink() {
        return this.forceLink;
    }

    /**
     * 获取登录是否需要的校验.
     */
    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    /**
     * 获取登录的authCode.
     */
    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * A null type from the subclass is mapped to ACCOUNT_TYPE_UNKNOW, so the result is "UNKNOW"
     * instead of a NullPointerException.
     */
    public String getAccountTypeString() {
        BaseAdditionAccount.AccountType accountType = this.getAccountType();
        if(accountType == null) {
            accountType = BaseAdditionAccount.AccountType.ACCOUNT_TYPE_UNKNOW;
        }
        return accountType.getName();
    }
}
