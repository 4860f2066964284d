/*
 * Connects the game's channel layer (the AccessorIF base class plus static Accessor calls) to an
 * SDK that handles login, account linking, payment, ads, customer service and event logging.
 * onCreate sets everything up: it gets the SDK base view, starts SDK init, and registers listeners
 * for interstitials, rewarded videos, unread customer messages, UI callbacks and install
 * attribution. Each listener reports back to the game through Accessor.Message with a string key,
 * often carrying a Gson JSON payload. The game calls the other way through Login, logOut, Mai,
 * Advert, Behaveious and the command dispatcher OnMessage. Lifecycle overrides pass each activity
 * event to the SDK core with MainActivity.Get().
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralradex.push.core.JodoPushClient;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.device.Puid;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.listener.UIListener;
import com.pellalix.Bean.BehaveiousInfo;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.AccessorIF;
import com.pellalix.channelagent.AdRequest;
import com.pellalix.channelagent.GameToChannel;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiRequest;
import com.pellalix.channelagent.UserInfo;
import com.branelin.BraneLinInterstitialAdListener;
import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BraneLinSDK;
import com.branelin.BranelinAdInfo;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * The overridden methods are the hooks the channel layer calls; all SDK calls here take
 * MainActivity.Get() as their context.
 */
public class MainAgent extends AccessorIF {

    private Map<String, String> map = new HashMap<>();
    /**
     * Passed as the first argument of the SDK configuration in onCreate.
     */
    private String game_content_version = "1.1.3";
    /**
     * Stays null until onCreate assigns it, so Login and the OnMessage branches that use it must
     * run after onCreate.
     */
    public BaseView baseView = null;
    private String tag = "👻";
    /**
     * Only the successful logout callback sets this to true. Login reads it to pick the pop-up
     * login view over the full login view, then clears it, so the pop-up is used only for the
     * first login after a logout.
     */
    private boolean logouted = false;
    /**
     * Collects region, ip, firstseen and ConversionData entries across several callbacks and is
     * not cleared here. Each "SDKUserInfo" send serializes the whole map, so later sends repeat
     * the earlier fields.
     */
    private Map<String, String> ConversionData = new HashMap<>();
    /**
     * Cleared and rebuilt by SDKThirdPartyAccount; the login-success callback also clears it.
     */
    private Map<String, String> ConversionDataAccount = new HashMap<>();
    /**
     * Keyed by subscription item ID, with each value the item serialized to JSON.
     */
    private Map<String, String> subscriptionGoodsMap = new HashMap<>();
    /**
     * Empty until SDK init succeeds, so a gameType query before then reports an empty string.
     */
    private String gameId = "";

    /**
     * Registered at the end of onCreate. Audio is muted when a video starts and restored on close
     * or playback error. The reward is granted only in the completed callback, and failure is
     * reported only on playback error; load results are only logged.
     */
    BraneLinRewardedVideoListener braneLinRewardedVideoListener = new BraneLinRewardedVideoListener() {
        @Override
        public void onRewardedVideoClosed(@NonNull String entry, BranelinAdInfo adInfo) {
            //视频关闭
            Log.d(tag, "onRewardedVideoClosed---Entry:" + entry + "---AdInfo:" + adInfo);
            // Close restores audio only; the reward was already sent by the completed callback.
            Accessor.SetAudio(true);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull String entry, BranelinAdInfo adInfo) {
            //视频完成并进行奖励
            Log.d(tag, "onRewardedVideoCompleted---Entry:" + entry + "---AdInfo:" + adInfo);
            Accessor.AdvertSuccess();
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String entry, BranelinAdInfo adInfo) {
            //视频开始
            Log.d(tag, "onRewardedVideoStarted---Entry:" + entry + "---AdInfo:" + adInfo);
            Accessor.SetAudio(false);
            // Logs this custom event with an empty parameter map each time a rewarded video
            // starts.
            BranelinSDKEvents.logCustomEvent("backToGameSucc", new HashMap<String, String>());
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String entry, BranelinAdInfo adInfo) {
            //广告已点击
            Log.d(tag, "onRewardedVideoClicked---Entry:" + entry + "---AdInfo:" + adInfo);
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String entry, int errorCode, String message) {
            //视频加载失败：errorCode表示失败原因
            Log.d(tag, "onRewardedVideoLoadFailure---Entry:" + entry + "---code:" + errorCode + "---msg:" + message);
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String entry, BranelinAdInfo adInfo) {
            //视频成功加载
            Log.d(tag, "onRewardedVideoLoadSuccess---Entry:" + entry + "---AdInfo:" + adInfo);
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String entry, int errorCode, String message) {
            //视频播放失败：errorCode表示失败原因
            Log.d(tag, "onRewardedVideoPlaybackError---Entry:" + entry + "---code:" + errorCode + "---msg:" + message);
            Accessor.SetAudio(true);
            // Restores audio and also reports failure, so the game's pending ad request gets a
            // result even though the video never completed.
            Accessor.AdvertFail();
        }
    };
    /**
     * Set in onCreate. Each callback sends a fixed key with "1"; shown and dismissed also mute and
     * restore audio.
     */
    BraneLinInterstitialAdListener braneLinInterstitialAdListener = new BraneLinInterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(String entry, BranelinAdInfo adInfo) {
            //Interstitial closed
            Accessor.SetAudio(true);
            Accessor.Message("InterstitialDismissed", "1");
        }

