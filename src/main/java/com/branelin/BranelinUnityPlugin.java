/*
 * Static bridge through which a Unity game drives the SDK's core, login, payment and event-logging
 * services, reporting results back as named messages with string payloads to one Unity receiver
 * through LifeCycleBridge.callBackToUnity. Every SDK call is handed the activity held in
 * LifeCycleBridge.mActivity, not one passed in by the caller. Asynchronous results arrive through
 * SDK callbacks; each callback turns the SDK object into JSON with one of the private converters
 * and sends success and failure under separate message names. The converters catch any exception
 * and fall back to an empty string or a partly filled object, so Unity receives a value rather
 * than an error.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.IPublic;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IPublic but holds no instance state; every member is static, so callers never need an
 * instance.
 */
@Deprecated
public class BranelinUnityPlugin implements IPublic
{
    /**
     * Set only through showDebugLog; being static, one value is shared by all callers.
     */
    private static boolean isDebug;

    // static

    /// accessToken转jsonstr

    public static String AccessTokenToJsonStr(BranelinSDKAccessToken currentToken)
    {
        // Builds the token JSON with accountID, sessionToken, an optional linked-account array and
        // lastLoginTimestamp; a null token or any failed put is caught below, and the method then
        // returns an empty string.
        try {
            JSONObject se = new JSONObject();
            se.put("accountID", currentToken.getUid());
            se.put("sessionToken", currentToken.getSessionToken());
            BranelinSDKLinkedAccount linkedAccount =
                    currentToken.getLinkedAccount();
            // The linked-account key is considered only when the token carries a linked account.
            if (linkedAccount != null) {
                BranelinSDKThirdPartyAccount phoneAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount googleAccount =
                        linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknowAccount =
                        linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                // Each account type found adds a fixed code in this order: Device adds 1, Google
                // adds 3 and Unknow adds 0. For example, a token linked to Device and Google
                // yields [1,3].
                JSONArray linkd = new JSONArray();
                if (phoneAccount != null)
                {
                    linkd.put(1);

                }
                if (googleAccount != null)
                {
                    linkd.put(3);
                }
                if (unknowAccount != null) {
                    linkd.put(0);
                }
                // An empty array is left out, so Unity must treat a missing
                // BranelinSdkLinkedAccount key as having no linked accounts.
                if (linkd.length() != 0) {
                    se.put("BranelinSdkLinkedAccount", linkd);
                }
            }
            se.put("lastLoginTimestamp", currentToken.getLastLoginTimestamp());

            // the session token is kept out of the log
            JSONObject logged = new JSONObject(se.toString());
            // The logged copy comes from reparsing the serialized text, so removing the session
            // token here leaves se, which is returned, untouched.
            logged.remove("sessionToken");
            LogUtil.e("currentToken"+logged.toString());
            return se.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reached only after an exception, so callers get an empty string instead of JSON.
        return "";
    }

    /**
     * Serializes an error's domain and client codes and messages into a flat JSON object; every
     * failure message sent to Unity uses it as its payload.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {

        JSONObject se = new JSONObject();
        try {
            se.put("errorDomain", error.getErrorDomain());
            se.put("domainCode", error.getDomainCode());
            se.put("domainMessage", error.getDomainMessage());
            se.put("clientCode", error.getClientCode());
            se.put("clientMessage", error.getClientMessage());
            // The exception key holds the error's own toString text when an exception is attached,
            // and an empty string otherwise.
            se.put("exception", error.getException() != null ? error.toString() : "");
        } catch (Exception E) {
            E.printStackTrace();
        }
        // If error is null, the first put throws and the result is the empty object {}; a later
        // failure keeps the keys already written.
        return se.toString();
    }

    /**
     * Reads the SDK's current token and serializes it; if that token is null, the converter's
     * catch makes this return an empty string.
     */
    public static String currentAccessToken() {
        final BranelinSDKAccessToken currentToken = BranelinSDKAccessToken.currentAccessToken();
        return AccessTokenToJsonStr(currentToken);
    }

    /**
     * Only stores the flag in isDebug.
     */
    public static void showDebugLog(boolean b)
    {
        isDebug = b;
    }

    /// 初始化
    public static void init(String gameContentVersion)
    {
        // Delegates with isMO false, so this overload always starts SDK initialization; its log
        // line follows the delegated call's own log line.
        init(gameContentVersion, false);
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion);
    }

