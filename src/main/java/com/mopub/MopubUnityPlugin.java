/*
 * Connects a Unity game to the Android SDK. Each public static method is an entry point the game
 * calls. It either returns a value at once or hands the request to an SDK manager together with an
 * anonymous callback. Asynchronous results come back through LifeCycleBridge.callBackToUnity,
 * usually addressed to the receiver in UNITY_CLASS, with a method name such as sdkLoginSuccess or
 * sdkLoginFailed and one string payload. That payload is the literal "success", a raw SDK string,
 * or JSON built by the private converters here; failures carry the error serialized by
 * BranelinSDKErrorToJson or BranelinCoreErrorToJson. SDK calls that need a context read the shared
 * static LifeCycleBridge.mActivity, and the shorter overloads of init, loginWith*, linkMobile and
 * startPayment fill in defaults and delegate to a longer form.
 */
package com.mopub;

import com.IPublic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.ThinkingManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.social.SocialManager;
import com.branelin.sdk.social.share.ShareMessageObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so the class holds no per-instance state and is used purely
 * through its static entry points.
 */
public class MopubUnityPlugin implements IPublic {
    /**
     * Log tag for the debug-level Thinking logs and the map-parsing error logs. thinkingUserSet
     * and thinkingUserSetOnce write the same text as a literal, so they would not follow a change
     * to this constant.
     */
    private static final String TAG = "MopubUnityPlugin";
    /**
     * Receiver name passed to callBackToUnity by most callbacks in this class.
     * fetchAllPurchasedSubscriptionItems spells the same value as a literal, and consumePurchase
     * uses a form with no receiver at all, so renaming this constant does not reach those calls.
     */
    public static final String UNITY_CLASS = "MopubManager";
    private static boolean isDebug = false;