        @Override
        public void onInterstitialShown(String entry, BranelinAdInfo adInfo) {
            //Interstitial shown
            Accessor.SetAudio(false);
            Accessor.Message("InterstitialStartPlay", "1");
        }

        @Override
        public void onInterstitialClicked(String entry, BranelinAdInfo adInfo) {
            // Interstitial 点击回调
            Accessor.Message("clickInterstitial", "1");

        }
        @Override
        public void onInterstitialFailed(String entry, int errorCode, String message) {
            //Interstitial ad failed
            Accessor.Message("InterstitialFailed", "1");
        }
        @Override
        public void onInterstitialLoaded(String entry, BranelinAdInfo adInfo) {
            //Interstitial ad loaded
            Accessor.Message("InterstitiaLoadSucc", "1");
        }
    };

    public MainAgent() {

    }


    /**
     * Builds a map from linked-account type name to that account's JSON, adds the device Puid, and
     * sends it as "SDKUserInfo2". If two accounts share a type, the later one overwrites the
     * earlier. It is called after login, after any link success and on the SDKThirdPartyAccount
     * command.
     */
    private void SDKThirdPartyAccount() {
        ConversionDataAccount.clear();
        // The chained calls dereference the current token and its linked-account object directly,
        // so this depends on a logged-in token being present.
        List<BranelinSDKThirdPartyAccount> accounts = BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccounts();
        // A null or empty list skips the loop, and the map sent then holds only the Puid entry.
        if (accounts != null && accounts.size() != 0) {
            for (BranelinSDKThirdPartyAccount account : accounts) {
                ConversionDataAccount.put(account.getType().getName(), Accessor.gson.toJson(account));
            }
        }
        //PUID赋值
        ConversionDataAccount.put("Puid", Puid.getPuid(MainActivity.Get()));

        Accessor.Message("SDKUserInfo2", Accessor.gson.toJson(ConversionDataAccount));
    }

    /**
     * Sends the current role to the SDK. Role ID and server ID are turned into strings by
     * concatenating them with an empty string.
     */
    private void doSuperEvent() {
        UserInfo info = Accessor.GetUserInfo();
        BranelinSDKEvents.logPlayerInfo(info.roleId + "", info.roleName, info.level, info.serverId + "", info.serverName);
    }


    /**
     * Turns a BehaveiousInfo into a string map and logs it as a custom event named by info.type.
     * The local map shadows the field of the same name.
     */
    private void dotEvents(BehaveiousInfo info) {
        Map<String, String> map = new HashMap<>();
        String eventName = info.type;

        // For ad-entrance events, the adEntranceID value is JSON for a CfgAdDTO. It is replaced by
        // the placement name before reporting.
        if (eventName.equals("adEntranceShow") || eventName.equals("adEntranceClick")) {
            for (BehaveiousInfo.ParamDTO dto : info.param) {
                String value = dto.v;
                if (dto.k.equals("adEntranceID")) {
                    AdRequest.CfgAdDTO cfgAd = Accessor.gson.fromJson(value, AdRequest.CfgAdDTO.class);
                    String placementName = cfgAd.adEnter_type;//先获取广告位防止空值
                    // Falls back to adFlag as text; for example, adEnter_type "" with adFlag 3
                    // reports "3".
                    if (placementName == null || placementName.equals("")) {
                        placementName = "" + cfgAd.adFlag;
                    } else {
                        placementName = cfgAd.adEnter_type;
                    }
                    value = placementName;
                }
                // Null values are dropped only in this branch; the other branch copies every pair
                // as it stands, nulls included.
                if (value != null) {
                    map.put(dto.k, value);
                }
            }
        } else {
            for (BehaveiousInfo.ParamDTO dto : info.param) {
                map.put(dto.k, dto.v);
            }
        }

        Log.d(tag, "上报成功" + eventName);
        BranelinSDKEvents.logCustomEvent(eventName, map);
    }

    /**
     * Clears the map first, then fills it asynchronously. On success the whole map is sent as
     * "SubscriptionProductInfo"; on failure nothing is sent.
     */
    private void fetchAllPurchasedSubscriptionInfo() {
        subscriptionGoodsMap.clear();
        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> result) {
                for (BranelinSDKSubscriptionItem subscriptionItem : result) {
                    subscriptionGoodsMap.put(subscriptionItem.getItemID(), Accessor.gson.toJson(subscriptionItem));
                }
                Accessor.Message("SubscriptionProductInfo", Accessor.gson.toJson(subscriptionGoodsMap));
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    /**
     * Asks the SDK whether the discount pop-up applies to the current role, using its role ID,
     * server ID and level. Success sends the config JSON as "onGoDiscounts". Failure is only
     * logged, so the game gets no reply in that case.
     */
    private void isOpenRechargingPlatform() {
        UserInfo info = Accessor.GetUserInfo();
        BranelinSDKCore.getInstance().getLoggedConfig(info.roleId.toString(), info.serverId.toString(), info.level,
                new BranelinCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
                    @Override
                    public void success(CmdLoggedConfig.LoggedConfigBean contentBean) {
                        Accessor.Message("onGoDiscounts", Accessor.gson.toJson(contentBean));
                        Log.d(tag, "YLSD  符合弹窗展示要求");
                    }

                    @Override
                    public void failure(BranelinCoreError error) {
                        Log.d(tag, "YLSD  不符合弹窗展示要求 " + error.getDomainCode());
                    }
                });
    }

    @Override
    public void Advert(AdRequest request) {
        String placementName = request.cfgAd.adEnter_type;
        if ((placementName != null && !placementName.equals("")) && BraneLinSDK.hasRewardedVideo(placementName)) {
            Log.d(tag, "onRewardedVideoClicked---Entry-YES:" + request.cfgAd.seq + "---AdInfo:" + request.cfgAd.seq);
            BraneLinSDK.showVideoAd(placementName);
        } else {
            Log.d(tag, "onRewardedVideoClicked---Entry-NO:" + request.cfgAd.seq + "---AdInfo:" + request.cfgAd.seq);
            Accessor.AdvertFail();
            Accessor.Message("tip", "NoAdType");
        }
    }

    @Override
    public void Behaveious(BehaveiousInfo info) {
        String eventName = info.type;
        if (eventName.equals("RoleLogin") || eventName.equals("CreatRole") || eventName.equals("LevelUp")) {
            Log.d(tag, "doSuperEvent logPlayerInfo :" + eventName);
            doSuperEvent();
        } else {
            dotEvents(info);
        }
    }

    @Override
    public void Init() {

    }

    @Override
    public void Login() {
        Log.d(tag, "Login showLoginView");
        if (logouted) {
            baseView.loginPopView();
        } else {
            baseView.showLoginView();
        }
        logouted = false;
    }

    @Override
    public void logOut() {
        BranelinSDKLoginManager.getInstance().logout(MainActivity.Get(), new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                // callback after successfully logging out the user
                Log.d(tag, "logout：success" + result);
                logouted = true;
                Accessor.OnLogOut();
            }

            @Override
            public void failure(BranelinSDKError error) {
                Log.d(tag, "logout：" + error.toString());
            }
        });
    }

    @Override
    public void Mai(MaiRequest maiData) {
        UserInfo gameRoleInfo = Accessor.GetUserInfo();
        final String pointID = maiData.type + "-" + maiData.param1 + "-" + maiData.param2;
        final String finalItemID = maiData.productId;
        BranelinSDKPaymentInfo tradeInfo = new BranelinSDKPaymentInfo(finalItemID, maiData.orderIdShort, maiData.moneyAmount.longValue(),
                maiData.currencyName, gameRoleInfo.roleName, String.valueOf(gameRoleInfo.roleId),
                String.valueOf(gameRoleInfo.serverId), gameRoleInfo.serverName, maiData.orderId, gameRoleInfo.level);

        // A double-brace anonymous HashMap subclass. It reads the final locals and maiData, which
        // is effectively final.
        BranelinSDKEvents.logCustomEvent("rechargeButtonClick", new HashMap<String, String>() {{
            put("productID", finalItemID);
            put("pointID", pointID);
            put("price", maiData.moneyAmount + "");
        }});
        BranelinSDKPaymentManager.getInstance().startPayment(MainActivity.Get(), tradeInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // callback that payment was processed
                Log.d(tag, "paymentProcessing：支付成功");
                // Reports to the game with code 3 when the SDK says the payment is processing; a
                // payment failure is only logged.
                Accessor.MaiCheck(3);
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error) {
                // callback that payment failed
                Log.d(tag, "paymentFailed：" + error.toString());
            }
        });
    }

    @Override
    public void OnMessage(String i_command, String i_data) {
        if (i_command.equals("Account")) {
            baseView.showAccountCenter();
        }
        //打开用户客服中心
        else if (i_command.equals("KeFu")) {
            BranelinSDKCustomerManager.launchCustomer(MainActivity.Get());
        } else if (i_command.equals("Discord")) {

        } else if (i_command.equals("Facebook")) {
        } else if (i_command.equals("AssessScore")) {
            BranelinSDKCore.getInstance().openRating(MainActivity.Get());
        }
        //设置语言
        else if (i_command.equals("Language")) {
            // i_data carries the language value passed to the SDK.
            BranelinSDKCore.getInstance().setLanguage(MainActivity.Get(), i_data);
        } else if (i_command.equals("SDKThirdPartyAccount")) {
            SDKThirdPartyAccount();
        } else if (i_command.equals("bindEMail")) {
            startBindEM();

        } else if (i_command.equals("bindIphoneNumber")) {
            baseView.showBindMobileUI();

        } else if (i_command.equals("bindFacebook")) {
            startBindFB();
        } else if (i_command.equals("bindGoogle")) {
            startBindGG();
        } else if (i_command.equals("checkDiscounts")) {
            isOpenRechargingPlatform();
        } else if (i_command.equals("GoDiscounts")) {
            baseView.showLoggedConfigView();
        } else if (i_command.equals("BannerPositionTopCenter")) {
            // The argument selects the position: 1 for the top-center command, 0 for
            // bottom-center.
            BraneLinSDK.showBanner(1);
        } else if (i_command.equals("BannerPositionBottomCenter")) {
            BraneLinSDK.showBanner(0);
        } else if (i_command.equals("dismissBanner")) {
            BraneLinSDK.dismissBanner();
        } else if (i_command.equals("IsShowBanner")) {
            UserInfo info = Accessor.GetUserInfo();
            // Success replies "1" or "0". Failure sends the error's domain message under the same
            // key, so the game must accept values other than "1" and "0".
            BranelinSDKCore.getInstance().isShowAd(MainActivity.Get(), "banner", new BranelinCoreCallback<Boolean>() {
                @Override
                public void success(Boolean isShow) {
                    // true：展示广告       false：不展示广告
                    if (isShow) {
                        Accessor.Message("IsShowBanner", "1");
                    } else {
                        Accessor.Message("IsShowBanner", "0");
                    }
                }

                @Override
                public void failure(BranelinCoreError error) {
                    // 请求该接口时出现异常时返回
                    Accessor.Message("IsShowBanner", error.getDomainMessage());

                }
            });
        } else if (i_command.equals(GameToChannel.playInsertScreen)) {
            // i_data is the interstitial placement name. The reply reports only whether an ad was
            // available; the play result arrives through the interstitial listener.
            if (BraneLinSDK.hasInterstitial(i_data)) {
                BraneLinSDK.showInterstitialAd(i_data);
                Accessor.Message("playInterstitial", "1");
            } else {
                Accessor.Message("playInterstitial", "0");
            }
        } else if (i_command.equals(GameToChannel.isAllowPlaybackAdvert)) {

            // Same reply pattern as the banner check, under the key isAllowInterstitial.
            BranelinSDKCore.getInstance().isShowAd(MainActivity.Get(), "Interstitial", new BranelinCoreCallback<Boolean>() {
                @Override
                public void success(Boolean isShow) {
                    // true：展示广告       false：不展示广告
                    if (isShow) {
                        Accessor.Message("isAllowInterstitial", "1");
                    } else {
                        Accessor.Message("isAllowInterstitial", "0");
                    }
                }

                @Override
                public void failure(BranelinCoreError error) {
                    // 请求该接口时出现异常时返回
                    Accessor.Message("isAllowInterstitial", error.getDomainMessage());

                }
            });
        } else if (i_command.equals(GameToChannel.QuerySubscriptionProductList)) {
        } else if (i_command.equals(GameToChannel.gameType)) {
            Log.d(tag,"gameType:"+gameId);
            // Replies with the game ID stored by init success, or an empty string before that.
            Accessor.Message("gameType", gameId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BranelinSDKCore.getInstance().onActivityResult(MainActivity.Get(), requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "YLSD onCreate");
        baseView = BranelinSDKUIManager.getInstance().getBaseView(MainActivity.Get());
        //初始化sdk
        BranelinSDKCore.getInstance().SDKInit(MainActivity.Get(), new BranelinSDKConfiguration(game_content_version, null), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult initResult) {
                // Stored for later gameType queries, then the product list is requested.
                gameId = BranelinSDKCore.getInstance().getGameId(MainActivity.Get());
                pullProductList();
                String userRegion = BranelinSDKCore.getInstance().getRegion();//获取IP归属地
                String userIP = BranelinSDKCore.getInstance().getIp();
                ConversionData.put("region", userRegion);
                ConversionData.put("ip", userIP);
                // The first "SDKUserInfo" send carries only region and ip; firstseen and
                // attribution data are added by later callbacks.
                Accessor.Message("SDKUserInfo", Accessor.gson.toJson(ConversionData));
                Log.d(tag, "init--------success gameType:" + gameId);
            }

            @Override
            public void failure(BranelinSDKError error) {
                Log.d(tag, "init--------BranelinSDKError");
            }
        });
        BraneLinSDK.setInterstitialListener(braneLinInterstitialAdListener);
        // Any unread-message update sets the customer-service badge with "1", and an empty state
        // clears it with "0"; the per-key counts are not forwarded.
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap) {
                Accessor.Message("red_kf", "1");
            }

            @Override
            public void deleteAccountSuccess() {

            }

            @Override
            public void onUnreadMessageNull() {
                Accessor.Message("red_kf", "0");
            }
        });

        // Routes SDK UI results: logout, login success and account link success.
        baseView.setUIListener(new UIListener() {
            @Override
            public void onCallBack(UIListener.CallBackType type, String callbackData) {
                switch (type) {
                    case Logout:
                        // Uses the OnLogOut(1) overload, unlike the no-argument call in logOut's
                        // success callback.
                        Accessor.OnLogOut(1);
                        Log.d(tag, "登出" + callbackData);
                        break;
                    case LoginSuccess:
                        // callbackData 为登录结果对象转化的String，用 str2Info 转回对象
                        BranelinSDKUILoginAccessToken first = new BranelinSDKUILoginAccessToken();

                        // Cleared before login; SDKThirdPartyAccount clears it again when it
                        // rebuilds the map.
                        ConversionDataAccount.clear();
                        try {
                            // Any exception in this block skips the remaining steps, so if parsing
                            // fails the game gets no login callback.
                            BranelinSDKUILoginAccessToken info = BranelinSDKUILoginAccessToken.str2Info(callbackData);
                            String Uid = info.getAccountId();
                            String session = info.getSessionToken();

                            LoginData user = new LoginData();
                            user.SetUid(Uid);
                            // The account ID is used as both uid and account ID.
                            user.SetAccountId(Uid);
                            user.SetToken(session);
                            // Hands the uid and session token to the game before the push alias
                            // and user-info steps run.
                            Accessor.LoginCallBack(user);
                            //极推sdk登录成功时，设置别名
                            JodoPushClient.setAlias(Uid);
                            //PUID赋值
                            JodoPushClient.setAlias(Puid.getPuid(MainActivity.Get()));
                            // Adds firstseen to ConversionData and resends the whole map, so
                            // region and ip go out again.
                            ConversionData.put("firstseen", String.valueOf(info.getFirstSeen()));
                            Accessor.Message("SDKUserInfo", Accessor.gson.toJson(ConversionData));
                            //把用户绑定的账号信息发送到游戏端
                            SDKThirdPartyAccount();
                            // Logs the session token and first-seen value after the account map
                            // has been sent.
                            Log.d(tag, "BranelinSDKLoginResult：" + session + " getFirstSeen:" + info.getFirstSeen());
                        } catch (Exception e) {

                        }
                        break;
                    case LinkSuccessful:
                        // After a successful link, the linked-account map is refreshed and resent.
                        Log.d(tag, "绑定账号成功:" + callbackData);
                        //绑定账号登录成功，获取绑定账号信息
                        SDKThirdPartyAccount();
                        break;
                }
            }
        });
        // Stores the attribution map as a JSON string inside ConversionData and resends it. The
        // game therefore receives nested JSON and must parse the inner ConversionData string a
        // second time.
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> sucMap) {
                //获取用户广告归因数据
                ConversionData.put("ConversionData", Accessor.gson.toJson(sucMap));
                //发送归因数据到游戏端
                Accessor.Message("SDKUserInfo", Accessor.gson.toJson(ConversionData));
            }
        });
        // Registered only after SDKInit has been called.
        BraneLinSDK.setRewardedVideoListener(braneLinRewardedVideoListener);
        // Logs the loading event with an empty parameter map once per onCreate.
        BranelinSDKEvents.logCustomEvent("loading", new HashMap<String, String>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BranelinSDKCore.getInstance().onActivityDestroy(MainActivity.Get());
        BranelinSDKUIManager.getInstance().onActivityDestroyed(MainActivity.Get());
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        BranelinSDKCore.getInstance().onActivityPause(MainActivity.Get());


    }

    @Override
    public void onResume() {
        super.onResume();
        BranelinSDKCore.getInstance().onActivityResume(MainActivity.Get());
    }

    @Override
    public void onStart() {
        super.onStart();
        BranelinSDKCore.getInstance().onActivityStart(MainActivity.Get());
    }

    @Override
    public void onStop() {
        super.onStop();
        BranelinSDKCore.getInstance().onActivityStop(MainActivity.Get());
    }

    /**
     * Called from the init success callback; it requests payment item details with a null first
     * argument.
     */
    private void pullProductList() {
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> result) {
                for (BranelinSDKPaymentItemDetails details : result) {
                }
            }

            @Override
            public void failure(BranelinSDKError error) {

            }
        });
    }

    private void startBindEM() {
        // Opens the SDK's email-binding screen.
        baseView.showBindEmailUI();
    }

    private void startBindFB() {
        // Success sends the link result JSON as "bindFacebookSuccTip" and then refreshes the
        // linked-account map. Failure sends the error as JSON under the fail key.
        BranelinSDKLoginManager.getInstance().linkFacebook(MainActivity.Get(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                Accessor.Message("bindFacebookSuccTip", Accessor.gson.toJson(result));
                //绑定账号登录成功，获取绑定账号信息
                SDKThirdPartyAccount();
            }

            @Override
            public void failure(BranelinSDKError error) {
                Accessor.Message("bindFacebookFailTip", Accessor.gson.toJson(error));
            }
        });
    }

    private void startBindGG() {
        // Same flow as the Facebook link, using the Google Play Games link and its own message
        // keys.
        BranelinSDKLoginManager.getInstance().linkGooglePlayGame(MainActivity.Get(), new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                Accessor.Message("bindGoogleSuccTip", Accessor.gson.toJson(result));
                //绑定账号登录成功，获取绑定账号信息
                SDKThirdPartyAccount();
            }

            @Override
            public void failure(BranelinSDKError error) {
                Accessor.Message("bindGoogleFailTip", Accessor.gson.toJson(error));
            }
        });
    }


    @Override
    public void attachBaseContext(Context base) {
        BranelinSDKCore.getInstance().attachBaseContext(base);

    }
}