    /**
     * Initializes the SDK unless isMO is true; with isMO true only the plugin type is set, and
     * Unity receives no init message.
     */
    public static void init(String gameContentVersion, boolean isMO)
    {
        Log.i("LManager", "UnityPlugin-init-gameContentVersion:" + gameContentVersion +"--isMO:"+isMO);
        // A null or empty version is replaced by "0", so init(null) and init("") both configure
        // version "0".
        if (gameContentVersion == null || gameContentVersion.length() == 0)
        {
            gameContentVersion = "0";
        }
        // Set on every call, including the isMO path, before any SDK callback can fire.
        LifeCycleBridge.pluginType = LifeCycleBridge.PluginType.UNITY;

        if (!isMO)
        {
            BranelinSDKCore.getInstance().SDKInit(
                    LifeCycleBridge.mActivity, // 传入Activity
                    new BranelinSDKConfiguration(gameContentVersion),
                    new BranelinSDKCallback<BranelinSDKInitResult>() {
                        @Override
                        public void success(BranelinSDKInitResult result) {
                            // 初始化成功
                            Log.i("LManager", "BranelinUnityPlugin-init-success");

                            // Success sends the literal payload "success"; failure sends the error
                            // JSON under sdkInitFailed.
                            LifeCycleBridge.callBackToUnity("MopubManager","sdkInitSuccess", "success");

                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            // 初始化失败
                            Log.i("LManager", "BranelinUnityPlugin-init-failure");
                            LifeCycleBridge.callBackToUnity("MopubManager","sdkInitFailed", BranelinSDKErrorToJson(error));
                        }
                    });

        }

    }

    /// 登录