    /**
     * Serializes a session token into the JSON that every login and relogin success callback sends
     * to Unity. Example: a token with a device and an email account gives
     * {"accountID":..,"sessionToken":..,"linkedAccount":{"accounts":[{"accountType":1,"id":..},{"accountType":7,"id":..}]},"lastLoginTimestamp":..}.
     * A null token makes getUid throw; the catch below turns that into an empty string.
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken accessToken) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("accountID", accessToken.getUid());
            paramJson.put("sessionToken", accessToken.getSessionToken());
            BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
            // With no linked-account object, the output has only accountID, sessionToken and
            // lastLoginTimestamp, and no linkedAccount key.
            if (linkedAccount != null) {
                BranelinSDKThirdPartyAccount deviceAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount googleAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknowAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebookAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount wechatAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobileAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount emailAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitorAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);
                BranelinSDKThirdPartyAccount tapTapAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.TapTap);
                // Entries are appended in the fixed order of the checks below: Device, Google,
                // Unknow, Facebook, WeChat, Mobile, Email, Visitor, TapTap. This is not ascending
                // accountType order, so the Unity side should not assume the array is sorted by
                // code.
                JSONArray accountsArray = new JSONArray();
                if (deviceAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    // Each account type maps to a fixed integer that the Unity side must match:
                    // Unknow 0, Device 1, Google 3, Facebook 4, WeChat 5, Mobile 6, Email 7,
                    // Visitor 8, TapTap 9. Changing a number here changes the wire format.
                    deviceAccountJson.put("accountType", 1);
                    deviceAccountJson.put("id", deviceAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (googleAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 3);
                    deviceAccountJson.put("id", googleAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (unknowAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 0);
                    deviceAccountJson.put("id", unknowAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (facebookAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 4);
                    deviceAccountJson.put("id", facebookAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (wechatAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 5);
                    deviceAccountJson.put("id", wechatAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (mobileAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 6);
                    deviceAccountJson.put("id", mobileAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (emailAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 7);
                    deviceAccountJson.put("id", emailAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (visitorAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 8);
                    deviceAccountJson.put("id", visitorAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                if (tapTapAccount != null) {
                    JSONObject deviceAccountJson = new JSONObject();
                    deviceAccountJson.put("accountType", 9);
                    deviceAccountJson.put("id", tapTapAccount.getId());
                    accountsArray.put(deviceAccountJson);
                }
                // The linkedAccount key is added only when at least one type matched. A
                // linked-account object holding none of these nine types therefore produces the
                // same JSON as having no linked account.
                if (accountsArray.length() != 0) {
                    JSONObject linkedAccountJson = new JSONObject();
                    linkedAccountJson.put("accounts", accountsArray);
                    paramJson.put("linkedAccount", linkedAccountJson);
                }
            }
            // Written last, so it is present whenever the token getters succeed, even if no
            // accounts were linked.
            paramJson.put("lastLoginTimestamp", accessToken.getLastLoginTimestamp());
            LogUtil.e("currentToken accountID:" + accessToken.getUid());
            return paramJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same shape as BranelinSDKErrorToJson, but without the client fields or "exception". A null
     * error yields "{}".
     */
    public static String BranelinCoreErrorToJson(BranelinCoreError error) {
        JSONObject paramJson = new JSONObject();
        try {
            // Fields put before a failing getter stay in the object, so a partly read error still
            // produces partial JSON instead of an empty string. org.json removes a key when its
            // value is null, so a null domain message simply leaves out domainMessage.
            paramJson.put("errorDomain", error.getErrorDomain());
            paramJson.put("domainCode", error.getDomainCode());
            paramJson.put("domainMessage", error.getDomainMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    /**
     * Converts an SDK error into the JSON carried by nearly every failure callback here:
     * errorDomain, domainCode, domainMessage, clientCode, clientMessage and exception. A null
     * error throws on the first getter and is caught, giving "{}".
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("errorDomain", error.getErrorDomain());
            paramJson.put("domainCode", error.getDomainCode());
            paramJson.put("domainMessage", error.getDomainMessage());
            paramJson.put("clientCode", error.getClientCode());
            paramJson.put("clientMessage", error.getClientMessage());
            // The exception field holds the whole error's toString() when an exception is
            // attached, and the literal text "Null" otherwise. It never holds the exception's own
            // message.
            String desc = null;
            if (error.getException() != null) {
                desc = error.toString();
            } else {
                desc = "Null";
            }
            paramJson.put("exception", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramJson.toString();

    }

    /**
     * Builds the paymentFailed payload: the payment info and the error, each already serialized,
     * placed side by side.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentData, BranelinSDKError error) {
        JSONObject paramJson = new JSONObject();
        try {
            // Both values are stored as JSON strings, not nested objects. The receiver must parse
            // the outer object and then parse MopubSDKError and paymentInfo again. If the payment
            // info cannot be serialized, paymentInfo is an empty string.
            paramJson.put("MopubSDKError", BranelinSDKErrorToJson(error));
            paramJson.put("paymentInfo", paymentInfoToJsonStr(paymentData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramJson.toString();
    }

    /**
     * Claims one bonus identified by the inviteId and pkey pair that fetchInviteBonusList reports
     * for each bonus entry. Success sends only "success", not the SDK's returned string.
     */
    public static void acceptInviteBonus(String inviteId, String pKey) {
        LogUtil.i("Plugin-acceptInviteBonus");
        BranelinSDKCore.getInstance().acceptInviteBonus(inviteId, pKey, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "acceptInviteBonusSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "acceptInviteBonusFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Consumes the purchase named by paycode. Success forwards the paycode string that the SDK
     * passes back to onSuccess.
     */
    public static void consumePurchase(String paycode) {
        LogUtil.i("Plugin-consumePurchase");
        BranelinSDKPaymentManager.getInstance().consumePurchase(paycode, new BranelinSDKPaymentManager.OnConsumePurchaseListener() {
            @Override
            public void onFailed(BranelinSDKError mopubSDKError) {
                // Uses the two-argument callBackToUnity overload, which takes no receiver name,
                // unlike the other callbacks in this class.
                LifeCycleBridge.callBackToUnity("consumePurchaseFailed", BranelinSDKErrorToJson(mopubSDKError));
            }

            @Override
            public void onSuccess(String oldPaycode) {
                LifeCycleBridge.callBackToUnity("consumePurchaseSuccess", oldPaycode);

            }
        });
    }

    /**
     * Asks the invite-code manager for a new code and sends the code string itself on success.
     */
    public static void createInviteCode() {
        LogUtil.i("Plugin-createInviteCode");
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "createInviteCodeFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(String inviteCode) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "createInviteCodeSuccess", inviteCode);
            }
        });
    }

    /**
     * Synchronously returns the current session as AccessTokenToJsonStr JSON, or an empty string
     * when the token cannot be serialized, for example when it is null.
     */
    public static String currentAccessToken() {
        LogUtil.i("Plugin-currentAccessToken");
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * On success the shared activity is finished, which closes the game's screen.
     */
    public static void exitGame() {
        LogUtil.i("Plugin-exitGame");
        BranelinSDKCore.getInstance().exitGame(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    /**
     * Passes null as the first argument and forwards the list as an array of JSON strings built by
     * purchasedItemListToJsonStr. The success and failure method names differ in form:
     * fetchAllPurchasedItems versus fetchAllPurchasedItemFailedDelegate.
     */
    public static void fetchAllPurchasedItems() {
        LogUtil.i("Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {


            @Override
            public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItems", MopubUnityPlugin.purchasedItemListToJsonStr(branelinSDKPurchasedItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void fetchAllPurchasedSubscriptionItems() {
        LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {


            @Override
            public void success(List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {
                // The receiver is written as a literal equal to UNITY_CLASS, so it does not follow
                // changes to that constant.
                LifeCycleBridge.callBackToUnity("MopubManager", "fetchAllPurchasedSubscriptionItems", MopubUnityPlugin.subscriptionPurchasedItemsToJsonStr(branelinSDKSubscriptionItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity("MopubManager", "fetchAllPurchasedSubscriptionItemsFailedDelegate", MopubUnityPlugin.BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Requests an email verification code. Only the outcome is reported; the code itself is not
     * sent to Unity.
     */
    public static void fetchEmailAuthCode(String email) {
        LogUtil.i("Plugin-fetchEmailAuthCode");
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchEmailAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Looks up IP-based location info and sends it as the flat JSON from parseIPv4InfoToJson.
     */
    public static void fetchIPv4Info() {
        LogUtil.i("Plugin-fetchIPv4Info");
        BranelinSDKCore.getInstance().fetchIPv4Info(new BranelinSDKCallback<BranelinSDKIPv4Info>() {
            @Override
            public void success(BranelinSDKIPv4Info mopubSDKIPv4Info) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIPv4InfoSuccess", parseIPv4InfoToJson(mopubSDKIPv4Info));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIPv4InfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Success sends JSON holding only the birthday from the ID-card info, or an empty string if
     * that fails.
     */
    public static void fetchIdCardInfo() {
        LogUtil.i("Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIdCardInfoFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(BranelinSDKIdCardInfo mopubSDKIdCardInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchIdCardInfoSuccess", idCardInfoToJsonStr(mopubSDKIdCardInfo));
            }
        });
    }

    /**
     * Success sends an array with one object per bonus data entry. The inviteId and pkey inside
     * each bonusList item are the arguments acceptInviteBonus expects.
     */
    public static void fetchInviteBonusList() {
        LogUtil.i("Plugin-fetchInviteBonusList");
        BranelinSDKCore.getInstance().fetchInviteBonusList(new BranelinSDKCallback<List<BranelinSDKInviteBonusData>>() {
            @Override
            public void success(List<BranelinSDKInviteBonusData> mopubSDKInviteBonusDataList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteBonusSuccess", parseInviteBonusDataToJson(mopubSDKInviteBonusDataList));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteBonusFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Success sends the invitee strings as a plain JSON array, for example ["a","b"].
     */
    public static void fetchInviteeList() {
        LogUtil.i("Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteeListFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(List<String> inviteeList) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchInviteeListSuccess", inviteeListToJson(inviteeList));
            }
        });
    }

    /**
     * Unlike fetchEmailAuthCode, this request also passes the shared activity to the login
     * manager.
     */
    public static void fetchMobileAuthCode(String mobile) {
        LogUtil.i("Plugin-fetchMobileAuthCode");
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(LifeCycleBridge.mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Goes through the addiction-prevention manager. The callback's argument is ignored, and the
     * payload is read by fetchPaidAmountToJson from static getters.
     */
    public static void fetchPaidAmount(String paid) {
        LogUtil.i("Plugin-fetchPaidAmount");
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(paid, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo mopubSDKRealnamePaidAmountInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountSuccess", fetchPaidAmountToJson());
            }
        });
    }

    /**
     * Same shape as fetchPaidAmount but through the real-name manager with an int amount. It
     * reports under the *Monthly method names, and the payload also comes from
     * fetchPaidAmountToJson.
     */
    public static void fetchPaidAmountMonthly(int amount) {
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(amount, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountMonthlyFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo en) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaidAmountMonthlySuccess", fetchPaidAmountToJson());
            }
        });
    }

    /**
     * Reads static getters on BranelinSDKRealnamePaidAmountInfo rather than a passed instance.
     * This is why it takes no argument and serves both paid-amount callbacks. Returns "" on a JSON
     * error.
     */
    public static String fetchPaidAmountToJson() {
        JSONObject paramJson = new JSONObject();
        try {
            // Produces {"queryAmount":..,"rechargeAmount":..,"status":..}, with status as the
            // numeric code of the status object.
            paramJson.put("queryAmount", BranelinSDKRealnamePaidAmountInfo.getQueryAmount());
            paramJson.put("rechargeAmount", BranelinSDKRealnamePaidAmountInfo.getRechargeAmount());
            // Only JSONException is caught, so a null status throws out of this method and out of
            // the callback that called it.
            paramJson.put("status", BranelinSDKRealnamePaidAmountInfo.getStatus().getStatusCode());
            return paramJson.toString();
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Passes null as the first argument. The item list is sent as an array whose elements are JSON
     * strings, one per item.
     */
    public static void fetchPaymentItemDetails() {
        LogUtil.i("Plugin-fetchPaymentItemDetails");
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetails) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(branelinSDKPaymentItemDetails));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Same conversion as fetchAllPurchasedItems, but through fetchUnconsumedPurchasedItems with a
     * true flag, reporting under fetchUnconsumedPurchasedItems and
     * fetchUnconsumedPurchasedItemFailedDelegate.
     */
    public static void fetchUnconsumedPurchasedItems() {
        LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, true, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItems", MopubUnityPlugin.purchasedItemListToJsonStr(branelinSDKPurchasedItems));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Registers a listener through the static setListener. Whenever the SDK delivers install
     * conversion data, the string map is flattened to a JSON object and sent as
     * aFInstallConversionData. Calling this method returns nothing to Unity by itself.
     */
    public static void getAFInstallConversionData() {
        LogUtil.i("Plugin-getAFInstallConversionData");
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> msg) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "aFInstallConversionData", mapParamsToJson(msg));
            }
        });
    }

    /**
     * Returns the distributor string resolved by the sub-SDK config manager for the shared
     * activity.
     */
    public static String getAppDistributor() {
        LogUtil.i("Plugin-getAppDistributor");
        return SubSDKConfigManager.getInstance().getFinalDistributor(LifeCycleBridge.mActivity);
    }

    /**
     * Like getAFInstallConversionData, but the listener gets a single string and forwards it
     * unchanged as aTTInstallConversionData.
     */
    public static void getAttInstallConversionData() {
        LogUtil.i("Plugin-getAttInstallConversionData");
        BranelinSDKCore.setAttListener(new BranelinSDKCore.AttConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(String msg) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "aTTInstallConversionData", msg);
            }
        });
    }

    /**
     * Returns the SDK's game id; getDeviceInfo reports the same value under the cgi key.
     */
    public static String getCgi() {
        LogUtil.i("Plugin-getCgi");
        return BranelinSDKCore.getInstance().getGameId(LifeCycleBridge.mActivity);
    }

    /**
     * Returns online_params.open_params.cp_params as a JSON string. Example: a root of
     * {"open_params":{"cp_params":{"a":1}}} gives {"a":1}. An empty string comes back when
     * open_params is absent or not an object, when cp_params is absent, or when cp_params is not
     * an object.
     */
    public static String getCpParams() {
        JSONObject rootJson = OnlineParams.getInstance().getRootJson();
        boolean hasOpenParams = rootJson.has("open_params");
        if (hasOpenParams) {
            JSONObject openParams = new JSONObject();
            try {
                // If open_params exists but is not an object, the exception is logged and the
                // empty object made above is kept, so the has check below fails and an empty
                // string is returned.
                openParams = rootJson.getJSONObject("open_params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (openParams.has("cp_params")) {
                try {
                    JSONObject jsonObject = openParams.getJSONObject("cp_params");
                    return jsonObject.toString();
                } catch (JSONException e) {
                    return "";
                }
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Collects identifiers and app info into one flat JSON object. Besides the device fields it
     * includes the package version, package name and the SDK's ip, region and game id.
     */
    public static String getDeviceInfo() {
        JSONObject paramJson = new JSONObject();
        FingerInfo finger = FingerInfo.getFinger(LifeCycleBridge.mActivity);
        try {
            // org.json drops a key whose value is null, so any getter that returns null simply
            // leaves its field out. A JSONException stops the sequence, and the fields already
            // added are still returned.
            paramJson.put("android_id", finger.getAndroid_id(LifeCycleBridge.mActivity));
            paramJson.put("brand", finger.getBrand());
            paramJson.put("model", finger.getModel());
            paramJson.put("package_version_code", AppUtils.getVersionCode(LifeCycleBridge.mActivity));
            paramJson.put("package_version_name", AppUtils.getVersionName(LifeCycleBridge.mActivity));
            paramJson.put("puid", Puid.getPuid(LifeCycleBridge.mActivity));
            paramJson.put("idfa", finger.getIdfa());
            paramJson.put("oaid", finger.getOAId());
            paramJson.put("imei", finger.getImei(LifeCycleBridge.mActivity));
            paramJson.put("pn", LifeCycleBridge.mActivity.getPackageName());
            paramJson.put("mac", finger.getMacAddress());
            paramJson.put("ip", BranelinSDKCore.getInstance().getIp());
            paramJson.put("region", BranelinSDKCore.getInstance().getRegion());
            paramJson.put("cgi", BranelinSDKCore.getInstance().getGameId(LifeCycleBridge.mActivity));
        } catch (JSONException e) {
            LogUtil.e("LifeCycleBridge getDeviceInfo JSONException:" + e);
        }
        return paramJson.toString();
    }

    /**
     * Serializes the invite campaign through parseActivityBeanToJson; a null or unreadable bean
     * comes back as "{}".
     */
    public static String getInvitedCampaignInfo() {
        LogUtil.i("Plugin-getInvitedCampaignInfo");
        return parseActivityBeanToJson(BranelinSDKCore.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite));
    }

    /**
     * Reads total online time from the real-name manager, while getTotalOnlineTime reads it from
     * the addiction-prevention manager.
     */
    public static long getPreventionTotalOnlineTime() {
        LogUtil.i("Plugin-getPreventionTotalOnlineTime");
        return BranelinSDKRealNameManager.getInstance().getTotalOnlineTime();
    }

    public static String getPuid() {
        LogUtil.i("Plugin-getPuid");
        return Puid.getPuid(LifeCycleBridge.mActivity);
    }

    /**
     * Returns JSON with totalTime_ms, totalTimeIdCard_ms and a numeric status. The result is an
     * empty string when building the JSON throws a JSONException.
     */
    public static String getRealnameHeartBeat() {
        LogUtil.i("Plugin-getRealnameHeartBeat");
        return heatbeatToJson(BranelinSDKRealNameManager.getInstance().getHeatBeat());
    }

    /**
     * Redeems the code, and on success forwards the SDK's JSON string as is.
     */
    public static void getRedeemData(String code) {
        LogUtil.i("Plugin-getRedeemData");
        BranelinSDKCore.getInstance().getRedeemData(code, new RedeemManager.RedeemListener() {
            @Override
            public void onFailed(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getRedeemFailed", BranelinSDKErrorToJson(mopubSDKError));
            }

            @Override
            public void onSuccessful(String jsonData) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getRedeemSuccess", jsonData);
            }
        });
    }

    public static String getRegion() {
        LogUtil.i("Plugin-getRegion");
        return BranelinSDKCore.getInstance().getRegion();
    }

    /**
     * Returns the SDK's own JSON description of itself unchanged.
     */
    public static String getSDKInfoByJson() {
        LogUtil.i("Plugin-getSDKInfoByJson");
        return BranelinSDKCore.getInstance().getSdkInfoByJson(LifeCycleBridge.mActivity);
    }

    /**
     * Same as getInvitedCampaignInfo, but for the share campaign type.
     */
    public static String getSharedCampaignInfo() {
        LogUtil.i("Plugin-getSharedCampaignInfo");
        return parseActivityBeanToJson(BranelinSDKCore.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.share));
    }

    /**
     * Returns the SDK's timestamp string unchanged.
     */
    public static String getTimeStamp() {
        LogUtil.i("Plugin-getTimeStamp");
        return BranelinSDKCore.getInstance().getTimestamp();
    }

    public static long getTotalOnlineTime() {
        LogUtil.i("Plugin-getTotalOnlineTime");
        return BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime();
    }

    /**
     * Reads the version name through the SDK core; getDeviceInfo's package_version_name comes from
     * AppUtils instead.
     */
    @Deprecated
    public static String getVersion() {
        LogUtil.i("Plugin-getVersionName");
        return BranelinSDKCore.getInstance().getVersionNameUtil(LifeCycleBridge.mActivity);
    }

    @Deprecated
    public static String getVersionCode() {
        LogUtil.i("Plugin-getVersionCode");
        return BranelinSDKCore.getInstance().getVersionCodeUtil(LifeCycleBridge.mActivity);
    }

    /**
     * The parameter is not read: all values come from static getters on
     * BranelinSDKRealnameHeartBeat. Only JSONException is caught, so a null status throws.
     */
    private static String heatbeatToJson(BranelinSDKRealnameHeartBeat mopubSDKRealnameHeartBeat) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("totalTime_ms", BranelinSDKRealnameHeartBeat.getTotalTime_ms());
            paramJson.put("totalTimeIdCard_ms", BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms());
            paramJson.put("status", BranelinSDKRealnameHeartBeat.getStatus().getStatusCode());
            return paramJson.toString();
        } catch (JSONException e) {
        }
        return "";

    }

    /**
     * Returns {"birthday":..}. Any exception, including a null info object, gives an empty string.
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo branelinSdkIdCardInfo) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("birthday", branelinSdkIdCardInfo.getBirthday());
            return paramJson.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Starts the plugin. The order is: default the content version, set the plugin type, register
     * the app-update callback, then initialize the SDK unless isMO is true. With isMO true, no
     * sdkInitSuccess or sdkInitFailed message is ever sent.
     */
    public static void init(String gameContentVersion, boolean isMO) {
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + gameContentVersion + "--isMO:" + isMO + " " + Thread.currentThread().getName());
        // A null or empty content version is replaced with "0" before it is used to build the
        // configuration.
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }
        // Marks the shared bridge as running under Unity before any SDK call. This is set on both
        // the isMO and the non-isMO path.
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.UNITY;
        // Registered before SDKInit, so an update that completes during initialization can still
        // reach Unity as packageUpdateSuccess.
        setAppUpdateSuccessCallback();
        if (!isMO) {
            BranelinSDKConfiguration configuration = new BranelinSDKConfiguration(gameContentVersion);
            BranelinSDKCore.getInstance().SDKInit(LifeCycleBridge.mActivity, configuration, new BranelinSDKCallback<BranelinSDKInitResult>() {
                @Override
                public void failure(BranelinSDKError branelinSdkError) {
                    LogUtil.i("MopubUnityPlugin-init-failure");
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkInitFailed", BranelinSDKErrorToJson(branelinSdkError));
                }

                @Override
                public void success(BranelinSDKInitResult mopubSDKInitResult) {
                    LogUtil.i("MopubUnityPlugin-init-success");
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkInitSuccess", "success");
                }
            });
        }

    }


    /**
     * Copies the invitee strings in order into a JSON array. A null list throws inside the invitee
     * callback, since nothing here catches it.
     */
    private static String inviteeListToJson(List<String> inviteeList) {
        JSONArray jsonArray = new JSONArray();
        for (String invitee : inviteeList) {
            jsonArray.put(invitee);
        }
        return jsonArray.toString();
    }

    public static boolean isUserNotificationEnable() {
        LogUtil.i("Plugin-isUserNotificationEnable");
        return BranelinSDKCore.getInstance().isUserNotificationEnable(LifeCycleBridge.mActivity);
    }

    /**
     * Opens customer service on the shared activity. No result is reported to Unity.
     */
    public static void launchCustomer() {
        LogUtil.i("Plugin-launchCustomer");
        BranelinSDKCustomerManager.launchCustomer(LifeCycleBridge.mActivity);
    }

    /**
     * Passes extraInfo and the transit channel through, with null as the last argument.
     */
    public static void launchCustomerWithTransitPage(String extraInfo, String transitJumpChannel) {
        LogUtil.i("Plugin-launchCustomerWithTransitPage");
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(LifeCycleBridge.mActivity, extraInfo, transitJumpChannel, null);
    }

    /**
     * Links an email account. The request takes email, password and code, with the remaining
     * constructor arguments fixed to false, null and null. Success sends only "success", not the
     * updated token.
     */
    public static void linkEmail(String email, String password, String code) {
        LogUtil.i("linkEmail");
        LinkWithEmailRequest request = new LinkWithEmailRequest(email, password, code, false, null, null);
        BranelinSDKLoginManager.getInstance().linkEmail(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkEmailSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Links a Facebook account through the login manager. It reports sdkLinkFacebookSuccess or
     * sdkLinkFacebookSuccessFailed.
     */
    public static void linkFacebook() {
        LogUtil.i("linkFacebook");
        BranelinSDKLoginManager.getInstance().linkFacebook(LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult linkResult) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkFacebookSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkFacebookSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Runs autoLoginAndLinkWithGooglePlayPriority and reports under the sdkLinkGameCenter* names
     * as they stand. Unlike the other link methods, success carries the full token JSON.
     */
    public static void linkGoogle() {
        LogUtil.i("linkGoogle");
        try {
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(LifeCycleBridge.mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.i("linkGoogle-failure-callback");
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccessFailed", BranelinSDKErrorToJson(error));
                }

                @Override
                public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                    LogUtil.i("linkGoogle-success-callback");
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LogUtil.i("linkGoogle-success-callback--result received");
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkGameCenterSuccess", result);
                    LogUtil.i("linkGoogle-success-callback--finish");
                }
            });
        } catch (Exception e) {
            LogUtil.i("linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /**
     * Shorthand for linkMobile(false, mobile, code, false, null).
     */
    public static void linkMobile(String mobile, String code) {
        linkMobile(false, mobile, code, false, null);
    }

    /**
     * Same pattern as linkFacebook, reporting under the sdkLinkWeChat* names.
     */
    public static void linkWeChat() {
        LogUtil.i("linkWeChat");
        BranelinSDKLoginManager.getInstance().linkWeChat(LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void logAdEntrancePresent(String entrance) {
        LogUtil.i("Plugin-logAdEntrancePresent");
        BranelinSDKEvents.logAdEntrancePresent(entrance);
    }

    /**
     * Converts the JSON string with parseJsonToMap. Blank or malformed input still logs the event,
     * with an empty or partly filled map.
     */
    public static void logCustomAFEvent(String eventName, String eventValues) {
        LogUtil.i("Plugin-logCustomAFEvent data:" + eventValues);
        BranelinSDKEvents.logCustomAFEvent(eventName, parseJsonToMap(eventValues));
    }

    /**
     * Takes a map directly. The String overload below accepts JSON instead, and a call picks the
     * overload by the static type of its second argument.
     */
    public static void logCustomEvent(String eventName, Map<String, String> params) {
        LogUtil.i("Plugin-logCustomEvent");
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }

    /**
     * Same JSON-to-map conversion as logCustomAFEvent, sent through logDetailEvent.
     */
    public static void logDetailEvent(String eventName, String jsonParams) {
        LogUtil.i("Plugin-logDetailEvent");
        BranelinSDKEvents.logDetailEvent(eventName, parseJsonToMap(jsonParams));
    }

    public static void logFinishLevel(String levelId) {
        LogUtil.i("Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(levelId);
    }

    public static void logPlayerInfo(String accoutId, String name, int level, String serverId, String serverName) {
        LogUtil.i("Plugin-logPlayerInfo");
        BranelinSDKEvents.logPlayerInfo(accoutId, name, level, serverId, serverName);
    }

    public static void logSkinUsed(String skinId) {
        LogUtil.i("Plugin-logSkinUsed");
        BranelinSDKEvents.logSkinUsed(skinId);
    }

    public static void logSkipLevel(String levelId) {
        LogUtil.i("Plugin-logSkipLevel");
        BranelinSDKEvents.logSkipLevel(levelId);
    }

    public static void logStartLevel(String levelId) {
        LogUtil.i("Plugin-logStartLevel");
        BranelinSDKEvents.logStartLevel(levelId);
    }

    /**
     * thinking event sdk
     */
    public static void logThinkingEvent(String eventName, String eventParams) {
        // Parses eventParams with Gson into a HashMap<String,Object>. Gson reads untyped JSON
        // numbers as Double, so {"level":3} arrives as level=3.0. A null string sends a null map,
        // and malformed JSON throws from Gson without being caught here.
        LogUtil.d(TAG, "logThinkingEvent->eventName:" + eventName);
        LogUtil.d(TAG, "logThinkingEvent->eventParams:" + eventParams);
        Map<String, Object> map = eventParams != null ? new Gson().fromJson(eventParams, new TypeToken<HashMap<String, Object>>() {
        }.getType()) : null;
        ThinkingManager.sendNormalCustomEvent(eventName, map);
    }

    public static void logUnlockLevel(String levelId) {
        LogUtil.i("Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(levelId);
    }


    /**
     * Automatic login-and-link with the Unknow account type. On success it sends token JSON as
     * sdkLoginSuccess.
     */
    public static void login() {
        LogUtil.i("Plugin-login");
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(LifeCycleBridge.mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                // Guards only the conversion and the send. A failure here is printed, and Unity
                // then receives neither message.
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Shorthand for loginWithDevice(null): no active code, and account creation allowed.
     */
    public static void loginWithDevice() {
        LogUtil.i("Plugin-loginWithDevice");
        loginWithDevice(null);
    }

    /**
     * Shorthand for the four-argument loginWithEmail with a null active code.
     */
    public static void loginWithEmail(String email, String password, String code) {
        loginWithEmail(email, password, code, null);
    }

    /**
     * Delegates with autoCreate false, which in turn calls the four-argument form with a null
     * active code.
     */
    public static void loginWithMobile(String mobile, String code) {
        loginWithMobile(mobile, code, false);
    }

    /**
     * Shorthand for loginWithVisitor(null).
     */
    public static void loginWithVisitor() {
        loginWithVisitor(null);
    }

    /**
     * Shorthand for loginWithWeChat(null).
     */
    public static void loginWithWeChat() {
        loginWithWeChat(null);
    }

    /**
     * Logs out through the login manager and reports sdkLogoutSuccess or sdkLogoutFailed.
     */
    public static void logout() {
        LogUtil.i("Plugin-logout");
        BranelinSDKLoginManager.getInstance().logout(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLogoutSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLogoutFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Copies each string entry into a JSON object. A null map or a null key is caught and logged;
     * entries copied before that point are still returned, and a null map gives "{}".
     */
    private static String mapParamsToJson(Map<String, String> msg) {
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, String> map : msg.entrySet()) {
                obj.put(map.getKey(), map.getValue());
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "---mapParamsToJson---parse error:" + e.getMessage());
        }
        return obj.toString();
    }

    /**
     * Builds the role info from the shared activity and the five identity strings, sets the
     * chapter, and attaches the two integer values as an ext map before handing it to the SDK.
     */
    public static void onRoleLoaded(String serverID, String serverName, String characterID, String characterName, String characterLevel, String characterChapter, int characterCombatValue, int characterPointValue) {
        LogUtil.i("Plugin-onRoleLoaded");
        BranelinSDKRoleInfo branelinSdkRoleInfo = new BranelinSDKRoleInfo(LifeCycleBridge.mActivity, serverID, serverName, characterID, characterName, characterLevel);
        branelinSdkRoleInfo.setChapter(characterChapter);
        // The ints are boxed to Integer under the keys combatValue and pointValue. Those keys are
        // what the SDK receives.
        Map<String, Number> map = new HashMap<>();
        map.put("combatValue", characterCombatValue);
        map.put("pointValue", characterPointValue);
        branelinSdkRoleInfo.setExt(map);
        BranelinSDKCore.getInstance().onRoleLoaded(branelinSdkRoleInfo);
    }

    /**
     * Returns the SDK's boolean for opening the chat group. The method itself sends no callback to
     * Unity.
     */
    public static boolean openJoinChatGroup() {
        LogUtil.i("Plugin-openJoinChatGroup");
        return BranelinSDKCore.getInstance().openJoinChatGroup(LifeCycleBridge.mActivity);
    }

    /**
     * Returns the SDK's boolean directly, like openJoinChatGroup.
     */
    public static boolean openJoinWhatsappChatting() {
        LogUtil.i("Plugin-openJoinWhatsappChatting");
        return BranelinSDKCore.getInstance().openJoinWhatsappChatting(LifeCycleBridge.mActivity);
    }

    public static void openNoticeDialog() {
        LogUtil.i("Plugin-openNoticeDialog");
        BranelinSDKCore.getInstance().openUpdateNoticeDialog(LifeCycleBridge.mActivity);
    }

    public static void openPrevention() {
        LogUtil.i("Plugin-openPrevention");
        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    /**
     * Opens the rating flow without a shop argument; the String overload below passes a shop name
     * through.
     */
    public static boolean openRating() {
        LogUtil.i("Plugin-openRating");
        return BranelinSDKCore.getInstance().openRating(LifeCycleBridge.mActivity);
    }

    public static boolean openRatingView() {
        LogUtil.i("Plugin-openRatingView");
        return BranelinSDKCore.getInstance().openRatingView(LifeCycleBridge.mActivity);
    }

    /**
     * Opens prevention through the real-name manager, whereas openPrevention uses the
     * addiction-prevention manager.
     */
    public static void openRealnamePrevention() {
        LogUtil.i("Plugin-openRelanamePrevention");
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    /**
     * Parses the share JSON into QQ share data and starts the share. Example:
     * {"title":"T","shareScene":1,"image":"a.png"} gives a share-campaign share to QZone with one
     * image. Success and failure report as appsharedSuccess and appshareFailed, the same names
     * every share method uses.
     */
    public static void openShareToQQ(String entrance, String data) {
        LogUtil.i("Plugin-openShareToQQ---entrance:" + entrance + "---data:" + data);
        BranelinSDKQQShareData OSDKQQShareData = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            // optInt returns 0 for a missing or non-numeric key, so an absent mediaType,
            // shareScene or campaignType counts as 0.
            int mediaType = jsonObject.optInt("mediaType");
            int shareScene = jsonObject.optInt("shareScene");
            int campaignType = jsonObject.optInt("campaignType");
            // Only campaignType 0 means a share campaign; any other value, such as 1 or 7, selects
            // the invite campaign.
            BranelinSDKInviteShareActivityBean.ActivityType activityType = campaignType == 0 ?
                    BranelinSDKInviteShareActivityBean.ActivityType.share : BranelinSDKInviteShareActivityBean.ActivityType.invite;
            String targetUrl = jsonObject.optString("targetUrl");
            // shareScene 0 sends to a session; any other value sends to QZone.
            BranelinSDKBaseShareData.ShareScene superscene = shareScene == 0 ?
                    BranelinSDKBaseShareData.ShareScene.Session : BranelinSDKBaseShareData.ShareScene.QZone;
            BranelinSDKBaseShareData.MediaType supermediaType = mediaType == 1 ?
                    BranelinSDKBaseShareData.MediaType.Image : BranelinSDKBaseShareData.MediaType.Image;
            // Unlike the other fields, image is read with getString, so a missing image key throws
            // and falls into the default share data below. An empty string is allowed and leaves
            // the image list empty.
            String image = jsonObject.getString("image");
            List<String> images = new ArrayList<>();
            if (!StringUtil.isBlank(image)) {
                images.add(image);
            }
            OSDKQQShareData = new BranelinSDKQQShareData(activityType, title, description, targetUrl, supermediaType, superscene, images);
        } catch (Exception e) {
            // Any parse failure still starts a share, using default data: share campaign, empty
            // texts, session scene and no images.
            LogUtil.e("openShareToQQ data parse error:" + e);
            OSDKQQShareData = new BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType.share, "", "", "", BranelinSDKBaseShareData.MediaType.Image, BranelinSDKBaseShareData.ShareScene.Session, new ArrayList<String>());
        }
        BranelinSDKCore.getInstance().openShareToQQ(LifeCycleBridge.mActivity, entrance, OSDKQQShareData, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Parses the share JSON into WeChat share data. mediaType 0 builds a mini-program object from
     * mediaObject; any other value builds an image object. The result is reported through the same
     * appsharedSuccess and appshareFailed names as the other shares.
     */
    public static void openShareToWeChat(String entrance, String data) {
        LogUtil.i("Plugin-openShareToWeChat---entrance:" + entrance + "---data:" + data);
        BranelinSDKWeChatShareData OSDKWeChatShareData = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            String thumbData = jsonObject.optString("thumbData");
            int mediaType = jsonObject.optInt("mediaType");
            int shareScene = jsonObject.optInt("shareScene");
            int campaignType = jsonObject.optInt("campaignType");
            BranelinSDKInviteShareActivityBean.ActivityType activityType = campaignType == 0 ?
                    BranelinSDKInviteShareActivityBean.ActivityType.share : BranelinSDKInviteShareActivityBean.ActivityType.invite;
            // shareScene 0 sends to a session; any other value sends to the timeline.
            BranelinSDKBaseShareData.ShareScene superscene = shareScene == 0 ?
                    BranelinSDKBaseShareData.ShareScene.Session : BranelinSDKBaseShareData.ShareScene.Timeline;
            // mediaObject is required. If it is missing or not an object, getJSONObject throws and
            // the default share data below is used.
            JSONObject media = jsonObject.getJSONObject("mediaObject");

            Object shareMedia;
            BranelinSDKBaseShareData.MediaType supermediaType;
            if (mediaType == 0) {
                //mini program
                supermediaType = BranelinSDKBaseShareData.MediaType.MiniProgram;
                // Each mini-program field is read with optString, so a missing key becomes an
                // empty string rather than an error.
                String webPageUrl = media.optString("webPageUrl");
                String originId = media.optString("originId");
                String path = media.optString("path");
                shareMedia = new BranelinSDKWeChatShareData.MiniProgramObject(webPageUrl, originId, path);
            } else {
                //image
                supermediaType = BranelinSDKBaseShareData.MediaType.Image;
                String imageFilePath = media.optString("imageFilePath");
                // A non-blank imageFilePath wins. Only when it is blank is imageData passed to the
                // constructor. Example: {"imageFilePath":"","imageData":"abc"} uses the data form.
                if (StringUtil.isBlank(imageFilePath)) {
                    String imageData = media.optString("imageData");
                    shareMedia = new BranelinSDKWeChatShareData.ImageObject(imageData);
                } else {
                    BranelinSDKWeChatShareData.ImageObject imageObject = new BranelinSDKWeChatShareData.ImageObject();
                    imageObject.setImagePath(imageFilePath);
                    shareMedia = imageObject;
                }
            }
            OSDKWeChatShareData = new BranelinSDKWeChatShareData(activityType, title, description, thumbData, supermediaType, shareMedia, superscene);
        } catch (Exception e) {
            LogUtil.e("openShareToWeChat data parse error:" + e);
            // The default has a null media object. Any parse error therefore reaches the SDK with
            // no media, an image media type and a session scene.
            OSDKWeChatShareData = new BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType.share, "", "", "", BranelinSDKBaseShareData.MediaType.Image, null, BranelinSDKBaseShareData.ShareScene.Session);

        }
        BranelinSDKCore.getInstance().openShareToWeChat(LifeCycleBridge.mActivity, entrance, OSDKWeChatShareData, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Unlike the QQ and WeChat shares, JSON that does not parse returns without calling the SDK,
     * so Unity gets no share callback at all. The image string is set as thumb data, not as a list
     * of images.
     */
    public static void openShareToWeibo(String entrance, String data) {
        LogUtil.i("Plugin-openShareToWeibo---entrance:" + entrance + "---data:" + data);
        ShareMessageObject shareMessageObject = new ShareMessageObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String image = jsonObject.optString("image");
            int shareScene = jsonObject.optInt("shareScene");
            shareMessageObject.setThumbData(image);
            shareMessageObject.setEntrance(entrance);
            // Only shareScene 3 turns on the super-share flag; 0, a missing key or any other value
            // leave it off.
            shareMessageObject.setSuperShare(shareScene == 3);
            shareMessageObject.setText(jsonObject.optString("description"));
        } catch (JSONException e) {
            return;
        }
        // This SDK call takes the callback before the message object, and its errors are core
        // errors, so they go through BranelinCoreErrorToJson.
        BranelinSDKCore.getInstance().openShareWeibo(LifeCycleBridge.mActivity, new BranelinCoreCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinCoreError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed", BranelinCoreErrorToJson(error));
            }
        }, shareMessageObject);
    }

    /**
     * Fills a message object with entrance, title and description, and adds the image only when it
     * is not blank. As with Weibo, unparseable JSON returns silently without a callback.
     */
    public static void openShareToXHS(String entrance, String data) {
        LogUtil.i("Plugin-openShareToXHS---entrance:" + entrance + "---data:" + data);
        ShareMessageObject shareMessageObject = new ShareMessageObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String image = jsonObject.optString("image");
            shareMessageObject.setEntrance(entrance);
            shareMessageObject.setTitle(jsonObject.optString("title"));
            shareMessageObject.setText(jsonObject.optString("description"));
            if (!StringUtil.isBlank(image)) {
                // An anonymous ArrayList subclass adds the single image in its initializer. This
                // reads the effectively final local image from the enclosing method.
                shareMessageObject.setImageUrlList(new ArrayList<String>() {{
                    add(image);
                }});
            }
        } catch (JSONException e) {
            return;
        }
        BranelinSDKCore.getInstance().openShareXHS(LifeCycleBridge.mActivity, shareMessageObject, new BranelinCoreCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinCoreError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "appshareFailed", BranelinCoreErrorToJson(error));
            }
        });
    }

    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");
        BranelinSDKCore.getInstance().openSystemNotificationSetting(LifeCycleBridge.mActivity);

    }

    /**
     * Produces {"campaignType":..,"name":..,"startTime":..,"endTime":..} using the activity type's
     * value. A null bean is caught and gives "{}".
     */
    private static String parseActivityBeanToJson(BranelinSDKInviteShareActivityBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("campaignType", bean.getActivityType().getValue());
            jsonObject.put("name", bean.getActivityName());
            jsonObject.put("startTime", bean.getStartTimestamp());
            jsonObject.put("endTime", bean.getEndTimestamp());
        } catch (Exception e) {
            LogUtil.e("parseActivityBeanToJson---error:" + e);
        }
        return jsonObject.toString();
    }

    /**
     * Copies the seven location fields into flat JSON. A null info object is caught and gives
     * "{}".
     */
    private static String parseIPv4InfoToJson(BranelinSDKIPv4Info mopubSDKIPv4Info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", mopubSDKIPv4Info.getIp());
            jsonObject.put("country", mopubSDKIPv4Info.getCountry());
            jsonObject.put("countryCode", mopubSDKIPv4Info.getCountryCode());
            jsonObject.put("countryChinese", mopubSDKIPv4Info.getCountryChinese());
            jsonObject.put("region", mopubSDKIPv4Info.getRegion());
            jsonObject.put("city", mopubSDKIPv4Info.getCity());
            jsonObject.put("isp", mopubSDKIPv4Info.getIsp());
        } catch (Exception e) {
            LogUtil.e("parseIPv4InfoToJson---error:" + e);
        }
        return jsonObject.toString();
    }

    /**
     * Produces one object per data entry, in the form
     * {"total":n,"bonusList":[{"inviteId":..,"pkey":..,"accept":bool}],"category":..}. pkey holds
     * the bonus id that acceptInviteBonus takes as its second argument.
     */
    private static String parseInviteBonusDataToJson(List<BranelinSDKInviteBonusData> mopubSDKInviteBonusDataList) {
        JSONArray array = new JSONArray();
        // This loop is outside any try, so a null list throws in the fetchInviteBonusList callback
        // instead of yielding an empty array.
        for (BranelinSDKInviteBonusData bean : mopubSDKInviteBonusDataList) {
            JSONObject item = new JSONObject();
            // The try covers a single entry. If one entry fails partway, its partial object is
            // still appended and the next entries are processed.
            try {
                item.put("total", bean.getTotalInviteCount());
                JSONArray subArray = new JSONArray();
                for (BranelinSDKInviteBonusData.BonusBean bonusBean : bean.getBonusBeanList()) {
                    JSONObject subJsonObject = new JSONObject();
                    subJsonObject.put("inviteId", bonusBean.getInviteId());
                    subJsonObject.put("pkey", bonusBean.getBonusId());
                    subJsonObject.put("accept", bonusBean.isAccept());
                    subArray.put(subJsonObject);
                }
                item.put("bonusList", subArray);
                item.put("category", bean.getCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            array.put(item);
        }
        return array.toString();
    }

    /**
     * Turns a JSON object string into a mutable map for the event-logging methods. Blank input
     * gives an empty map. Malformed input is logged, and keys read before the error stay in the
     * map.
     */
    private static Map<String, Object> parseJsonToMap(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        if (!StringUtil.isBlank(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values keep their org.json types rather than being converted. Example:
                    // {"count":2,"tags":["x"]} maps count to the Integer 2 and tags to a JSONArray
                    // object.
                    Object value = jsonObject.get(key);
                    map.put(key, value);
                    LogUtil.i("Plugin-parseJsonToMap key:" + key + " value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("Plugin-parseJsonToMap JSONException:" + e);
            }
        }
        return map;
    }


    /**
     * Serializes payment info, including the character and server fields, level and cpExtraData.
     * Any exception, including a null payment info, gives an empty string;
     * BranelinSDKErrorWithExtraDataTOJson then stores that as paymentInfo.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("itemID", paymentInfo.getItemID());
            paramJson.put("cpOrderID", paymentInfo.getCpOrderID());
            paramJson.put("sdkOrderID", paymentInfo.getSdkOrderID());
            paramJson.put("price", Long.valueOf(paymentInfo.getPrice()));
            paramJson.put("currency", paymentInfo.getCurrency());
            paramJson.put("characterName", paymentInfo.getCharacterName());
            paramJson.put("characterID", paymentInfo.getCharacterID());
            paramJson.put("serverName", paymentInfo.getServerName());
            paramJson.put("serverID", paymentInfo.getServerID());
            paramJson.put("level", paymentInfo.getLevel());
            paramJson.put("cpExtraData", paymentInfo.getCpExtraData());
            return paramJson.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns a JSON array of item details. An empty list gives "[]", and a null list or a failing
     * getter gives an empty string.
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetailsList) {
        try {
            JSONArray paramJsonArray = new JSONArray();
            for (BranelinSDKPaymentItemDetails paymentItemDetails : paymentItemDetailsList) {
                JSONObject paymentItemDetailObj = new JSONObject();
                paymentItemDetailObj.put("itemID", paymentItemDetails.getItemID());
                paymentItemDetailObj.put("displayName", paymentItemDetails.getDisplayName());
                paymentItemDetailObj.put("price", paymentItemDetails.getPrice());
                paymentItemDetailObj.put("currency", paymentItemDetails.getCurrency());
                paymentItemDetailObj.put("formattedPrice", paymentItemDetails.getFormattedPrice());
                paymentItemDetailObj.put("type", Integer.valueOf(paymentItemDetails.getType()));
                // Each element is added as the item's JSON string, not as an object. The result
                // looks like ["{\"itemID\":..}"], and the receiver must parse each element again.
                paramJsonArray.put(paymentItemDetailObj.toString());
            }
            return paramJsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same string-per-element array as the item-details converter, with itemID, sdkOrderID, the
     * purchase and consume times, cpOrderID, consumeState and cpExtraData. It is shared by the two
     * fetch methods and the unconsumed-item listener.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKPurchasedItem purchasedItem : purchasedItems) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("itemID", purchasedItem.getItemID());
                paramJson.put("sdkOrderID", purchasedItem.getSdkOrderID());
                paramJson.put("purchaseTimeMS", purchasedItem.getPurchaseDate());
                paramJson.put("consumeTimeMS", purchasedItem.getConsumeDate());
                paramJson.put("cpOrderID", purchasedItem.getCpOrderID());
                paramJson.put("consumeState", purchasedItem.getConsumeState());
                paramJson.put("cpExtraData", purchasedItem.getCp_extra_data());
                jsonArray.put(paramJson.toString());
            }
            // The log label says unconsumedItemUpdated even when the caller is
            // fetchAllPurchasedItems or fetchUnconsumedPurchasedItems.
            LogUtil.e("unconsumedItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Queries real-name status and sends it as realnameInfoToJsonStr JSON.
     */
    public static void queryRealnameInfo() {
        LogUtil.i("Plugin-fetchRealnameInfo");
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "queryRealnameInfoFailed", BranelinSDKErrorToJson(error));

            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo mopubSDKRealNameInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "queryRealnameInfoSuccess", realnameInfoToJsonStr(mopubSDKRealNameInfo));
            }
        });
    }

    /**
     * Submits name and ID number in that order, and on success sends the resulting real-name info
     * JSON. Note that verifyIdCard takes the same two values in the reverse order.
     */
    public static void realnameAuthentication(String userName, String idNumber) {
        LogUtil.i("Plugin-realnameAuthentication");
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(userName, idNumber, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "realnameAuthenticationFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSdkRealNameInfo) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "realnameAuthenticationSuccess", realnameInfoToJsonStr(branelinSdkRealNameInfo));
            }
        });

    }

