/*
 * Connects a Cocos game script to the Branelin SDK. Static entry points start SDK calls, and each
 * asynchronous result returns through LifeCycleBridge.callBackToCocos as a string event name plus
 * a string payload. The payload is the literal "success", a raw string from the SDK, or JSON built
 * by the private converters here from tokens, errors, purchases, subscriptions and real-name data.
 * Calls that need a context pass whatever LifeCycleBridge.mActivity holds when they run. init sets
 * the Cocos plugin type, installs a relay for events the SDK raises on its own, and starts SDK
 * initialization. The short overloads fill defaults and delegate to the full versions further
 * down.
 */
package com.mopub;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.JsonUtil;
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
import com.branelin.BraneLinSDK;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MopubCocosPlugin implements IPublic {
    private static boolean isDebug = false;

    /**
     * Builds {"accessToken":{accountID, sessionToken, linkedAccount?, lastLoginTimestamp}} for the
     * login and link callbacks and for currentAccessToken. Any exception, including a null
     * accessToken, is printed and turned into "", so the script must treat an empty payload as "no
     * token".
     */
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken accessToken) {
        try {
            JSONObject tokenInfo = new JSONObject();
            BranelinSDKLinkedAccount branelinSDKLinkedAccount;
            // The token's uid is exported under the key accountID, which is the name the script
            // reads.
            tokenInfo.put("accountID", accessToken.getUid());
            tokenInfo.put("sessionToken", accessToken.getSessionToken());
            branelinSDKLinkedAccount = accessToken.getLinkedAccount();

            // The linked-account block is optional. When getLinkedAccount returns null, the
            // linkedAccount key is left out entirely.
            if (branelinSDKLinkedAccount != null) {
                BranelinSDKThirdPartyAccount device = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount google = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknow = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebook = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount wechat = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobile = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount email = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitor = branelinSDKLinkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);

                // Each account type that is present adds an object holding only its numeric code,
                // with no account details. The codes are Device 1, Google 3, Unknow 0, Facebook 4,
                // WeChat 5, Mobile 6, Email 7 and Visitor 8. For example, a token linked to a
                // device and an email gives accounts [{"accountType":1},{"accountType":7}].
                JSONArray singleLinkedAccount = new JSONArray();
                JSONObject temp;
                if (device != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 1);
                    singleLinkedAccount.put(temp);
                }
                if (google != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 3);
                    singleLinkedAccount.put(temp);
                }
                // Unknow's code 0 is appended after Google's 3. The array order therefore follows
                // these checks rather than the numeric codes, and the script should not rely on it
                // being sorted.
                if (unknow != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 0);
                    singleLinkedAccount.put(temp);
                }
                if (facebook != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 4);
                    singleLinkedAccount.put(temp);
                }
                if (wechat != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 5);
                    singleLinkedAccount.put(temp);
                }
                if (mobile != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 6);
                    singleLinkedAccount.put(temp);
                }
                if (email != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 7);
                    singleLinkedAccount.put(temp);
                }
                if (visitor != null) {
                    temp = new JSONObject();
                    temp.put("accountType", 8);
                    singleLinkedAccount.put(temp);
                }

                // An empty array is dropped rather than sent as an empty list, so the script sees
                // linkedAccount missing both when there is no linked-account object and when none
                // of the eight types matched.
                if (singleLinkedAccount.length() != 0) {
                    JSONObject acc = new JSONObject();
                    acc.put("accounts", singleLinkedAccount);
                    tokenInfo.put("linkedAccount", acc);
                }
            }

            // The timestamp is added after the optional block. A failure in the block skips this
            // put as well and makes the whole result "".
            tokenInfo.put("lastLoginTimestamp", accessToken.getLastLoginTimestamp());
            JSONObject json = new JSONObject();
            json.put("accessToken", tokenInfo);
            // Only a fixed tag is logged, at error level. The token content itself is not written
            // to the log.
            LogUtil.e("currentToken");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Flattens an SDK error into the five domain and client fields plus an exception message, and
     * is used by every failure callback in the class. The JSONObject is created before the try, so
     * a null error or a failed put still returns the fields written so far, at worst "{}", and
     * never "".
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorDomain", error.getErrorDomain());
            json.put("domainCode", error.getDomainCode());
            json.put("domainMessage", error.getDomainMessage());
            json.put("clientCode", error.getClientCode());
            json.put("clientMessage", error.getClientMessage());
            Throwable ex = error.getException();
            // An exception with a null message is treated the same as no exception, and the key is
            // set to "". This way the script always finds an exception key when the earlier puts
            // succeed.
            if (ex != null && ex.getMessage() != null) {
                String message = ex.getMessage();
                // Every double quote is stripped from the message. For example, bad "token"
                // reaches the script as bad token.
                message = message.replace("\"", "");
                LogUtil.i(message);
                json.put("exception", message);
            } else {
                json.put("exception", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Wraps an error and its payment info for paymentFailed as {"MopubSDKError":{...},
     * "paymentInfo":{...}}. The error key is put first, so it survives when re-parsing the payment
     * string throws.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
        JSONObject data = new JSONObject();
        try {
            data.put("MopubSDKError", new JSONObject(BranelinSDKErrorToJson(error)));
            data.put("paymentInfo", new JSONObject(paymentInfoToJsonStr(paymentInfo)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }


    /**
     * Fire-and-forget: the transaction id goes straight to the payment manager, and this method
     * sends no event back to Cocos.
     */
    public static void consumePurchase(String transationId) {
        LogUtil.i("Plugin-consumePurchase");
        BranelinSDKPaymentManager.getInstance().consumePurchase(transationId);
    }

    /**
     * On success the payload is the raw invite code string, not JSON. Failures carry the error
     * JSON.
     */
    public static void createInviteCode() {
        LogUtil.i("Plugin-createInviteCode");
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("createInviteCodeFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(String inviteCode) {
                LifeCycleBridge.callBackToCocos("createInviteCodeSuccess", inviteCode);
            }
        });
    }

    /**
     * Synchronous. The JSON or "" is returned directly to the caller instead of arriving as an
     * event.
     */
    public static String currentAccessToken() {
        LogUtil.i("Plugin-currentAccessToken");
        return AccessTokenToJsonStr(BranelinSDKAccessToken.currentAccessToken());
    }

    /**
     * The first argument of the SDK call is always null here. Success is reported under
     * fetchAllPurchasedItems, with no Success suffix, and failure under
     * fetchAllPurchasedItemFailedDelegate.
     */
    public static void fetchAllPurchasedItems() {
        LogUtil.i("Plugin-fetchAllPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> branelinSDKPurchasedItems) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedItems", purchasedItemListToJsonStr(branelinSDKPurchasedItems));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(branelinSDKError));
            }
        });

    }

    /**
     * Same shape as fetchAllPurchasedItems, but for subscriptions. The list is serialized by
     * subscriptionPurchasedItemsToJsonStr, which differs from the listener's converter only in its
     * log label.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(branelinSDKSubscriptionItems));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * The string the SDK returns on success is discarded, and the script only receives "success".
     */
    public static void fetchEmailAuthCode(String email) {
        LogUtil.i("Plugin-fetchEmailAuthCode");
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("fetchEmailAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * The success payload is {"birthday":...} from idCardInfoToJsonStr, or "" if that conversion
     * fails.
     */
    public static void fetchIdCardInfo() {
        LogUtil.i("Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchIdCardInfoFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(BranelinSDKIdCardInfo idCardBirthday) {
                LifeCycleBridge.callBackToCocos("fetchIdCardInfoSuccess", idCardInfoToJsonStr(idCardBirthday));
            }
        });
    }

    /**
     * The invitee list becomes a JSON array of strings in SDK order. An empty list sends "[]".
     */
    public static void fetchInviteeList() {
        LogUtil.i("Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchInviteeListFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(List<String> inviteeList) {
                LifeCycleBridge.callBackToCocos("fetchInviteeListSuccess", inviteeListToJson(inviteeList));
            }
        });
    }

    /**
     * Unlike fetchEmailAuthCode, this SDK call also takes the shared activity. The success string
     * is again replaced by "success".
     */
    public static void fetchMobileAuthCode(String mobileNumber) {
        LogUtil.i("Plugin-fetchMobileAuthCode");
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(LifeCycleBridge.mActivity, mobileNumber, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("fetchMobileAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }


    /**
     * Uses the addiction-prevention manager with a String argument. fetchPaidAmountMonthly below
     * uses the real-name manager with an int instead. Both share fetchPaidAmountToJson, and their
     * separate event names let the script tell the two apart.
     */
    public static void fetchPaidAmount(String time) {
        LogUtil.i("Plugin-fetchPaidAmount");
        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(time, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo status) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountSuccess", fetchPaidAmountToJson(status));
            }
        });
    }

    public static void fetchPaidAmountMonthly(int time) {
        // Logs the same tag as fetchPaidAmount, so the log alone does not show which of the two
        // was called.
        LogUtil.i("Plugin-fetchPaidAmount");
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(time, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountMonthlyFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo status) {
                LifeCycleBridge.callBackToCocos("fetchPaidAmountMonthlySuccess", fetchPaidAmountToJson(status));
            }
        });
    }

    /**
     * Returns {queryAmount, rechargeAmount, status} read from the static getters of
     * BranelinSDKRealnamePaidAmountInfo. Status is the numeric status code. Only JSONException is
     * caught, so a null from getStatus() propagates into the calling SDK callback instead of
     * becoming "".
     */
    public static String fetchPaidAmountToJson(BranelinSDKRealnamePaidAmountInfo branelinSDKPaidAmount) {
        JSONObject jsStr = new JSONObject();
        try {
            final int queryAmount = BranelinSDKRealnamePaidAmountInfo.getQueryAmount();
            jsStr.put("queryAmount", queryAmount);
            final int rechargeAmount = BranelinSDKRealnamePaidAmountInfo.getRechargeAmount();
            jsStr.put("rechargeAmount", rechargeAmount);
            final int statusCode = BranelinSDKRealnamePaidAmountInfo.getStatus().getStatusCode();
            jsStr.put("status", statusCode);
            return jsStr.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The null first argument is passed as given. The details list is serialized by
     * paymentItemDetailsListToJsonStr, and "" is sent if that fails.
     */
    public static void fetchPaymentItemDetails() {
        LogUtil.i("Plugin-fetchPaymentItemDetails");
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetails) {
                LifeCycleBridge.callBackToCocos("fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(branelinSDKPaymentItemDetails));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Reuses purchasedItemListToJsonStr, so its log line carries the unconsumedItemUpdated label
     * here too. Failure goes to fetchUnconsumedPurchasedItemFailedDelegate.
     */
    public static void fetchUnconsumedPurchasedItems() {
        LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> result) {
                LifeCycleBridge.callBackToCocos("fetchUnconsumedPurchasedItems", purchasedItemListToJsonStr(result));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Only registers a listener and fetches nothing. No event is sent until the SDK invokes
     * onInstallConversionDataLoaded, and then the map is sent as a flat JSON object of string
     * values.
     */
    public static void getAFInstallConversionData() {
        LogUtil.i("Plugin-getAFInstallConversionData");
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> afDatas) {
                LifeCycleBridge.callBackToCocos("aFInstallConversionData", mapParamsToJson(afDatas));
            }
        });
    }

    /**
     * Synchronous: the distributor string for the current activity is returned directly.
     */
    public static String getAppDistributor() {
        LogUtil.i("Plugin-getAppDistributor");
        return SubSDKConfigManager.getInstance().getFinalDistributor(LifeCycleBridge.mActivity);
    }

    /**
     * Registers a listener whose string data is forwarded unchanged, with no JSON wrapping, under
     * aTTInstallConversionData.
     */
    public static void getAttInstallConversionData() {
        LogUtil.i("Plugin-getAttInstallConversionData");
        BranelinSDKCore.setAttListener(new BranelinSDKCore.AttConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(String attDatas) {
                LifeCycleBridge.callBackToCocos("aTTInstallConversionData", attDatas);
            }
        });
    }

    /**
     * Despite the getter name this returns nothing. The value arrives later through the
     * getIdfaFinish event once FingerInfo completes, and it is also written to the error-level
     * log.
     */
    public static void getIdfa() {
        LogUtil.i("Plugin-getIdfa");
        FingerInfo.getFinger(LifeCycleBridge.mActivity).complete(LifeCycleBridge.mActivity, new FingerInfo.CompleteListener<FingerInfo>() {
            @Override
            public void onFinish(FingerInfo fingerInfo) {
                LogUtil.e("getIdfaFinish:" + fingerInfo.getIdfa());
                LifeCycleBridge.callBackToCocos("getIdfaFinish", fingerInfo.getIdfa());
            }
        });
    }

    /**
     * Returns the package name of the shared activity, so it needs mActivity to be set.
     */
    public static String getPn() {
        LogUtil.i("Plugin-getPn");
        return LifeCycleBridge.mActivity.getPackageName();
    }

    /**
     * Reads the total online time from the real-name manager. getTotalOnlineTime below reads the
     * same figure from the addiction-prevention manager. Both return it as a decimal string
     * through String.valueOf.
     */
    public static String getPreventionTotalOnlineTime() {
        LogUtil.i("Plugin-getTotalOnlineTime");
        return String.valueOf(BranelinSDKRealNameManager.getInstance().getTotalOnlineTime());
    }

    public static String getPuid() {
        LogUtil.i("Plugin-getPuid");
        return Puid.getPuid(LifeCycleBridge.mActivity);
    }

    /**
     * Returns the heartbeat as JSON from heatbeatToJson. The log tag is shared with the
     * online-time getters.
     */
    public static String getRealnameHeartBeat() {
        LogUtil.i("Plugin-getTotalOnlineTime");
        return heatbeatToJson(BranelinSDKRealNameManager.getInstance().getHeatBeat());
    }

    /**
     * The redeem payload is forwarded as the raw string the SDK gives, and only failures are
     * converted to JSON.
     */
    public static void getRedeemData(String code) {
        LogUtil.i("Plugin-getRedeemData");
        BranelinSDKCore.getInstance().getRedeemData(code, new RedeemManager.RedeemListener() {
            @Override
            public void onFailed(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("getRedeemFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccessful(String data) {
                LifeCycleBridge.callBackToCocos("getRedeemSuccess", data);
            }
        });
    }

    /**
     * Synchronous passthrough of the SDK's region string.
     */
    public static String getRegion() {
        LogUtil.i("Plugin-getRegion");
        return BranelinSDKCore.getInstance().getRegion();
    }

    /**
     * Synchronous passthrough of the SDK's timestamp, which is already a String.
     */
    public static String getTimeStamp() {
        LogUtil.i("Plugin-getTimeStamp");
        return BranelinSDKCore.getInstance().getTimestamp();
    }

    /**
     * Addiction-prevention counterpart of getPreventionTotalOnlineTime, converted with
     * String.valueOf.
     */
    public static String getTotalOnlineTime() {
        LogUtil.i("Plugin-getTotalOnlineTime");
        return String.valueOf(BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime());
    }

    /**
     * Asks the SDK for the version name using the shared activity.
     */
    public static String getVersion() {
        LogUtil.i("Plugin-getVersionName");
        return BranelinSDKCore.getInstance().getVersionNameUtil(LifeCycleBridge.mActivity);
    }

    /**
     * Returns {totalTime_ms, totalTimeIdCard_ms, status} from the static getters of
     * BranelinSDKRealnameHeartBeat. The times are longs in milliseconds, so 90 seconds reads as
     * 90000. As in fetchPaidAmountToJson, only JSONException is caught.
     */
    private static String heatbeatToJson(BranelinSDKRealnameHeartBeat heartBeat) {
        try {
            JSONObject jsStr = new JSONObject();
            final long totalTime_ms = BranelinSDKRealnameHeartBeat.getTotalTime_ms();
            jsStr.put("totalTime_ms", totalTime_ms);
            final long totalTimeIdCard_ms = BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms();
            jsStr.put("totalTimeIdCard_ms", totalTimeIdCard_ms);
            final int status = BranelinSDKRealnameHeartBeat.getStatus().getStatusCode();
            jsStr.put("status", status);
            return jsStr.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Exports only the birthday. Any exception, including a null idCardInfo, yields "".
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo idCardInfo) {
        try {
            JSONObject jsStr = new JSONObject();
            final String birthday = idCardInfo.getBirthday();
            jsStr.put("birthday", birthday);
            return jsStr.toString();
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * The thread name is logged so the caller's thread is visible in logs.
     */
    public static void init(String gameContentVersion) {
        LogUtil.i("CocosPlugin-init-gameContentVersion:" + gameContentVersion + " " + Thread.currentThread().getName());
        // A null or empty version is replaced by "0" before the configuration is built. For
        // example, init("") configures the SDK with "0".
        if (gameContentVersion == null || gameContentVersion.length() == 0) {
            gameContentVersion = "0";
        }
        // The shared plugin type is switched to COCOS before any SDK call in this method runs.
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.COCOS;
        // Relays events the SDK raises on its own, keeping the function names and params it
        // chooses. In contrast, the callbacks in this class use fixed event names.
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String functionName, String params) {
                LifeCycleBridge.callBackToCocos(functionName, params);
            }
        });

        // Registered before SDKInit starts, so the update callback is already in place when
        // initialization runs.
        setAppUpdateSuccessCallback();
        // Initialization result: sdkInitSuccess with "success", or sdkInitFailed with the error
        // JSON.
        BranelinSDKCore.getInstance().SDKInit(
                LifeCycleBridge.mActivity,
                new BranelinSDKConfiguration(gameContentVersion),
                new BranelinSDKCallback<BranelinSDKInitResult>() {
                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        LogUtil.i("MopubCocosPlugin-init-failure");
                        LifeCycleBridge.callBackToCocos("sdkInitFailed", BranelinSDKErrorToJson(branelinSDKError));
                    }

                    @Override
                    public void success(BranelinSDKInitResult result) {
                        LogUtil.i("MopubCocosPlugin-init-success");
                        LifeCycleBridge.callBackToCocos("sdkInitSuccess", "success");
                    }
                });
    }

    /**
     * Has no try block. Each invitee is appended in list order, an empty list gives "[]", and a
     * null list throws inside the invitee callback.
     */
    private static String inviteeListToJson(List<String> inviteeList) {
        JSONArray inviteeListJson = new JSONArray();
        for (String invitee : inviteeList) {
            inviteeListJson.put(invitee);
        }
        return inviteeListJson.toString();
    }

    /**
     * Synchronous check through the SDK, using the shared activity.
     */
    public static boolean isUserNotificationEnable() {
        LogUtil.i("Plugin-isUserNotificationEnable");
        return BranelinSDKCore.getInstance().isUserNotificationEnable(LifeCycleBridge.mActivity);
    }

    /**
     * Opens the customer screen on the shared activity. Nothing is reported back from here.
     */
    public static void launchCustomer() {
        LogUtil.i("Plugin-launchCustomer");
        BranelinSDKCustomerManager.launchCustomer(LifeCycleBridge.mActivity);
    }

    /**
     * The SDK call's fourth argument is always null here.
     */
    public static void launchCustomerWithTransitPage(String pageName, String pageParam) {
        LogUtil.i("Plugin-launchCustomerWithTransitPage");
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(LifeCycleBridge.mActivity, pageName, pageParam, null);
    }

    /**
     * The three arguments after authCode are always false, null and null. Success sends "success"
     * instead of any link data.
     */
    public static void linkEmail(String email, String password, String authCode) {
        LogUtil.i("linkEmail");
        // create email request
        LinkWithEmailRequest branelinSDKLinkEmailRequest = new LinkWithEmailRequest(email, password, authCode, false, null, null);
        BranelinSDKLoginManager.getInstance().linkEmail(LifeCycleBridge.mActivity, branelinSDKLinkEmailRequest, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult branelinSDKLinkResult) {
                LifeCycleBridge.callBackToCocos("linkWithEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("linkWithEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * The LinkResult is discarded. The script only learns success or gets the error JSON.
     */
    public static void linkFacebook() {
        LogUtil.i("linkFacebook");
        BranelinSDKLoginManager.getInstance().linkFacebook(LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToCocos("sdkLinkFacebookSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLinkFacebookFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Uses the Google Play priority auto-login-and-link call and reports under the
     * sdkLinkGameCenter event names, with token JSON on success. The try block covers only
     * exceptions thrown while starting the call, not those from callbacks that run later.
     */
    public static void linkGoogle() {
        LogUtil.i("linkGoogle");
        try {
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(LifeCycleBridge.mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult loginResult) {
                    LifeCycleBridge.callBackToCocos("sdkLinkGameCenterSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    LifeCycleBridge.callBackToCocos("sdkLinkGameCenterFailed", BranelinSDKErrorToJson(branelinSDKError));
                }
            });
        } catch (Exception e) {
            LogUtil.i("linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /**
     * Delegates with isSetpassword false, createAccount false and a null activeCode.
     */
    public static void linkMobile(String internationCode, String phoneNumber) {
        linkMobile(false, internationCode, phoneNumber, false, null);
    }

    /**
     * Like linkFacebook: the LinkResult is dropped and the script only gets "success" or the error
     * JSON.
     */
    public static void linkWeChat() {
        LogUtil.i("linkWeChat");
        BranelinSDKLoginManager.getInstance().linkWeChat(LifeCycleBridge.mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToCocos("sdkLinkWeChatSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLinkWeChatFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Synchronous event forwarding, and nothing comes back to Cocos.
     */
    public static void logAdEntrancePresent(String entrance) {
        LogUtil.i("Plugin-logAdEntrancePresent");
        BranelinSDKEvents.logAdEntrancePresent(entrance);
    }

    /**
     * The JSON string is parsed into a String-to-String map. The entries are then copied into a
     * raw HashMap, which changes only the map's static type so it can be passed to
     * logCustomAFEvent; the values stay Strings.
     */
    public static void logCustomAFEvent(String eventName, String stringifyValue) {
        LogUtil.e("logCustomAFEvent:" + eventName + " " + stringifyValue);
        Map<String, String> data = JsonUtil.parseKeyAndValueToMap(stringifyValue);

        Map objectData = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            objectData.put(entry.getKey(), entry.getValue());
        }

        BranelinSDKEvents.logCustomAFEvent(eventName, objectData);
    }

    /**
     * Unlike logCustomAFEvent, the parsed map is passed directly, through a raw type, without
     * copying.
     */
    public static void logCustomEvent(String eventName, String stringifyValue) {
        LogUtil.e("logCustomEvent:" + eventName + " " + stringifyValue);
        Map data = JsonUtil.parseKeyAndValueToMap(stringifyValue);
        LogUtil.e("data:" + data);
        BranelinSDKEvents.logCustomEvent(eventName, data);
    }

    /**
     * This and the level and skin loggers below forward the id unchanged and report nothing back
     * to Cocos.
     */
    public static void logFinishLevel(String levelId) {
        LogUtil.i("Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(levelId);
    }

    /**
     * Five-argument form with no extra data. The overload further down adds a JSON string of extra
     * fields.
     */
    public static void logPlayerInfo(String playerId, String name, int level, String serverId, String serverName) {
        LogUtil.i("Plugin-logPlayerInfo");
        BranelinSDKEvents.logPlayerInfo(playerId, name, level, serverId, serverName);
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

    public static void logUnlockLevel(String levelId) {
        LogUtil.i("Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(levelId);
    }

    /**
     * General auto-login with account type Unknow. Success sends token JSON under sdkLoginSuccess,
     * which is the same converter the specific login methods use.
     */
    public static void login() {
        LogUtil.i("Plugin-login");
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(LifeCycleBridge.mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                LifeCycleBridge.callBackToCocos("sdkLoginSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLoginFailed", BranelinSDKErrorToJson(error));
            }
        });

    }

    /**
     * Delegates with a null activeCode. The request still has createAccount set to true.
     */
    public static void loginWithDevice() {
        loginWithDevice(null);
    }

    /**
     * Delegates with a null activeCode, keeping the auth code as the email login code.
     */
    public static void loginWithEmail(String email, String password, String code) {
        loginWithEmail(email, password, code, null);
    }

    /**
     * Delegates through the boolean overload with autoRegister false, which then passes a null
     * activeCode to the four-argument version.
     */
    public static void loginWithMobile(String internationCode, String phoneNumber) {
        loginWithMobile(internationCode, phoneNumber, false);
    }

    /**
     * Delegates with a null activeCode, and visitor login still creates an account when needed.
     */
    public static void loginWithVisitor() {
        loginWithVisitor(null);
    }

    /**
     * Delegates with a null activeCode.
     */
    public static void loginWithWeChat() {
        loginWithWeChat(null);
    }

    /**
     * The SDK's success string is dropped, and logoutSuccess carries "success".
     */
    public static void logout() {
        LogUtil.i("Plugin-logout");
        BranelinSDKLoginManager.getInstance().logout(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("logoutSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("logoutFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Copies each string entry into a JSON object. The JSONObject exists before the try, so a null
     * map or a failed put logs the error and returns the entries copied so far, at worst "{}".
     */
    private static String mapParamsToJson(Map<String, String> afData) {
        JSONObject dataJson = new JSONObject();
        try {
            // parse data
            for (Map.Entry<String, String> entry : afData.entrySet()) {
                dataJson.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return dataJson.toString();
    }

    /**
     * Uses getActivity(), which returns the same shared LifeCycleBridge.mActivity as the other
     * calls.
     */
    public static boolean openJoinChatGroup() {
        LogUtil.i("Plugin-openJoinChatGroup");
        return BranelinSDKCore.getInstance().openJoinChatGroup(getActivity());
    }

    public static boolean openJoinWhatsappChatting() {
        LogUtil.i("Plugin-openJoinWhatsappChatting");
        return BranelinSDKCore.getInstance().openJoinWhatsappChatting(LifeCycleBridge.mActivity);
    }

    /**
     * Addiction-prevention variant. openRealnamePrevention below opens the real-name manager's
     * version.
     */
    public static void openPrevention() {
        LogUtil.i("Plugin-openPrevention");
        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    /**
     * No-argument form. openRating(String) below also passes a shop value.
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
     * Real-name counterpart of openPrevention, logged under the same tag.
     */
    public static void openRealnamePrevention() {
        LogUtil.i("Plugin-openPrevention");
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    /**
     * Opens the system notification settings through the SDK, with no result returned.
     */
    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");
        BranelinSDKCore.getInstance().openSystemNotificationSetting(LifeCycleBridge.mActivity);
    }

    /**
     * Any exception, including a null paymentInfo, yields "". Inside
     * BranelinSDKErrorWithExtraDataTOJson this makes the paymentInfo key disappear.
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        try {
            JSONObject jsStr = new JSONObject();
            final String itemID = paymentInfo.getItemID();
            jsStr.put("itemID", itemID);
            final String cpOrderID = paymentInfo.getCpOrderID();
            jsStr.put("cpOrderID", cpOrderID);
            final String sdkOrderID = paymentInfo.getSdkOrderID();
            jsStr.put("sdkOrderID", sdkOrderID);
            // The price string is parsed as a whole number. For example, "499" exports 499, while
            // "4.99" or a null price throws and makes the whole result "".
            final long price = Long.parseLong(paymentInfo.getPrice());
            jsStr.put("price", price);
            final String currency = paymentInfo.getCurrency();
            jsStr.put("currency", currency);
            final String characterName = paymentInfo.getCharacterName();
            jsStr.put("characterName", characterName);
            final String characterID = paymentInfo.getCharacterID();
            jsStr.put("characterID", characterID);
            final String serverName = paymentInfo.getServerName();
            jsStr.put("serverName", serverName);
            final String serverID = paymentInfo.getServerID();
            jsStr.put("serverID", serverID);
            return jsStr.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Each item becomes {itemID, displayName, price, currency, formattedPrice, type}. Price is put
     * as getPrice returns it, with no parsing as in paymentInfoToJsonStr. An empty list gives
     * "[]", and a null list gives "".
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetailsList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPaymentItemDetails obj : paymentItemDetailsList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("itemID", obj.getItemID());
                itemObj.put("displayName", obj.getDisplayName());
                itemObj.put("price", obj.getPrice());
                itemObj.put("currency", obj.getCurrency());
                itemObj.put("formattedPrice", obj.getFormattedPrice());
                itemObj.put("type", obj.getType());
                array.put(itemObj);
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Each purchase becomes {itemID, sdkOrderID, purchaseTimeMS, consumeTimeMS, cpOrderID,
     * cp_extra_data, consumeState}. The date getters are exported under the TimeMS keys. The log
     * label reads unconsumedItemUpdated whichever callback calls this.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKPurchasedItem obj : purchasedItemList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("itemID", obj.getItemID());
                itemObj.put("sdkOrderID", obj.getSdkOrderID());
                itemObj.put("purchaseTimeMS", obj.getPurchaseDate());
                itemObj.put("consumeTimeMS", obj.getConsumeDate());
                itemObj.put("cpOrderID", obj.getCpOrderID());
                itemObj.put("cp_extra_data", obj.getCp_extra_data());
                itemObj.put("consumeState", obj.getConsumeState());
                array.put(itemObj);
            }
            LogUtil.e("unconsumedItemUpdated：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The log tag reads fetchIdCardInfo, but this queries the real-name manager and answers with
     * queryRealnameInfo events.
     */
    public static void queryRealnameInfo() {
        LogUtil.i("Plugin-fetchIdCardInfo");
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("queryRealnameInfoFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                LifeCycleBridge.callBackToCocos("queryRealnameInfoSuccess", realnameInfoToJsonStr(info));
            }
        });
    }

    /**
     * The name and id card are passed in the caller's order, and success returns the same realname
     * JSON as queryRealnameInfo.
     */
    public static void realnameAuthentication(String realName, String idCard) {
        LogUtil.i("Plugin-verifyIdCard");
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(realName, idCard, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("realnameAuthenticationFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                LifeCycleBridge.callBackToCocos("realnameAuthenticationSuccess", realnameInfoToJsonStr(info));
            }
        });
    }

    /**
     * Returns {status, birthday, waitSec, msg}. Status is the enum ordinal, so it depends on the
     * enum's declaration order, unlike the getStatusCode values used in the paid-amount and
     * heartbeat JSON. A null info or null status yields "".
     */
    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo info) {
        try {
            JSONObject jsStr = new JSONObject();
            final int status = info.getStatus().ordinal();
            jsStr.put("status", status);
            final String birthday = info.getBirthday();
            jsStr.put("birthday", birthday);
            final int waitSec = info.getWaitSec();
            jsStr.put("waitSec", waitSec);
            final String msg = info.getMsg();
            jsStr.put("msg", msg);
            return jsStr.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SDK's result string is dropped, and the script gets "success" or the error JSON.
     */
    public static void resetPasswordWithEmail(String email, String newPwd, String authCode) {
        LogUtil.i("Plugin-resetPasswordWithEmail");
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(LifeCycleBridge.mActivity, email, newPwd, authCode, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                LifeCycleBridge.callBackToCocos("resetPasswordWithEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("resetPasswordWithEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * restoreSuccess carries no data, so the script only receives "success".
     */
    public static void restoreSubscription() {
        LogUtil.i("Plugin-restoreSubscription");
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreFailed(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("restoreSubscriptionFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void restoreSuccess() {
                LifeCycleBridge.callBackToCocos("restoreSubscriptionSuccess", "success");
            }
        });
    }

    /**
     * The registered callback only writes a log line, and no event reaches Cocos when an update
     * succeeds.
     */
    public static void setAppUpdateSuccessCallback() {
        LogUtil.i("Plugin-setAppUpdateSuccessCallback");
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCore.AppUpdateSuccessCallback() {
            @Override
            public void updateSuccess() {
                LogUtil.i("Plugin-updateSuccess");
            }
        });
    }

    /**
     * Only onUnreadMessageUpdate sends an event, unreadMessageUpdated with per-key counts as JSON.
     * The other two callbacks produce no event.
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
            public void onUnreadMessageUpdate(Map<String, Integer> branelinSDKUnreadMessages) {
                LifeCycleBridge.callBackToCocos("unreadMessageUpdated", unreadMessageMapParamsToJson(branelinSDKUnreadMessages));
            }
        });
    }

    /**
     * The first argument is null here too. Each update sends the full list, serialized by
     * subscriptionItemListToJsonStr.
     */
    public static void setSubscriptionIntemUpdatedlistener() {
        LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
                LifeCycleBridge.callBackToCocos("subscriptionItemUpdated", subscriptionItemListToJsonStr(subscriptionItemList));
            }
        });
    }

    /**
     * Each update sends the full list of unconsumed items as JSON under unconsumedItemUpdated.
     */
    public static void setUnconsumedItemUpdatedListener() {
        LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> purchasedItemList) {
                LifeCycleBridge.callBackToCocos("unconsumedItemUpdated", purchasedItemListToJsonStr(purchasedItemList));
            }
        });
    }

    /**
     * Delegates with quantity 0 and null extra data to the eight-argument version.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterName, String characterID, String serverName, String serverID) {
        LogUtil.i("Plugin-startPayment-old");
        startPayment(itemID, cpOrderID, characterName, characterID, serverName, serverID, 0, (String) null);
    }


    /**
     * Each subscription becomes {itemID, sdkOrderID, validTimeMS, invalidTimeMS, state}. An empty
     * list gives "[]", and a null list gives "".
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem obj : subscriptionItemList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("itemID", obj.getItemID());
                itemObj.put("sdkOrderID", obj.getSdkOrderID());
                itemObj.put("validTimeMS", obj.getValidTime());
                itemObj.put("invalidTimeMS", obj.getInvalidTime());
                itemObj.put("state", obj.getState());
                array.put(itemObj);
            }
            LogUtil.e("subscriptionItemUpdated：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Identical output to subscriptionItemListToJsonStr. Only the log label differs, and that
     * label marks the fetch path.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
        try {
            JSONArray array = new JSONArray();
            for (BranelinSDKSubscriptionItem obj : subscriptionItemList) {
                JSONObject itemObj = new JSONObject();
                itemObj.put("itemID", obj.getItemID());
                itemObj.put("sdkOrderID", obj.getSdkOrderID());
                itemObj.put("validTimeMS", obj.getValidTime());
                itemObj.put("invalidTimeMS", obj.getInvalidTime());
                itemObj.put("state", obj.getState());
                array.put(itemObj);
            }
            LogUtil.e("subscriptionPurchasedItems：" + array.toString());
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Puts each message key with its Integer count. For example, {"support":2} becomes
     * {"support":2}. A null map or a failed put returns whatever was copied before the failure, at
     * worst "{}".
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> unreadMessageData) {
        JSONObject dataJson = new JSONObject();
        try {
            // parse data
            for (Map.Entry<String, Integer> entry : unreadMessageData.entrySet()) {
                dataJson.put(entry.getKey(), entry.getValue());

            }
        } catch (Exception e) {
            LogUtil.e("MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }
        return dataJson.toString();
    }

    /**
     * The success payload is the string the SDK hands back, not the argument that was passed in.
     */
    public static void uploadInviteCode(String inviteCode) {
        LogUtil.i("Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("uploadInviteCodeFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess(String inviteCode) {
                LifeCycleBridge.callBackToCocos("uploadInviteCodeSuccess", inviteCode);
            }
        });
    }

    public static void verifyIdCard(String realName, String idNumber) {
        LogUtil.i("Plugin-verifyIdCard");
        // The SDK call receives idNumber before realName, the reverse of this method's own
        // parameter order.
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(idNumber, realName, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("verifyIdCardFailed", BranelinSDKErrorToJson(branelinSDKError));
            }

            @Override
            public void onSuccess() {
                LifeCycleBridge.callBackToCocos("verifyIdCardSuccess", "success");
            }
        });
    }

    /**
     * Success sends only "success", with no token data.
     */
    public static void verifySessionToken(String sessionToken) {
        LogUtil.i("Plugin-verifySessionToken");
        BranelinSDKLoginManager.getInstance().verifySessionToken(LifeCycleBridge.mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                LifeCycleBridge.callBackToCocos("verifySessionTokenSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("verifySessionTokenFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void linkMobile(boolean isSetpassword, final String internationCode, final String phoneNumber, boolean createAccount, String activeCode) {
        LogUtil.i("linkMobile");
        // The request's first argument is always false. internationCode, phoneNumber,
        // createAccount and activeCode are passed through.
        BranelinSDKLoginManager.getInstance().linkMobile(LifeCycleBridge.mActivity, new LinkWithMobileRequest(false, internationCode, phoneNumber, createAccount, activeCode), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                LifeCycleBridge.callBackToCocos("sdkLinkMobileSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToCocos("sdkLinkMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * createAccount is always true, so a new device account can be created. activeCode is null
     * when called through the no-argument overload.
     */
    public static void loginWithDevice(String activeCode) {
        LogUtil.i("Plugin-loginWithDevice---activeCode:" + activeCode);

        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("sdkLoginDeviceSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("sdkLoginDeviceFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void loginWithEmail(String email, String password, String authCode, String activeCode) {
        LogUtil.i("Plugin-loginWithEmail---activeCode:" + activeCode);

        // The password goes into the constructor, and the auth code and active code are set
        // afterwards. Either may be null.
        LoginWithEmailRequest branelinSDKLoginEmailRequest =
                new LoginWithEmailRequest(email, password);
        branelinSDKLoginEmailRequest.setCode(authCode);
        branelinSDKLoginEmailRequest.setActiveCode(activeCode);

        // Reports under loginWithEmailSuccess and loginWithEmailFailed instead of the sdkLogin
        // prefix the other logins use.
        BranelinSDKLoginManager.getInstance().loginWithEmail(LifeCycleBridge.mActivity, branelinSDKLoginEmailRequest, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("loginWithEmailSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("loginWithEmailFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void loginWithMobile(String internationCode, String phoneNumber, String authCode) {
        loginWithMobile(internationCode, phoneNumber, authCode, false);
    }

    public static void loginWithVisitor(String activeCode) {
        LogUtil.i("Plugin-loginWithVisitor---activeCode:" + activeCode);

        // Built like the device request: account creation is always allowed, and the active code
        // is passed as given.
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithVisitor(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("sdkLoginVisitorSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("sdkLoginVisitorFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    public static void loginWithWeChat(String activeCode) {
        LogUtil.i("Plugin-loginWithWeChat---activeCode:" + activeCode);

        // Same request setup as visitor and device: createAccount is true, and the activeCode may
        // be null.
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithWeChat(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("sdkLoginWeChatSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("sdkLoginWeChatFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });
    }

    /**
     * Extra data is parsed and copied into a raw map exactly as in logCustomAFEvent, then passed
     * as the sixth argument.
     */
    public static void logPlayerInfo(String playerId, String name, int level, String serverId, String serverName, String extraData) {
        LogUtil.i("Plugin-logPlayerInfo-map");
        Map<String, String> data = JsonUtil.parseKeyAndValueToMap(extraData);

        Map objectData = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            objectData.put(entry.getKey(), entry.getValue());
        }

        BranelinSDKEvents.logPlayerInfo(playerId, name, level, serverId, serverName, objectData);
    }






    /**
     * Passes a null activeCode and keeps the caller's autoRegister flag.
     */
    public static void loginWithMobile(String internationCode, final String phoneNumber, boolean autoRegister) {
        loginWithMobile(internationCode, phoneNumber, null, autoRegister);
    }


    /**
     * Passes the shop string through to the SDK's two-argument openRating.
     */
    public static boolean openRating(String shop) {
        LogUtil.i("Plugin-openRating shop:" + shop);
        return BranelinSDKCore.getInstance().openRating(LifeCycleBridge.mActivity, shop);
    }

    /**
     * Delegates with null extra data, keeping the given quantity.
     */
    public static void startPayment(String itemID, String cpOrderID, String characterName, String characterID, String serverName, String serverID, int quantity) {
        LogUtil.i("Plugin-startPayment");
        startPayment(itemID, cpOrderID, characterName, characterID, serverName, serverID, quantity, (String) null);
    }

    public static void loginWithMobile(String internationCode, final String phoneNumber, String activeCode, boolean autoRegister) {
        LogUtil.i("Plugin-loginWithMobile---activeCode:" + activeCode);

        // A code login (not one-key); autoRegister comes from the caller and becomes the request's
        // create-account flag. The two-argument overload passes false, and so does the authCode
        // overload above.
        LoginWithMobileRequest request = new LoginWithMobileRequest(internationCode, phoneNumber, true, false);
        request.setCreateAccount(autoRegister);
        // Set as given, so it stays null when it comes through the two- or three-argument boolean
        // overloads.
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(LifeCycleBridge.mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult loginResult) {
                LifeCycleBridge.callBackToCocos("sdkLoginMobileSuccess", AccessTokenToJsonStr(loginResult.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("sdkLoginMobileFailed", BranelinSDKErrorToJson(branelinSDKError));
            }
        });

    }


    public static void startPayment(String itemID, String cpOrderID, String characterName, String characterID, String serverName, String serverID, int quantity, String cp_extra_data) {
        LogUtil.i("Plugin-startPayment");
        // Both the third and fourth constructor arguments are always the fixed values 0 and null.
        // Every other value comes from the caller.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(itemID, cpOrderID, 0, null, characterName, characterID, serverID, serverName, cp_extra_data, quantity);
        // This callback only reports failure, as error plus payment info JSON, and processing, as
        // payment info JSON or "". No other payment outcome is sent from here.
        BranelinSDKPaymentManager.getInstance().startPayment(LifeCycleBridge.mActivity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentFailed(BranelinSDKPaymentInfo branelinSDKPaymentInfo, BranelinSDKError branelinSDKError) {
                LifeCycleBridge.callBackToCocos("paymentFailed", BranelinSDKErrorWithExtraDataTOJson(branelinSDKPaymentInfo, branelinSDKError));
            }

            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo branelinSDKPaymentInfo) {
                LifeCycleBridge.callBackToCocos("paymentProcessing", paymentInfoToJsonStr(branelinSDKPaymentInfo));
            }
        });
    }


    /**
     * Exposes the shared activity that every other call in this class uses.
     */
    public static Activity getActivity() {
        return LifeCycleBridge.mActivity;
    }


    /**
     * Synchronous, and returns whatever URL the term manager holds.
     */
    public static String getPrivacyPolicyURL() {
        return TermManager.getInstance().getPrivacyPolicyURL();
    }

    /**
     * Synchronous counterpart of getPrivacyPolicyURL for the user policy.
     */
    public static String getUserPolicyURL() {
        return TermManager.getInstance().getUserPolicyURL();
    }

    public static void showDebugLog(boolean showLog) {
        isDebug = showLog;
    }

    /**
     * Opens the privacy policy page on the shared activity, with no result reported.
     */
    public static void showPrivacyPolicyWebView() {
        TermManager.getInstance().showPrivacyPolicyWebView(LifeCycleBridge.mActivity);
    }


    /**
     * Opens the user policy page on the shared activity, with no result reported.
     */
    public static void showUserPolicyWebView() {
        TermManager.getInstance().showUserPolicyWebView(LifeCycleBridge.mActivity);
    }
}