    public static void linkGoogle() {
        Log.i("LManager", "linkGoogle");
        try {
            // Uses the login manager's call that gives Google Play sign-in priority. Results come
            // back under sdkLinkGameCenter message names, and the failure name
            // sdkLinkGameCenterSuccessFailed must be matched exactly on the Unity side.
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(getActivityContext(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    Log.i("LManager", "linkGoogle-success-callback");

                    // If the token cannot be serialized, the success message carries an empty
                    // string rather than a failure being sent.
                    String curToken = AccessTokenToJsonStr(result.getAccessToken());

                    Log.i("LManager", "linkGoogle-success-callback--result");

                    LifeCycleBridge.callBackToUnity("MopubManager", "sdkLinkGameCenterSuccess", curToken);

                    Log.i("LManager", "linkGoogle-success-callback--finish");

                }

                @Override
                public void failure(BranelinSDKError error) {
                    Log.i("LManager", "linkGoogle-failure-callback");
                    LifeCycleBridge.callBackToUnity("MopubManager", "sdkLinkGameCenterSuccessFailed", BranelinSDKErrorToJson(error));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; errors reported later
            // arrive through failure instead.
            Log.i("LManager", "linkGoogle-e1");
            e.printStackTrace();
        }
    }

    /**
     * Starts automatic login with account type Unknow; success carries the token JSON built by
     * AccessTokenToJsonStr, and failure carries the error JSON.
     */
    public static void login() {
        Log.i("LManager", "Plugin-login");

        BranelinSDKLoginManager.getInstance().autoLoginAndLink(LifeCycleBridge.mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                // Any exception while reading or serializing the token is only printed, so Unity
                // then receives neither a success nor a failure message for this login.
                try {
                    final BranelinSDKAccessToken token = result.getAccessToken();
                    String curToken = AccessTokenToJsonStr(token);

                    LifeCycleBridge.callBackToUnity("MopubManager", "sdkLoginSuccess", curToken);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                LifeCycleBridge.callBackToUnity("MopubManager", "sdkLoginFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /// 更新角色信息
    public static void onRoleLoaded(String serverId, String serverName, String roleId, String roleName, String roleLevel, String chapter, int combatValue, int pointValue) {
        // The role is bound to the current activity, and the six string fields pass straight
        // through.
        BranelinSDKRoleInfo role = new BranelinSDKRoleInfo(LifeCycleBridge.mActivity, serverId, serverName, roleId, roleName, roleLevel);
        role.setChapter(chapter);
        // combatValue and pointValue are boxed as Integer in the Number map that is attached to
        // the role as ext data.
        Map<String, Number> extMap = new HashMap<>();
        extMap.put("combatValue", combatValue);
        extMap.put("pointValue", pointValue);
        role.setExt(extMap);
        BranelinSDKCore.getInstance().onRoleLoaded(role);
    }

    /// 开始支付
    public static void startPayment(String itemID,
            String cpOrderID,
            String characterName,
            String characterID,
            String serverName,
            String serverID) {
        // The constructor takes serverID before serverName, the reverse of this method's parameter
        // order; the fixed 0L, null and 0 fill the remaining slots.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(itemID,
                cpOrderID,
                0L,
                null,
                characterName,
                characterID,
                serverID,
                serverName,
                0);

        // Only processing and failure are forwarded to Unity; the failure payload nests the error
        // and the payment info as JSON strings.
        BranelinSDKPaymentManager.getInstance().startPayment(LifeCycleBridge.mActivity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                LifeCycleBridge.callBackToUnity("MopubManager", "paymentProcessing", paymentInfoToJsonStr(paymentInfo));

            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {


                LifeCycleBridge.callBackToUnity("MopubManager", "paymentFailed", BranelinSDKErrorWithExtraDataTOJson(paymentInfo,error));

            }
        });
    }

    /// 消耗购买项
    public static void consumePurchase(String itemID)
    {
        // Consumes by item ID only; no callback or Unity message follows.
        BranelinSDKPaymentManager.getInstance().consumePurchase(itemID);
    }

    /// 获取SupereraSDK归因信息
    public static void getAFInstallConversionData() {
        // Registers a listener rather than fetching anything. Unity receives
        // aFInstallConversionData only when the SDK later delivers conversion data, sent as a flat
        // JSON object of string pairs.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

                LifeCycleBridge.callBackToUnity("MopubManager", "aFInstallConversionData", mapParamsToJson(conversionData));
            }
        });
    }

    /// 游戏退出
    public static void exitGame() {
        // The activity is finished only after the SDK reports success; on failure the game keeps
        // running and Unity gets no message.
        BranelinSDKCore.getInstance().exitGame(LifeCycleBridge.mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                LifeCycleBridge.mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    /**
     * Like the other level and skin loggers, it forwards the string unchanged to BranelinSDKEvents
     * and returns nothing.
     */
    public static void logStartLevel(String level) {
        BranelinSDKEvents.logStartLevel(level);
    }

    /// 获取渠道信息
    public static String getAppDistributor() {
        // Returns the distributor string synchronously, resolved against the current activity.
        return SubSDKConfigManager.getInstance().getFinalDistributor(LifeCycleBridge.mActivity);
    }

    public static void logFinishLevel(String level) {
        BranelinSDKEvents.logFinishLevel(level);
    }

    public static void logAdEntrancePresent(String level) {
        BranelinSDKEvents.logAdEntrancePresent(level);
    }

    public static void logSkipLevel(String level) {
        BranelinSDKEvents.logSkipLevel(level);
    }

    public static void logSkinUsed(String level) {
        BranelinSDKEvents.logSkinUsed(level);
    }

    /// 检索所有未消耗购买项
    public static void fetchUnconsumedPurchasedItems() {
        // null is passed as the first argument; on success the items come back as an array of JSON
        // strings.
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null,
                new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> items) {
                        LifeCycleBridge
                                .callBackToUnity("MopubManager", "fetchUnconsumedPurchasedItems",
                                        unconsumedPurchasedItemsToJsonStr(items));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToUnity("MopubManager", "fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
                    }
                });
    }

    /// 检索所有购买项
    public static void fetchAllPurchasedItems() {
        // Uses the same converter as the unconsumed fetch, so both messages share one item format
        // and the same converter log tag.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null,
                new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> items) {
                        LifeCycleBridge
                                .callBackToUnity("MopubManager", "fetchAllPurchasedItems",
                                        unconsumedPurchasedItemsToJsonStr(items));
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LifeCycleBridge.callBackToUnity("MopubManager", "fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
                    }
                });
    }

    public static void setUnconsumedItemUpdatedListener() {
        // Registers a listener; each update the SDK reports is forwarded as unconsumedItemUpdated,
        // using the same item keys as the fetch calls.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null,
                new BranelinSDKUnconsumedItemUpdatedCallback() {
                    @Override
                    public void unconsumedItemUpdated(
                            List<BranelinSDKPurchasedItem> updatedPurchasedItems) {
                        LifeCycleBridge
                                .callBackToUnity("MopubManager", "unconsumedItemUpdated",
                                        purchasedItemListToJsonStr(updatedPurchasedItems));
                    }
                });
    }

    /// 检索商品
    public static void fetchPaymentItemDetails()
    {
        // Product details go out under fetchPaymentItemDetailsSuccess; an empty list reaches Unity
        // as "[]".
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetails) {


                LifeCycleBridge.callBackToUnity("MopubManager", "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(branelinSDKPaymentItemDetails));
            }

            @Override
            public void failure(BranelinSDKError error) {

                LifeCycleBridge.callBackToUnity("MopubManager", "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /// 检索所有已购买的订阅项
    public static void fetchAllPurchasedSubscriptionItems()
    {
        // Subscriptions are sent in the itemID, sdkOrderID, validTimeMS, invalidTimeMS and state
        // format of subscriptionPurchasedItemsToJsonStr.
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> branelinSDKSubscriptionItems) {

                LifeCycleBridge.callBackToUnity("MopubManager", "fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(branelinSDKSubscriptionItems));
            }

            @Override
            public void failure(BranelinSDKError error) {

                LifeCycleBridge.callBackToUnity("MopubManager", "fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /// 订阅项更新
    public static void setSubscriptionIntemUpdatedlistener()
    {
        // Listener for later subscription changes; updates are serialized with the same keys that
        // the fetch converter writes.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null , new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> subscriptionItems) {

                LifeCycleBridge.callBackToUnity("MopubManager", "subscriptionItemUpdated", subscriptionItemListToJsonStr(subscriptionItems));
            }
        });
    }

    /**
     * Passes the player fields to BranelinSDKEvents in the same order.
     */
    public static void logPlayerInfo(String playerId, String playerName, int level, String serverId, String serverName) {
        BranelinSDKEvents.logPlayerInfo(playerId, playerName, level, serverId, serverName);
    }

    /**
     * Returns whatever the core reports for opening the rating view with the current activity.
     */
    public static boolean openRatingView() {
        return BranelinSDKCore.getInstance().openRatingView(LifeCycleBridge.mActivity);
    }

    /**
     * The map is passed as given; it is not turned into JSON here.
     */
    public static void logCustomEvent(String eventName, Map<String, String> params) {
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }

    public static boolean openJoinChatGroup() {
        return BranelinSDKCore.getInstance().openJoinChatGroup(LifeCycleBridge.mActivity);
    }

    /**
     * Success sends the literal "success" as restoreSubscriptionSuccess; failure sends the error
     * JSON as restoreSubscriptionFailed.
     */
    public static void restoreSubscription() {
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                LifeCycleBridge.callBackToUnity("MopubManager", "restoreSubscriptionSuccess", "success");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                LifeCycleBridge
                        .callBackToUnity("MopubManager", "restoreSubscriptionFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Returns the same activity as getActivityContext, typed as Context.
     */
    public static Context getContext() {
        return LifeCycleBridge.mActivity;
    }

    public static void logUnlockLevel(String level) {
        BranelinSDKEvents.logUnlockLevel(level);
    }

    /**
     * linkGoogle reads the activity through this accessor, while the other calls read
     * LifeCycleBridge.mActivity directly; both give the same value.
     */
    public static Activity getActivityContext() {
        return LifeCycleBridge.mActivity;
    }


    // private static

    ///MAP转jsonStr

    private static String mapParamsToJson(Map<String, String> params){
        // Each entry is copied as a string field. A null map throws in the loop, the error is
        // logged and "{}" is returned; entries put before a failure are kept.
        JSONObject parameters = new JSONObject();
        try {
            for(Map.Entry<String, String> item : params.entrySet()){
                parameters.put(item.getKey(), item.getValue());
            }
        } catch (Exception e) {
            Log.e("LManager", "BranelinUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }

        return parameters.toString();
    }

    ///BranelinSDKPaymentInfo转jsonstr
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo) {
        // Writes nine payment fields; any exception here yields an empty string, with no log or
        // stack trace.
        try {
            JSONObject values = new JSONObject();
            values.put("itemID", paymentInfo.getItemID());
            values.put("cpOrderID", paymentInfo.getCpOrderID());
            values.put("sdkOrderID", paymentInfo.getSdkOrderID());
            values.put("price", paymentInfo.getPrice());
            values.put("currency", paymentInfo.getCurrency());
            values.put("characterName", paymentInfo.getCharacterName());
            values.put("characterID", paymentInfo.getCharacterID());
            values.put("serverName", paymentInfo.getServerName());
            values.put("serverID", paymentInfo.getServerID());
            return values.toString();
        } catch (Exception e) {

            return "";
        }
    }

    ///BranelinSDKError与Info转jsonstr
    private static String BranelinSDKErrorWithExtraDataTOJson(
            BranelinSDKPaymentInfo paymentInfo,
            BranelinSDKError error) {
        // Both values are JSON text stored as plain strings, so Unity must parse the outer object
        // and then each field, e.g.
        // {"BranelinSDKError":"{\"errorDomain\":…}","paymentInfo":"{…}"}.
        JSONObject se = new JSONObject();
        try {

            se.put("BranelinSDKError", BranelinSDKErrorToJson(error));
            se.put("paymentInfo", paymentInfoToJsonStr(paymentInfo));

        } catch (Exception E) {
            E.printStackTrace();
        }

        return se.toString();
    }

    ///商品信息转jsonstr
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> updatedDetails) {
        // Each item is turned into a string before it is added, so the result is an array of JSON
        // strings such as ["{\"itemID\":\"a\",…}"], not an array of objects.
        try {
            JSONArray values = new JSONArray();
            for (BranelinSDKPaymentItemDetails item : updatedDetails) {
                JSONObject itemInfo = new JSONObject();

                itemInfo.put("itemID", item.getItemID());
                itemInfo.put("displayName", item.getDisplayName());
                itemInfo.put("price", item.getPrice());
                itemInfo.put("currency", item.getCurrency());
                itemInfo.put("formattedPrice", item.getFormattedPrice());
                itemInfo.put("type", item.getType());

                values.put(itemInfo.toString());
            }

            // An empty list gives "[]"; a null list throws, the stack trace is printed, and the
            // method returns an empty string.
            return values.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    ///已购买商品信息转jsonstr
    private static String unconsumedPurchasedItemsToJsonStr(
            List<BranelinSDKPurchasedItem> purchasedItems) {
        // The purchase and consume dates are written under the MS-suffixed keys as the SDK returns
        // them, and each item becomes a JSON string inside the array.
        try {
            JSONArray values = new JSONArray();
            for (BranelinSDKPurchasedItem item : purchasedItems) {
                JSONObject itemInfo = new JSONObject();
                itemInfo.put("itemID", item.getItemID());
                itemInfo.put("sdkOrderID", item.getSdkOrderID());
                itemInfo.put("purchaseTimeMS", item.getPurchaseDate());
                itemInfo.put("consumeTimeMS", item.getConsumeDate());
                itemInfo.put("consumeState", item.getConsumeState());
                values.put(itemInfo.toString());
            }

            // The whole serialized list goes to the error log before it is returned.
            LogUtil.e("unconsumedPurchasedItems\uff1a"+values.toString());

            return values.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    ///更新的购买项信息转jsonstr
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItems) {
        // Same keys and layout as unconsumedPurchasedItemsToJsonStr with only the log tag changed,
        // so Unity can parse update and fetch payloads the same way.
        try {
            JSONArray values = new JSONArray();
            for (BranelinSDKPurchasedItem item : purchasedItems) {
                JSONObject itemInfo = new JSONObject();
                itemInfo.put("itemID", item.getItemID());
                itemInfo.put("sdkOrderID", item.getSdkOrderID());
                itemInfo.put("purchaseTimeMS", item.getPurchaseDate());
                itemInfo.put("consumeTimeMS", item.getConsumeDate());
                itemInfo.put("consumeState", item.getConsumeState());
                values.put(itemInfo.toString());
            }
            LogUtil.e("unconsumedItemUpdated\uff1a"+values.toString());

            return values.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    ///已购买订阅项转jsonstr

    private static String subscriptionPurchasedItemsToJsonStr(
            List<BranelinSDKSubscriptionItem> purchasedItems) {
        // Subscription entries carry the valid and invalid times and the state; each entry is a
        // JSON string, and an empty list gives "[]".
        try {
            JSONArray values = new JSONArray();
            for (BranelinSDKSubscriptionItem item : purchasedItems) {

                JSONObject itemInfo = new JSONObject();
                itemInfo.put("itemID", item.getItemID());
                itemInfo.put("sdkOrderID", item.getSdkOrderID());
                itemInfo.put("validTimeMS", item.getValidTime());
                itemInfo.put("invalidTimeMS", item.getInvalidTime());
                itemInfo.put("state", item.getState());

                values.put(itemInfo.toString());
            }
            LogUtil.e("subscriptionPurchasedItems\uff1a"+values.toString());

            return values.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    ///更新的订阅项信息转jsonstr

    private static String subscriptionItemListToJsonStr(
            List<BranelinSDKSubscriptionItem> updatedSubscriptionItems) {
        // Output matches subscriptionPurchasedItemsToJsonStr apart from the log tag; a null list
        // is caught, and an empty string is returned.
        try {
            JSONArray values = new JSONArray();
            for (BranelinSDKSubscriptionItem item : updatedSubscriptionItems) {

                JSONObject itemInfo = new JSONObject();
                itemInfo.put("itemID", item.getItemID());
                itemInfo.put("sdkOrderID", item.getSdkOrderID());
                itemInfo.put("validTimeMS", item.getValidTime());
                itemInfo.put("invalidTimeMS", item.getInvalidTime());
                itemInfo.put("state", item.getState());
                values.put(itemInfo.toString());
            }
            LogUtil.e("subscriptionItemUpdated\uff1a"+values.toString());

            return values.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }




}