    /**
     * Returns status, birthday, waitSec and msg. A null info object or a null status is caught and
     * gives an empty string.
     */
    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo branelinSdkRealNameInfo) {
        try {
            JSONObject paramJson = new JSONObject();
            // status is the enum's declaration index, not a code. The first declared constant is
            // 0, so reordering or inserting constants in that enum changes the numbers Unity
            // receives.
            paramJson.put("status", branelinSdkRealNameInfo.getStatus().ordinal());
            paramJson.put("birthday", branelinSdkRealNameInfo.getBirthday());
            paramJson.put("waitSec", branelinSdkRealNameInfo.getWaitSec());
            paramJson.put("msg", branelinSdkRealNameInfo.getMsg());
            return paramJson.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Builds the permission request from the purpose beans and asks on the shared activity. Both
     * outcomes send "success", so Unity tells cancel from finish only by the method name.
     */
    public static void requestPermission(PermissionPurposeBean[] perPurposeBeanList) {
        LogUtil.i("Plugin-requestPermission");
        PermissionFactory.create(LifeCycleBridge.mActivity, perPurposeBeanList)
                .askPermission(LifeCycleBridge.mActivity, new IPermRequestCallBackExt() {

                    @Override
                    public void onCancel() {
                        LogUtil.i("Plugin-requestPermissionCancel");
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS, "requestPermissionCancel", "success");

                    }

                    @Override
                    public void onFinishPermissionAsk() {
                        LogUtil.i("Plugin-requestPermissionSuccess");
                        LifeCycleBridge.callBackToUnity(UNITY_CLASS, "requestPermissionFinish", "success");
                    }
                });

    }

    /**
     * Resets the password with email, new password and verification code, and reports only the
     * outcome.
     */
    public static void resetPasswordWithEmail(String email, String newPassword, String verifyCode) {
        LogUtil.i("Plugin-resetPasswordWithEmail");
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(LifeCycleBridge.mActivity, email, newPassword, verifyCode, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "resetPasswordWithEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "resetPasswordWithEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Restores subscriptions through the payment manager. Success carries no data, only "success".
     */
    public static void restoreSubscription() {
        LogUtil.i("Plugin-restoreSubscription");
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreFailed(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "restoreSubscriptionFailed", BranelinSDKErrorToJson(mopubSDKError));
            }

            @Override
            public void restoreSuccess() {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "restoreSubscriptionSuccess", "success");
            }
        });
    }

    /**
     * Registers the listener that tells Unity when a package update succeeds. init calls this on
     * both of its paths.
     */
    public static void setAppUpdateSuccessCallback() {
        LogUtil.i("Plugin-setAppUpdateSuccessCallback");
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCore.AppUpdateSuccessCallback() {
            @Override
            public void updateSuccess() {
                LogUtil.i("Plugin-updateSuccess");
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "packageUpdateSuccess", "success");
            }
        });
    }

    /**
     * Only onUnreadMessageUpdate forwards anything; it turns the string-to-count map into a JSON
     * object. The other two callbacks do nothing.
     */
    public static void setCustomerUnreadMessageListener() {
        LogUtil.i("Plugin-setCustomerUnreadMessageListener");
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void deleteAccountSuccess() {
            }

            @Override
            public void onUnreadMessageNull() {
            }

            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> messageMap) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "unreadMessageUpdated", unreadMessageMapParamsToJson(messageMap));
            }
        });
    }

    /**
     * Passes the global event parameters to the events class unchanged.
     */
    public static void setEventGlobalParams(Map<String, String> globalParams) {
        LogUtil.i("Plugin-setEventGlobalParams");
        BranelinSDKEvents.setGlobalParams(globalParams);
    }

    /**
     * Sets the SDK's language on the shared activity.
     */
    public static void setLanguage(String language) {
        LogUtil.i("Plugin-setLanguage:" + language);
        BranelinSDKCore.getInstance().setLanguage(LifeCycleBridge.mActivity, language);
    }

    /**
     * Passes null as the first argument. Each update sends an array of per-item JSON strings built
     * by subscriptionItemListToJsonStr.
     */
    public static void setSubscriptionIntemUpdatedlistener() {
        LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {

                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "subscriptionItemUpdated", subscriptionItemListToJsonStr(branelinSDKSubscriptionItems));
            }
        });
    }

    /**
     * Parses with Gson the same way as logThinkingEvent: numbers become Double, a null string
     * sends a null map, and malformed JSON throws uncaught.
     */
    public static void setThinkingGlobalProperties(String globalProperties) {
        LogUtil.d(TAG, "setThinkingGlobalProperties->globalProperties:" + globalProperties);
        Map<String, Object> map = globalProperties != null ? new Gson().fromJson(globalProperties, new TypeToken<HashMap<String, Object>>() {
        }.getType()) : null;
        ThinkingManager.setDynamicGlobalProperties(map);
    }

    /**
     * Each update is converted by purchasedItemListToJsonStr and sent as unconsumedItemUpdated.
     */
    public static void setUnconsumedItemUpdatedListener() {
        LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "unconsumedItemUpdated", MopubUnityPlugin.purchasedItemListToJsonStr(branelinSDKPurchasedItems));
            }
        });
    }

    /**
     * Starts attribution with the shared activity and the showToast flag. Neither outcome sends a
     * message to Unity.
     */
    public static void startAttribute(boolean showToast) {
        LogUtil.i("Plugin-startAttribute");
        BranelinSDKCore.getInstance().startAttribute(LifeCycleBridge.mActivity, showToast, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {

            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    /**
     * Hands the order string to the payment manager unchanged. The result is not reported through
     * this class.
     */
    public static void startLinkagePayment(String orderInfo) {
        LogUtil.i("Plugin-startLinkagePayment:" + orderInfo);
        BranelinSDKPaymentManager.getInstance().startLinkagePayment(LifeCycleBridge.mActivity, orderInfo);
    }

    /**
     * Delegates to the nine-argument startPayment with level 0 and null extra data and price.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterID, String characterName, String serverID, String serverName) {
        LogUtil.i("Plugin-startPayment-old");
        startPayment(itemID, cpOrderID, characterID, characterName, serverID, serverName, 0, null, null);

    }

    /**
     * Builds the same fields as subscriptionPurchasedItemsToJsonStr (itemID, sdkOrderID,
     * validTimeMS, invalidTimeMS, state), each element again a JSON string. It serves the update
     * listener, and only its log label differs.
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItems) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKSubscriptionItem purchasedItem : subscriptionItems) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("itemID", purchasedItem.getItemID());
                paramJson.put("sdkOrderID", purchasedItem.getSdkOrderID());
                paramJson.put("validTimeMS", purchasedItem.getValidTime());
                paramJson.put("invalidTimeMS", purchasedItem.getInvalidTime());
                paramJson.put("state", purchasedItem.getState());
                jsonArray.put(paramJson.toString());
            }
            LogUtil.e("subscriptionItemUpdated：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used by fetchAllPurchasedSubscriptionItems. An empty list gives "[]", and a null list gives
     * an empty string through the catch.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> purchasedItems) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (BranelinSDKSubscriptionItem purchasedItem : purchasedItems) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("itemID", purchasedItem.getItemID());
                paramJson.put("sdkOrderID", purchasedItem.getSdkOrderID());
                paramJson.put("validTimeMS", purchasedItem.getValidTime());
                paramJson.put("invalidTimeMS", purchasedItem.getInvalidTime());
                paramJson.put("state", purchasedItem.getState());
                jsonArray.put(paramJson.toString());
            }
            LogUtil.e("subscriptionPurchasedItems：" + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * thinkingData user
     */
    public static void thinkingUserSet(String properties) {
        // Sets Thinking user properties parsed by Gson, with numbers as Double. A null string
        // passes a null map, and malformed JSON throws uncaught.
        LogUtil.d("MopubUnityPlugin", "setThinkingGlobalProperties->thinkingUserSet:" + properties);
        Map<String, Object> map = properties != null ? new Gson().fromJson(properties, new TypeToken<HashMap<String, Object>>() {
        }.getType()) : null;
        ThinkingManager.userSet(map);
    }

    /**
     * Same parsing as thinkingUserSet, but the map goes to userSetOnce.
     */
    public static void thinkingUserSetOnce(String properties) {
        LogUtil.d("MopubUnityPlugin", "thinkingUserSetOnce->properties:" + properties);
        Map<String, Object> map = properties != null ? new Gson().fromJson(properties, new TypeToken<HashMap<String, Object>>() {
        }.getType()) : null;
        ThinkingManager.userSetOnce(map);
    }

    /**
     * Same as mapParamsToJson, but the values are Integer counts, so they appear as JSON numbers,
     * as in {"a":2}.
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> msg) {
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, Integer> map : msg.entrySet()) {
                obj.put(map.getKey(), map.getValue());
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }
        return obj.toString();
    }

    /**
     * Submits an invite code, and on success forwards the SDK's string.
     */
    public static void uploadInviteCode(String inviteCode) {
        LogUtil.i("Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "uploadInviteCodeFailed", BranelinSDKErrorToJson(error));
            }

            @Override
            public void onSuccess(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "uploadInviteCodeSuccess", s);
            }
        });
    }

    /**
     * Verifies the ID card through the addiction-prevention manager. Success carries only
     * "success".
     */
    public static void verifyIdCard(String idCard, String userName) {
        LogUtil.i("Plugin-verifyIdCard");
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(idCard, userName, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onFail(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifyIdCardFailed", BranelinSDKErrorToJson(error));

            }

            @Override
            public void onSuccess() {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifyIdCardSuccess", "success");
            }
        });
    }

    /**
     * Checks the given session token with the login manager and reports only the outcome.
     */
    public static void verifySessionToken(String sessionToken) {
        LogUtil.i("Plugin-verifySessionToken");
        BranelinSDKLoginManager.getInstance().verifySessionToken(LifeCycleBridge.mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifySessionTokenSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "verifySessionTokenFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Always sends false as the request's first constructor argument, followed by mobile, code,
     * forceLogin and activeCode. Success sends only "success".
     */
    public static void linkMobile(boolean forceLogin, String mobile, String code, boolean createAccount, String activeCode) {
        LogUtil.i("linkMobile");
        LinkWithMobileRequest request = new LinkWithMobileRequest(false, mobile, code, forceLogin, activeCode);
        BranelinSDKLoginManager.getInstance().linkMobile(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkMobileSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLinkMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Builds an email request with code and active code, both of which may be null. Success sends
     * token JSON as sdkLoginEmailSuccess.
     */
    public static void loginWithEmail(String email, String password, String code, String activeCode) {
        LogUtil.i("Plugin-loginWithEmail---activeCode:" + activeCode);
        LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
        request.setCode(code);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithEmail(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginEmailSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Delegates with autoCreate false.
     */
    public static void loginWithMobile(String mobile, String code, String activeCode) {
        loginWithMobile(mobile, code, activeCode, false);
    }

    /**
     * The request always allows account creation. Success sends token JSON as
     * sdkLoginVisitorSuccess.
     */
    public static void loginWithVisitor(String activeCode) {
        LogUtil.i("Plugin-loginWithVisitor---activeCode:" + activeCode);
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithVisitor(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginVisitorSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginVisitorFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Same pattern as loginWithVisitor: account creation allowed, and the result is reported under
     * sdkLoginWeChat*.
     */
    public static void loginWithWeChat(String activeCode) {
        LogUtil.i("Plugin-loginWithWeChat---activeCode:" + activeCode);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithWeChat(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginWeChatSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginWeChatFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * JSON version of logCustomEvent; blank or malformed input still logs the event, with an empty
     * or partial map.
     */
    public static void logCustomEvent(String eventName, String eventValues) {
        LogUtil.i("Plugin-logCustomEventFromJson");
        BranelinSDKEvents.logCustomEvent(eventName, parseJsonToMap(eventValues));
    }

    /**
     * Same as the five-argument logPlayerInfo, plus an extra parameter map passed through
     * unchanged.
     */
    public static void logPlayerInfo(String accoutId, String name, int level, String serverId, String serverName, Map<String, String> extraParam) {
        LogUtil.i("Plugin-logPlayerInfo-map");
        BranelinSDKEvents.logPlayerInfo(accoutId, name, level, serverId, serverName, extraParam);
    }

    /**
     * Always allows account creation. A null active code comes from the no-argument overload.
     */
    public static void loginWithDevice(String activeCode) {
        LogUtil.i("Plugin-loginWithDevice---activeCode:" + activeCode);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginDeviceSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginDeviceFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Delegates with a null active code.
     */
    public static void loginWithMobile(String mobile, String code, boolean autoCreate) {
        loginWithMobile(mobile, code, null, autoCreate);
    }

    /**
     * Passes the shop string through and returns the SDK's boolean.
     */
    public static boolean openRating(String shop) {
        LogUtil.i("Plugin-openRating shop:" + shop);
        return BranelinSDKCore.getInstance().openRating(LifeCycleBridge.mActivity, shop);
    }

    /**
     * Delegates to the nine-argument form with null extra data and price.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterID, String characterName, String serverID, String serverName, int characterLevel) {
        LogUtil.i("Plugin-startPayment");
        startPayment(itemID, cpOrderID, characterID, characterName, serverID, serverName, characterLevel, null, null);

    }

    /**
     * A code login (not one-key); autoCreate becomes the request's create-account flag. All the
     * shorter loginWithMobile overloads end here.
     */
    public static void loginWithMobile(String mobile, String code, String activeCode, boolean autoCreate) {
        LogUtil.i("Plugin-loginWithMobile---activeCode:" + activeCode);
        // The request is built with the flags true and false after mobile and code. autoCreate is
        // applied afterward as the create-account setting.
        LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, code, true, false);
        request.setCreateAccount(autoCreate);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                try {
                    String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                    LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginMobileSuccess", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "sdkLoginMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Runs the full initialization with isMO false first, so this log line appears after init's
     * own log line.
     */
    public static void init(String gameContentVersion) {
        init(gameContentVersion, false);
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + gameContentVersion);
    }

    /**
     * Every startPayment overload ends here. The payment info gets the given identity, extra data,
     * level and price string, with 0L and null for its third and fourth constructor arguments.
     * Only the failed and processing outcomes send messages to Unity.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterID, String characterName, String serverID, String serverName, int characterLevel, String extraData, String price) {
        LogUtil.i("Plugin-startPayment");
        BranelinSDKPaymentInfo branelinSdkPaymentInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0L, null, characterName, characterID, serverID, serverName, extraData, characterLevel, price);
        BranelinSDKPaymentManager.getInstance().startPayment(LifeCycleBridge.mActivity, branelinSdkPaymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentFailed(BranelinSDKPaymentInfo payData, BranelinSDKError error) {
                // The payload nests two JSON strings, MopubSDKError and paymentInfo, which the
                // receiver has to parse separately.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "paymentFailed", BranelinSDKErrorWithExtraDataTOJson(payData, error));

            }

            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo payData) {
                // Sends the payment info JSON the SDK reports, or an empty string if it cannot be
                // serialized.
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "paymentProcessing", paymentInfoToJsonStr(payData));

            }
        });
    }

    /**
     * Passes the ranking id and the two ints through unchanged, and forwards the SDK's string on
     * success.
     */
    public static void fetchRanking(String rankingId, int circle, int timelog) {
        BranelinSDKCore.getInstance().fetchRanking(rankingId, circle, timelog, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchRankingSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "fetchRankingFailed", BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Returns the activation code held by the SDK core.
     */
    public static String getActivateCode() {
        return BranelinSDKCore.getInstance().getmActivateCode();
    }

    /**
     * Returns a signature digest that the SDK core computes for the shared activity; the SHA1 and
     * SHA256 variants below call sibling getters.
     */
    public static String getAppSignMD5() {
        return BranelinSDKCore.getInstance().getAsg5(LifeCycleBridge.mActivity);
    }

    public static String getAppSignSHA1() {
        return BranelinSDKCore.getInstance().getAsg1(LifeCycleBridge.mActivity);
    }

    public static String getAppSignSHA256() {
        return BranelinSDKCore.getInstance().getAsg2(LifeCycleBridge.mActivity);
    }

    /**
     * Reads a cloud file by name. Success forwards its string as getCloudCacheSuccess.
     */
    public static void getCloudFile(String fileName) {
        BranelinSDKCore.getInstance().getCloudFile(fileName, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "getCloudCacheFailed", BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Returns the group QR code string from the SDK core as is.
     */
    public static String getGroupQRCode() {
        return BranelinSDKCore.getInstance().getGroupQRCode();
    }

    /**
     * Returns the policy URL from the term manager; getUserPolicyURL does the same for the user
     * policy.
     */
    public static String getPrivacyPolicyURL() {
        return TermManager.getInstance().getPrivacyPolicyURL();
    }

    public static String getUserPolicyURL() {
        return TermManager.getInstance().getUserPolicyURL();
    }

    /**
     * Uses the application context holder rather than the shared activity, so the check does not
     * depend on mActivity.
     */
    public static boolean isDebugApp() {
        return AppUtils.isDebugApp(ApplicationContextHolder.get());
    }

    /**
     * Converts the Boolean result to the text "true" or "false". A null Boolean would throw when
     * it is unboxed.
     */
    public static void isShowAd(String version) {
        BranelinSDKCore.getInstance().isShowAd(LifeCycleBridge.mActivity, version, new BranelinCoreCallback<Boolean>() {
            @Override
            public void success(Boolean s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "isShowAdSuccess", s ? "true" : "false");
            }

            @Override
            public void failure(BranelinCoreError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "isShowAdFailed", BranelinCoreErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Converts the entry string with SocialManager.JumpType.parseInfo and passes null as the last
     * argument.
     */
    public static void jumpSocialApp(String jumEntry) {
        BranelinSDKCore.getInstance().jumpSocialApp(SocialManager.JumpType.parseInfo(jumEntry), LifeCycleBridge.mActivity, null);
    }

    /**
     * Runs the relogin flow. Its success sends token JSON without an extra try, which is enough
     * because AccessTokenToJsonStr catches its own errors.
     */
    public static void reLoginFlow() {
        BranelinSDKLoginManager.getInstance().reLoginFlow(LifeCycleBridge.mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult branelinSdkLoginResult) {
                String result = AccessTokenToJsonStr(branelinSdkLoginResult.getAccessToken());
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "reLoginFlowSuccess", result);
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "reLoginFlowFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Saves data under fileName and forwards the SDK's success string.
     */
    public static void saveCloudFile(String fileName, long version, String data) {
        // The long version is narrowed with an int cast that keeps only the low 32 bits. For
        // example, 4294967297 is sent as 1 and 2147483648 as -2147483648.
        BranelinSDKCore.getInstance().saveCloudFile(fileName, (int) version, data, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "saveCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError mopubSDKError) {
                LifeCycleBridge.callBackToUnity(UNITY_CLASS, "saveCloudCacheFailed", BranelinSDKErrorToJson(mopubSDKError));
            }
        });
    }

    /**
     * Stores the flag in the static isDebug field.
     */
    public static void showDebugLog(boolean isLog) {
        isDebug = isLog;
    }

    /**
     * Opens the privacy policy page on the shared activity; showUserPolicyWebView does the same
     * for the user policy.
     */
    public static void showPrivacyPolicyWebView() {
        TermManager.getInstance().showPrivacyPolicyWebView(LifeCycleBridge.mActivity);
    }

    public static void showUserPolicyWebView() {
        TermManager.getInstance().showUserPolicyWebView(LifeCycleBridge.mActivity);
    }

}
