/*
 * Singleton that launches shares to WeChat, QQ, Weibo and Xiaohongshu and reports each outcome to
 * a caller callback and to logging. Server responses passed through the three parse methods fill
 * per-entrance maps, invite and share activity lists, and an image cache. The open methods later
 * take default titles, texts, thumbnails and media from these. WeChat and QQ give no direct
 * result, so their open calls record the launch time and a per-entrance status word and register a
 * one-shot lifecycle listener. The next resume of an activity outside com.tencent then runs the
 * success check through onActivityResume. Weibo results arrive through onActivityResult, which the
 * host must forward, Xiaohongshu results come from the SDK callback set in openShareXHS, and
 * onDestroy drops both.
 */
package com.branelin.sdk.social.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.valderia.core.utils.img.ImageDownloaderFactory;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * All share state sits in this one instance, so only one WeChat or QQ share can be tracked at a
 * time. A new open call overwrites the entrance, share data, callbacks and check flag that a
 * pending resume check would read.
 */
public class AppShareManager {

    public static final String TAG = "share";
    /**
     * Created on the first Weibo share that has a configured key and reused afterwards; onDestroy
     * sets it back to null, so the next share creates and registers it again.
     */
    private IWBAPI mWBAPI;
    /**
     * Callback of the latest Weibo share; onActivityResult forwards results only while both this
     * and mWBAPI are set.
     */
    private WbShareCallback wbShareCallback;
    /**
     * Entrance of the WeChat or QQ share in progress. It keys shareStatusMap, so every status read
     * or write below acts on this entrance, and it is sent with each share log.
     */
    private String entrance;
    /**
     * Server config for the current entrance, looked up by openShareChat and openShareQQ. When it
     * is null the check uses the default threshold and the toasts use the plain messages.
     */
    private AppShareV2Bean appShareV2Bean;
    /**
     * Per-entrance configs built from entranceList; the whole map is replaced on each parse that
     * contains that key.
     */
    private Map<String, AppShareV2Bean> entranceSharedMap = new HashMap<>();
    /**
     * Weibo super-topic configs keyed by entrance; null until parseWeiboShareData sees an enabled
     * response with superShareList.
     */
    private Map<String, AppShareBean> entrySuperShare;
    /**
     * Weibo normal-share configs keyed by entrance; null until an enabled response with
     * normalShareList is parsed.
     */
    private Map<String, AppShareBean> entryWbNormalShare;
    /**
     * Xiaohongshu configs keyed by entrance; null until an enabled response with shareList is
     * parsed.
     */
    private Map<String, AppShareBean> entryXHSShare;
    /**
     * True only for a WeChat mini-program share. The resume check then applies the first-share and
     * last-success rules and the time threshold; otherwise it reports success directly. The check
     * resets it after one use.
     */
    private boolean canCheckShareTimesAndDelta;
    /**
     * The share data and callbacks are stored because the resume check runs later without
     * arguments and must know what to report and whom to notify.
     */
    private BranelinSDKWeChatShareData weChatShareData;
    private BranelinSDKQQShareData qqShareData;
    private BranelinSDKCallback<String> shareWechatCallback;
    private BranelinSDKCallback<String> shareQQCallback;
    /**
     * Media item picked for the last mini-program share that needed server data. Other shares do
     * not reset it, and it is passed to every share log.
     */
    private AppShareV2Bean.MediaBean targetMediaBean;
    //每个入口的分享状态位
    private final Map<String, Integer> shareStatusMap = new HashMap<>();
    /**
     * Invite activities from the last inviteIdList; getInviteShareActivity returns the first whose
     * time window covers the estimated server time.
     */
    private List<BranelinSDKInviteShareActivityBean> inviteActivityBeanList = new ArrayList<>();
    /**
     * Share activities from the last shareList, searched the same way for any activity type other
     * than invite.
     */
    private List<BranelinSDKInviteShareActivityBean> shareActivityBeanList = new ArrayList<>();

    /**
     * Wall-clock milliseconds at the moment the WeChat or QQ client was launched; the resume check
     * measures the time spent away from this value.
     */
    private long lastLeftUi;
    private long tagSystemTime; //记录拿到shared 的系统时间, 如果有效,(curr-tag+server) 需要小于shared里的过期时间,
    /**
     * Created when entranceList is parsed. It is read only when an entrance config exists, and
     * such a config only comes from that same parse, so it is set whenever it is used.
     */
    private ImageDownloader downloader;
    /**
     * Applies to mini-program shares whose entrance config is missing or has failure checking off;
     * for example, a return after 3.5 s fails and one after 4.5 s succeeds.
     */
    private static final long DEFAULT_THRESHOLD = 4000L; //从应用切出到切回需要超过这个时间(毫秒)才判定分享成功
    /**
     * Status word layout: bit 0 means the last share succeeded, bit 1 means the first share is
     * still pending, and bits 2-3 hold the channel of the share in progress. Only bits 0-1 survive
     * a finished share.
     */
    private static final int MASK_CHECK_LAST_RES = 0x00000001; //上一次分享是否成功
    private static final int MASK_CHECK_FIRST = 0x00000002; //是否第一次分享
    private static final int MASK_RESET = MASK_CHECK_LAST_RES | MASK_CHECK_FIRST; //分享结束后保留的状态位
    private static final int MASK_CHECK_SHARE_TYPE = 0x0000000C; //分享类型监测掩码
    private static final int MASK_SHARE_WECHAT = 0x00000004; //微信分享掩码
    private static final int MASK_SHARE_QQ = 0x00000008; //qq分享掩码
    /**
     * 0xD is binary 1101, so AND-ing with it clears only bit 1; for example, 7 becomes 5.
     */
    private static final int MASK_FIRST_SET_FALSE = 0x0000000D; //清除第一次分享标记的掩码
    /**
     * 0xE is binary 1110 and clears only bit 0; for example, 5 becomes 4.
     */
    private static final int MASK_LAST_SET_FALSE = 0x0000000E; //清除上一次分享成功标记的掩码

    /**
     * Redirect address handed to the Weibo AuthInfo together with SCOPE when the API is
     * registered.
     */
    private static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * 应用申请的高级权限
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog" + "," + "invitation_write";

    /**
     * Private, so the instance held by Holder is the only one.
     */
    private AppShareManager() {
    }

    /**
     * The instance is built when Holder is first initialised, which happens on the first call
     * here; JVM class initialisation makes this thread-safe without locks.
     */
    public static AppShareManager getInstance() {
        return Holder.manager;
    }

    /**
     * Turns the channel bits into the name used in logs and failure reports; the WeChat bit is
     * tested first. The resume check uses the result to pick which stored data and callback to
     * report to.
     */
    private String getShareChannel() {
        int status = getShareStatus();
        if ((status & MASK_SHARE_WECHAT) == MASK_SHARE_WECHAT) {
            return "weixin";
        } else if ((status & MASK_SHARE_QQ) == MASK_SHARE_QQ) {
            return "qq";
        } else {
            return "unknown";
        }

    }

    /**
     * parseAppSharedData sets bit 1 for every listed entrance, and the first mini-program check
     * with failure checking enabled clears it.
     */
    private boolean isFirstShare() {
        int status = getShareStatus();
        return (status & MASK_CHECK_FIRST) == MASK_CHECK_FIRST;
    }

    private boolean isLastShareSuccess() {
        int status = getShareStatus();
        return (status & MASK_CHECK_LAST_RES) == MASK_CHECK_LAST_RES;
    }

    /**
     * An entrance never seen reads as 0: no pending share, not a first share, and no previous
     * success.
     */
    private int getShareStatus() {
        Integer status = shareStatusMap.get(entrance);
        if (status != null) {
            return status;
        }

        return 0;
    }

    /**
     * Overwrites the whole word for the current entrance, so callers combine bits with the masks
     * first.
     */
    private void setShareStatus(int status) {
        shareStatusMap.put(entrance, status);
    }

    /**
     * Starts timing at the moment the share client is launched and waits for the user to come back
     * to any activity of this app.
     */
    private void addLifeCycleForShare(Activity shareActivity) {
        lastLeftUi = System.currentTimeMillis();
        // Registered on the Application, so it sees whichever activity resumes, not only the one
        // that launched the share.
        shareActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                LogUtil.i(TAG, "onActivityResumed:" + activity.getClass().getName());
                // Activities whose class names start with com.tencent are skipped, so those SDK
                // screens resuming in this process do not count as the return; the listener stays
                // registered until another activity resumes.
                if (activity.getClass().getName().startsWith("com.tencent")) {
                    return;
                }
                // Runs the check and then unregisters, so this listener checks each launched share
                // at most once.
                onActivityResume();
                shareActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });

    }

    /**
     * 拿到 宫格入口 和 弹框 数据
     */
    public void parseAppSharedData(JSONObject response) throws JSONException {
        // Seconds since the epoch when this response arrived; checkTargetInviteShareActivity adds
        // the local time elapsed since then to the server timestamp.
        tagSystemTime = System.currentTimeMillis() / 1000L;
        // Each list is replaced only when its key is present and holds an array; otherwise the
        // earlier list stays.
        if (response.has("inviteIdList")) {
            JSONArray inviteIdList = response.optJSONArray("inviteIdList");
            if (inviteIdList != null) {
                inviteActivityBeanList = new ArrayList<>();
                for (int i = 0; i < inviteIdList.length(); i++) {
                    JSONObject item = inviteIdList.getJSONObject(i);
                    BranelinSDKInviteShareActivityBean inviteActivityBean = new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.invite, item);
                    inviteActivityBeanList.add(inviteActivityBean);
                }
            }
        }
        if (response.has("shareList")) {
            JSONArray shareList = response.optJSONArray("shareList");
            if (shareList != null) {
                shareActivityBeanList = new ArrayList<>();
                for (int i = 0; i < shareList.length(); i++) {
                    JSONObject item = shareList.getJSONObject(i);
                    BranelinSDKInviteShareActivityBean inviteActivityBean = new BranelinSDKInviteShareActivityBean(BranelinSDKInviteShareActivityBean.ActivityType.share, item);
                    shareActivityBeanList.add(inviteActivityBean);
                }
            }
        }

        if (response.has("entranceList")) {
            LogUtil.i(TAG, "parseAppSharedData:" + Thread.currentThread().getName());
            // A new downloader is made on every parse. The map is emptied before getJSONArray, so
            // a non-array entranceList throws JSONException and leaves the map empty.
            downloader = ImageDownloaderFactory.getInstance().create(ApplicationContextHolder.get());
            entranceSharedMap = new HashMap<>();
            JSONArray entranceListArray = response.getJSONArray("entranceList");
            List<ImageDownloadBean> downloadBeans = new ArrayList<>();
            for (int i = 0; i < entranceListArray.length(); i++) {
                JSONObject item = entranceListArray.getJSONObject(i);
                AppShareV2Bean appShareV2Bean = new AppShareV2Bean(item);
                entranceSharedMap.put(appShareV2Bean.getEntrance(), appShareV2Bean);
                downloadBeans.addAll(appShareV2Bean.getImageDownloadBeans());
                // 2 equals MASK_CHECK_FIRST, so each listed entrance restarts with only the
                // first-share bit set and loses any last-success bit it had.
                shareStatusMap.put(appShareV2Bean.getEntrance(), 2);
            }
            // The images of all entrances are checked and then downloaded in one batch. No
            // completion callback is given, so openShareChat finds an image only if it is already
            // cached by then.
            downloader.checkImageCacheValidity(downloadBeans);
            downloader.download(downloadBeans, null);
        }
    }


    /**
     * 解析微博分享数据，根据answer 中entrance匹配设置内容
     */
    public void parseWeiboShareData(JSONObject data) throws JSONException {
        String superTopic;
        // getBoolean throws when enable is missing. With enable false nothing is replaced, and the
        // earlier maps remain.
        if (data.getBoolean("enable")) {
            superTopic = data.optString("superTopic");
            if (data.has("superShareList")) {
                entrySuperShare = new HashMap<>();
                JSONArray superShareListArray = data.getJSONArray("superShareList");
                for (int i = 0; i < superShareListArray.length(); i++) {
                    String entrance = superShareListArray.getJSONObject(i).getString("entrance");
                    AppShareBean appShareBean = new AppShareBean(superShareListArray.getJSONObject(i));
                    // The response-level superTopic is copied into every super-share entry;
                    // openShareWeibo later uses it as the super-group name.
                    appShareBean.setSuperTopic(superTopic);
                    entrySuperShare.put(entrance, appShareBean);
                }
            }
            if (data.has("normalShareList")) {
                entryWbNormalShare = new HashMap<>();
                JSONArray normalShareListArray = data.getJSONArray("normalShareList");
                for (int i = 0; i < normalShareListArray.length(); i++) {
                    String entrance = normalShareListArray.getJSONObject(i).getString("entrance");
                    AppShareBean appShareBean = new AppShareBean(normalShareListArray.getJSONObject(i));
                    entryWbNormalShare.put(entrance, appShareBean);
                }
            }
        }
    }

    /**
     * 解析小红书分享数据，根据answer 中entrance匹配设置内容
     */
    public void parseXHSShareData(JSONObject data) throws JSONException {
        // Same rules as the Weibo parse: a missing enable throws, and the map is replaced only
        // when enabled and shareList is present.
        if (data.getBoolean("enable")) {
            if (data.has("shareList")) {
                entryXHSShare = new HashMap<>();
                JSONArray shareListArray = data.getJSONArray("shareList");
                for (int i = 0; i < shareListArray.length(); i++) {
                    String entrance = shareListArray.getJSONObject(i).getString("entrance");
                    AppShareBean appShareBean = new AppShareBean(shareListArray.getJSONObject(i));
                    entryXHSShare.put(entrance, appShareBean);
                }
            }
        }
    }

    public void openShareChat(final Context context, @NonNull String entrance,
                              final BranelinSDKWeChatShareData weChatShareData,
                              final BranelinSDKCallback<String> shareWechatCallback) {

        // Returns without calling the callback, because the lifecycle listener that judges the
        // result needs an Activity.
        if (!(context instanceof Activity)) {
            return; // 如果不是activity 传进来 就无法检测是否拿到了分享数据
        }
        // Reset before any early return, so a share that fails to start never leaves a
        // mini-program check armed.
        canCheckShareTimesAndDelta = false;
        this.entrance = entrance;
        this.weChatShareData = weChatShareData;
        // & binds tighter than |, so this keeps bits 0-1 and sets the WeChat bit: a fresh entrance
        // with status 2 becomes 6.
        setShareStatus(getShareStatus() & MASK_RESET | MASK_SHARE_WECHAT);
        this.shareWechatCallback = shareWechatCallback;
        LogUtil.i(TAG, "start---openShareChat---" + weChatShareData);
        String appId = SubSDKConfigManager.getInstance().getStringConfig("wechat_appid", context);
        if (StringUtil.isBlank(appId)) {
            // Configuration errors fail with code 105002 and show the configured error title as
            // the toast text.
            callbackShareFail("weixin", 0, weChatShareData, 105002, "微信 appId 配置错误",
                    SubSDKConfigManager.getInstance().getStringConfig("app_share_config_error_title", context, "微信配置异常"), shareWechatCallback);
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        if (!AppShareHelper.isWeChatAppInstalled(context, wxapi)) {
            callbackShareFail("weixin", 0, weChatShareData, 105001, "微信客户端没有安装", "请先安装微信", shareWechatCallback);
            return;
        }

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // May be null when no entranceList has been parsed or when this entrance was not in it.
        appShareV2Bean = entranceSharedMap.get(entrance); // 参数来自预先发送给客户端的
        if (weChatShareData.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
            //小程序
            canCheckShareTimesAndDelta = true; //小程序设置可以检测 shareTimes 和 距离差值
            String miniPath = "";
            String title = weChatShareData.getTitle();
            byte[] thumbBytes = null;
            // Server data is needed only when the caller left the title or the thumbnail blank.
            // With both supplied, this block is skipped and the mini-program path stays empty.
            if (StringUtil.isBlank(title) || StringUtil.isBlank(weChatShareData.getThumbData())) {
                if (appShareV2Bean == null) {
                    callbackShareFail("weixin", 0, weChatShareData, 105002,
                            "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                    return;
                }
                // AppShareHelper.randomValidMediaBean chooses from the entrance's media list using
                // the downloader; a null result fails the share with 105002.
                targetMediaBean = AppShareHelper.randomValidMediaBean(downloader, appShareV2Bean.getMediaList());
                if (targetMediaBean == null) {
                    callbackShareFail("weixin", 0, weChatShareData, 105002,
                            "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                    return;
                }

                if (StringUtil.isBlank(title)) {
                    title = targetMediaBean.getTemplate();
                }
                if (StringUtil.isBlank(weChatShareData.getThumbData())) {
                    // Reads the cached file for this media item. No download is attempted here, so
                    // an image that is not cached fails the share.
                    String path = downloader.getImageCache(new ImageDownloadBean(targetMediaBean.getMid(), targetMediaBean.getImageUrl()));
                    if (path == null) {
                        callbackShareFail("weixin", 0, weChatShareData, 105002,
                                "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                        return;
                    }
                    thumbBytes = FileUtils.readFile2BytesByStream(new File(path));
                } else {
                    // Reached only when the title was blank but thumbnail data was supplied; the
                    // check after this block decodes the same data again.
                    thumbBytes = Base64.decode(weChatShareData.getThumbData(), Base64.DEFAULT);
                }
                // The parameters carry the game, account, device, time, entrance and media item;
                // the account id is empty when no access token exists.
                Map<String, String> params = new HashMap<>();
                params.put("from_cgi", SubSDKConfigManager.getInstance().getStringConfig("game_id", context));
                params.put("from_account_id", BranelinSDKAccessToken.currentAccessToken() == null ? "" : BranelinSDKAccessToken.currentAccessToken().getUid());
                params.put("from", "android");
                params.put("from_puid", Puid.getPuid(context));
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("entrance", entrance);
                // For invite shares, the name of the first currently running invite activity is
                // added; when none is running there is no inviteId.
                if (weChatShareData.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
                    BranelinSDKInviteShareActivityBean inviteShareActivity = getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                    if (inviteShareActivity != null) {
                        params.put("inviteId", inviteShareActivity.getActivityName());
                    }
                }
                params.put("mediaId", targetMediaBean.getMid());
                // The map is passed to WebUtil.encryptMD5 before serialisation, so the query holds
                // whatever the map contains after that call.
                WebUtil.encryptMD5(params);
                // Builds ?k1=v1&k2=v2 in HashMap iteration order and then removes the trailing &;
                // the values are appended as they are.
                StringBuilder sb = new StringBuilder("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
                miniPath = sb.toString();
                LogUtil.i(TAG, "miniPath---" + miniPath);
            }

            // Caller-supplied thumbnail data overrides the cached image; thumbBytes stays null
            // only when neither source produced data.
            if (!StringUtil.isBlank(weChatShareData.getThumbData())) {
                thumbBytes = Base64.decode(weChatShareData.getThumbData(), Base64.DEFAULT);
            }
            if (thumbBytes == null) {
                callbackShareFail("weixin", 0, weChatShareData, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                return;
            }
            wxMediaMessage.title = title;
            // The thumbnail is passed through compressImageForSize with limit 64 before sending.
            wxMediaMessage.thumbData = DrawableUtil.compressImageForSize(thumbBytes, 64);
            // A mini-program share also needs a MiniProgramObject as its media object; otherwise
            // it fails with 105002 and no client is launched.
            if (weChatShareData.getMediaType() != null &&
                    weChatShareData.getMediaObject() instanceof BranelinSDKWeChatShareData.MiniProgramObject) {
                WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                BranelinSDKWeChatShareData.MiniProgramObject miniProgramObject = (BranelinSDKWeChatShareData.MiniProgramObject) weChatShareData.getMediaObject();
                wxMiniProgramObject.webpageUrl = miniProgramObject.getWebPageUrl();
                wxMiniProgramObject.miniprogramType = 0;
                wxMiniProgramObject.userName = miniProgramObject.getOriginId();
                // The path is the query built above, or empty when the caller supplied both title
                // and thumbnail.
                wxMiniProgramObject.path = miniPath;

                wxMediaMessage.mediaObject = wxMiniProgramObject;
            } else {
                LogUtil.e(TAG, "微信分享数据错误###1");
                callbackShareFail("weixin", 0, weChatShareData, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                return;
            }

        } else if (weChatShareData.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            // An image share needs an ImageObject. A file path wins over inline base64 data, and
            // when neither is present the share fails with 105002.
            if (weChatShareData.getMediaObject() == null || !(weChatShareData.getMediaObject() instanceof BranelinSDKWeChatShareData.ImageObject)) {
                LogUtil.e(TAG, "微信分享数据错误###2");
                callbackShareFail("weixin", 0, weChatShareData, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                return;
            }
            BranelinSDKWeChatShareData.ImageObject imageObject = (BranelinSDKWeChatShareData.ImageObject) weChatShareData.getMediaObject();
            WXImageObject wxImageObject = new WXImageObject();
            if (!StringUtil.isBlank(imageObject.getImagePath())) {
                LogUtil.e(TAG, "setImagePath---" + imageObject.getImagePath());
                // 新版微信在 Android 7.0 及以上需要通过 FileProvider 传递图片
                if (wxapi.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wxImageObject.setImagePath(AppShareHelper.getFileUri(context, "com.tencent.mm", new File(imageObject.getImagePath())));
                } else {
                    wxImageObject.setImagePath(imageObject.getImagePath());
                }
            } else if (!StringUtil.isBlank(imageObject.getImageData())) {
                byte[] decode = Base64.decode(imageObject.getImageData(), Base64.DEFAULT);
                // Inline image data is decoded and compressed with limit 800 before it is
                // embedded.
                byte[] compressedData = DrawableUtil.compressImageForSize(decode, 800);
                wxImageObject = new WXImageObject(compressedData);
            } else {
                callbackShareFail("weixin", 0, weChatShareData, 105002,
                        "分享数据未准备好，请稍后重试！", "分享数据未准备好，请稍后重试！", shareWechatCallback);
                return;
            }
            wxMediaMessage.mediaObject = wxImageObject;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current milliseconds serve as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        // Session and unknown scenes go to a chat. Timeline posts to the timeline, except mini
        // programs, which are always sent to a chat.
        switch (weChatShareData.getShareScene()) {
            case Session:
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case Timeline:
                if (weChatShareData.getMediaType() == BranelinSDKBaseShareData.MediaType.MiniProgram) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                break;
        }

        wxapi.sendReq(req);
        // Registered right after sendReq, so lastLeftUi marks the moment the request was handed
        // over.
        addLifeCycleForShare((Activity) context);
    }

    public void openShareQQ(Context context, @NonNull String entrance,
                            BranelinSDKQQShareData qqShareData,
                            BranelinSDKCallback<String> shareQQCallback) {

        if (!(context instanceof Activity)) {
            return; // 如果不是activity 传进来 就无法检测是否拿到了分享数据
        }
        canCheckShareTimesAndDelta = false;
        this.entrance = entrance;
        this.shareQQCallback = shareQQCallback;
        this.qqShareData = qqShareData;
        // Same bit arithmetic as the WeChat path but with the QQ bit, so status 2 becomes 10.
        setShareStatus(getShareStatus() & MASK_RESET | MASK_SHARE_QQ);
        String appId = SubSDKConfigManager.getInstance().getStringConfig("qq_appid", context);
        if (StringUtil.isBlank(appId)) {
            callbackShareFail("qq", 0, qqShareData, 105002, "qq appId 没有配置",
                    SubSDKConfigManager.getInstance().getStringConfig("app_share_config_error_title", context, "qq配置异常"),
                    shareQQCallback);
            return;
        }
        //判断qq是否安装
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // The FileProvider authority is the package name plus .AppShareProvider, the same one
        // given to the Xiaohongshu SDK.
        Tencent tencent = Tencent.createInstance(appId, context.getApplicationContext(), context.getPackageName() + ".AppShareProvider");
        if (!AppShareHelper.isQQAppInstalled(context, tencent)) {
            callbackShareFail("qq", 0, qqShareData, 105001, "没有安装QQ客户端", "请先安装qq", shareQQCallback);
            return;
        }

        // 分享结果由回到应用时的生命周期判断，这里的回调不做处理
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int i) {
            }
        };
        // Looked up so that the toasts use this entrance's templates. QQ never arms the timed
        // check, so this affects only the messages shown.
        appShareV2Bean = entranceSharedMap.get(entrance); // 参数来自预先发送给客户端的
        Bundle params = new Bundle();
        String imagePath = null;
        // Only Image media is supported; any other type fails with 105002 before a client is
        // opened.
        if (qqShareData.getMediaType() == BranelinSDKBaseShareData.MediaType.Image) {
            if (qqShareData.getShareScene() == BranelinSDKBaseShareData.ShareScene.Session) {
                params.putString("appName", AppUtils.getAppName(context));
                // Session image share: req_type 5 with only the first image, compressed with limit
                // 5000, passed as a local path.
                params.putInt("req_type", 5);
                if (qqShareData.getImageList() != null && qqShareData.getImageList().size() > 0) {
                    imagePath = DrawableUtil.compressImageForSizeByPath(context, qqShareData.getImageList().get(0), 5000);
                    params.putString("imageLocalUrl", imagePath);
                } else {
                    callbackShareFail("qq", 0, qqShareData, 105002, "图片不能为空",
                            "分享数据未准备好，请稍后重试！", shareQQCallback);
                    return;
                }
                tencent.shareToQQ((Activity) context, params, listener);
            } else if (qqShareData.getShareScene() == BranelinSDKBaseShareData.ShareScene.QZone) {

                // QZone share: the title is required, while summary, target URL and images are
                // passed as given, each image compressed with limit 5000; req_type is 1.
                if (StringUtil.isBlank(qqShareData.getTitle())) {
                    callbackShareFail("qq", 0, qqShareData, 105002, "标题不能为空",
                            "分享数据未准备好，请稍后重试！", shareQQCallback);
                    return;
                }
                params.putString("title", qqShareData.getTitle());
                params.putString("summary", qqShareData.getDescription());
                params.putString("targetUrl", qqShareData.getTargetUrl());
                params.putInt("req_type", 1);
                if (qqShareData.getImageList() != null && qqShareData.getImageList().size() > 0) {
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    for (String str : qqShareData.getImageList()) {
                        imgUrlList.add(DrawableUtil.compressImageForSizeByPath(context, str, 5000));
                    }
                    params.putStringArrayList("imageUrl", imgUrlList);
                }
                tencent.shareToQzone((Activity) context, params, listener);
            } else {
                callbackShareFail("qq", 0, qqShareData, 105002, "不支持此场景分享",
                        "分享数据未准备好，请稍后重试！", shareQQCallback);
                return;
            }
            // imagePath is set only by the Session branch, so only that compressed copy is deleted
            // after shareToQQ returns.
            if (imagePath != null) {
                LogUtil.i(TAG, "delete image cache:" + new File(imagePath).delete());
            }
            // Reached only after a share call was made; every failure above returns before a
            // listener is registered.
            addLifeCycleForShare((Activity) context);
        } else {
            callbackShareFail("qq", 0, qqShareData, 105002, "不支持此媒体类型分享",
                    "分享数据未准备好，请稍后重试！", shareQQCallback);
            return;
        }
    }

    /**
     * Weibo results come through onActivityResult rather than the resume check; every outcome goes
     * to the optional callback and is also logged by shareEvent.
     */
    public void openShareWeibo(Activity activity, BranelinCoreCallback<String> callback, ShareMessageObject shareMessageObject) {
        // A null message is replaced by an empty one for logging, because shareEvent reads its
        // fields.
        if (shareMessageObject == null || StringUtil.isBlank(shareMessageObject.getEntrance())) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("分享入口为空，请检查").build());
            }
            shareEvent("weibo", new ShareMessageObject(), null, 105004, "分享入口为空，请检查");
            return;

        }
        AppShareBean appShareBean;
        // Super-topic and normal shares use separate maps; an entrance missing from the chosen map
        // fails with 105004 before any SDK work.
        if (shareMessageObject.isSuperShare()) {
            if (entrySuperShare == null || entrySuperShare.get(shareMessageObject.getEntrance()) == null) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("入口和后台入口不一致，请检查").build());
                }
                shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "入口和后台入口不一致，请检查");
                return;
            } else {
                appShareBean = entrySuperShare.get(shareMessageObject.getEntrance());
            }
        } else {
            if (entryWbNormalShare == null || entryWbNormalShare.get(shareMessageObject.getEntrance()) == null) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("入口和后台入口不一致，请检查").build());
                }
                shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "入口和后台入口不一致，请检查");
                return;
            } else {
                appShareBean = entryWbNormalShare.get(shareMessageObject.getEntrance());
            }
        }

        //参数为空，从配置里取
        if (StringUtil.isBlank(shareMessageObject.getText())) {
            shareMessageObject.setText(appShareBean.getText());
        }
        if (StringUtil.isBlank(shareMessageObject.getTitle())) {
            shareMessageObject.setTitle(appShareBean.getTitle());
        }

        String appId = SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", activity);
        if (StringUtil.isBlank(appId)) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("appkey为空，请检查依赖配置").build());
            }
            shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105004, "appkey为空，请检查依赖配置");
            return;
        }

        // Created and registered once with this activity; later calls reuse it, even from other
        // activities, until onDestroy clears it.
        if (mWBAPI == null) {
            AuthInfo authInfo = new AuthInfo(activity, appId, REDIRECT_URL, SCOPE);
            mWBAPI = WBAPIFactory.createWBAPI(activity);
            mWBAPI.registerApp(activity, authInfo);
        }

        // 判断是否安装了微博客户端
        if (!mWBAPI.isWBAppInstalled()) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105001).setDomainMessage("未安装微博客户端").build());
            }
            shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105001, "未安装微博客户端");
            return;
        }

        // A new callback for each share replaces the previous one and captures this message and
        // callback for reporting.
        wbShareCallback = new WbShareCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.success(null);
                }
                shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 0, null);
            }

            @Override
            public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(uiError.errorCode)
                            .setDomainMessage(uiError.errorMessage).build());
                }
                // The callback gets the SDK's errorMessage, while the event logs its errorDetail;
                // both use its errorCode.
                shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", uiError.errorCode, uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105006).setDomainMessage("分享取消").build());
                }
                shareEvent("weibo", shareMessageObject, shareMessageObject.isSuperShare() ? "weiboSuperGroup" : "weiboNormal", 105006, "分享取消");
            }
        };

        WeiboMultiMessage message = new WeiboMultiMessage();

        // 设置超话内容
        if (shareMessageObject.isSuperShare()) {
            SuperGroupObject superMsg = new SuperGroupObject();
            superMsg.sgName = appShareBean.getSuperTopic();
            superMsg.secName = appShareBean.getSectionName();
            message.superGroupObject = superMsg;
        }
        // 添加普通文本
        TextObject textObject = new TextObject();
        textObject.text = shareMessageObject.getText();
        message.textObject = textObject;

        // 添加图片
        ImageObject imageObject = new ImageObject();
        // Image sources in order: a local file shared as a URI for the Weibo package, then a
        // Bitmap, then base64 data. When none is present, an empty ImageObject is still attached.
        if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
            LogUtil.i("openShareWeibo imageObject imagePath1:" + shareMessageObject.getImageUrlList().get(0));
            String imagePath = AppShareHelper.getFileUri(activity, "com.sina.weibo", new File(shareMessageObject.getImageUrlList().get(0)));
            imageObject.setImagePath(imagePath);
            LogUtil.i("openShareWeibo imageObject imagePath2:" + imagePath);
        } else if (shareMessageObject.getBitmap() != null) {
            imageObject.setImageData(shareMessageObject.getBitmap());
        } else if (!StringUtil.isBlank(shareMessageObject.getThumbData())) {
            byte[] decode = Base64.decode(shareMessageObject.getThumbData(), Base64.DEFAULT);
            imageObject.setImageData(BitmapFactory.decodeByteArray(decode, 0, decode.length));
        }
        message.imageObject = imageObject;

        mWBAPI.shareMessage(activity, message, true);
    }

    /**
     * Unlike openShareWeibo, the entrance failures here log a fresh empty message object, even
     * when the caller passed one.
     */
    public void openShareXHS(Activity context, ShareMessageObject shareMessageObject, BranelinCoreCallback<String> callback) {
        if (shareMessageObject == null || StringUtil.isBlank(shareMessageObject.getEntrance())) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("分享入口错误或后台没有配置，请检查").build());
            }
            shareEvent("xiaohongshu", new ShareMessageObject(), null, 105004, "分享入口错误或后台没有配置，请检查");
            return;
        }
        if (entryXHSShare == null || entryXHSShare.get(shareMessageObject.getEntrance()) == null) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("分享入口错误或后台没有配置，请检查").build());
            }
            shareEvent("xiaohongshu", new ShareMessageObject(), null, 105004, "分享入口错误或后台没有配置，请检查");
            return;
        }

        AppShareBean appShareBean = entryXHSShare.get(shareMessageObject.getEntrance());

        //参数为空，从配置里取
        if (StringUtil.isBlank(shareMessageObject.getTitle())) {
            shareMessageObject.setTitle(appShareBean.getTitle());
        }
        if (StringUtil.isBlank(shareMessageObject.getText())) {
            shareMessageObject.setText(appShareBean.getText());
        }

        String appId = SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", context);
        if (StringUtil.isBlank(appId)) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("appkey为空，请检查依赖配置").build());
            }
            shareEvent("xiaohongshu", shareMessageObject, null, 105004, "appkey为空，请检查依赖配置");
            return;
        }
        // -2 is reported with 105004 and the version-too-low message, and -1 with 105001 and the
        // not-installed message; any other value goes on to share.
        int checkResultCode = XhsShareSdkTools.isSupportShareNote(context).checkResultCode;
        if (checkResultCode == -2) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("小红书版本过低，请升级").build());
            }
            shareEvent("xiaohongshu", shareMessageObject, null, 105004, "小红书版本过低，请升级");
        } else if (checkResultCode == -1) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105001).setDomainMessage("未安装小红书客户端").build());
            }
            shareEvent("xiaohongshu", shareMessageObject, null, 105001, "未安装小红书客户端");
        } else {
            // Built on every call but used only for registration; it clears the SDK cache after
            // sharing, enables logging and uses the same provider authority as QQ.
            XhsShareGlobalConfig config = new XhsShareGlobalConfig();
            config.setClearCacheWhenShareComplete(true)
                    .setEnableLog(true)
                    .setFileProviderAuthority(context.getPackageName() + ".AppShareProvider");
            // Registration happens once per process. After the first success, realShareXhs runs
            // directly, and a failed registration leaves the flag false, so the next call tries
            // again.
            if (xhsRegister) {
                realShareXhs(context, shareMessageObject, callback);
            } else {
                XhsShareSdk.registerApp(context, appId, config, new XhsShareRegisterCallback() {

                    @Override
                    public void onSuccess() {
                        xhsRegister = true;
                        realShareXhs(context, shareMessageObject, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, @androidx.annotation.Nullable Exception e) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(errorCode).setDomainMessage(errorMessage).build());
                        }
                        shareEvent("xiaohongshu", shareMessageObject, null, errorCode, errorMessage);
                    }
                });
            }
            // Set on every call that reaches here, replacing the previous callback. onSuccess and
            // onError2 report to this call's callback, while the first onError does nothing.
            XhsShareSdk.setShareCallback(new XhsShareCallback() {
                @Override
                public void onError(@androidx.annotation.NonNull String shareSdkVersion, int code, @androidx.annotation.NonNull String message, @androidx.annotation.Nullable Throwable throwable) {

                }

                @Override
                public void onSuccess(String shareSdkVersion) {
                    //用于分享成功的上报
                    LogUtil.i("xhs分享成功");
                    if (callback != null) {
                        callback.success(null);
                    }
                    shareEvent("xiaohongshu", shareMessageObject, null, 0, null);
                }

                @Override
                public void onError2(@androidx.annotation.NonNull String shareSdkVersion, int code, int subCode, @androidx.annotation.NonNull String message, @androidx.annotation.Nullable Throwable throwable) {
                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(code).setDomainMessage(message).build());
                    }
                    shareEvent("xiaohongshu", shareMessageObject, null, code, message);
                }
            });
        }
    }

    /**
     * Set only by the registration success callback.
     */
    boolean xhsRegister = false;

    /**
     * Builds the note and then launches it, first asking for the storage permissions when they are
     * missing.
     */
    private void realShareXhs(Activity context, ShareMessageObject shareMessageObject, BranelinCoreCallback<String> callback) {


        XhsNote xhsNote = new XhsNote();
        xhsNote.setTitle(shareMessageObject.getTitle());
        xhsNote.setContent(shareMessageObject.getText());
        List<XhsImageResourceBean> imageResources = new ArrayList<>();

        // A video URL takes precedence, and the first image URL, if any, becomes its cover.
        // Otherwise all image URLs become the note's images, and with neither the share fails with
        // 105004.
        if (!StringUtil.isBlank(shareMessageObject.getVideoUrl())) {
            XhsVideoResourceBean videoResourceBean = XhsVideoResourceBean.fromUrl(shareMessageObject.getVideoUrl());
            XhsImageResourceBean imageResourceBean = null;
            if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
                imageResourceBean = XhsImageResourceBean.fromUrl(shareMessageObject.getImageUrlList().get(0));
            }
            XhsVideoInfo videoInfo = new XhsVideoInfo(videoResourceBean, imageResourceBean);
            xhsNote.setVideoInfo(videoInfo);
        } else if (shareMessageObject.getImageUrlList() != null && shareMessageObject.getImageUrlList().size() > 0) {
            for (String s : shareMessageObject.getImageUrlList()) {
                imageResources.add(XhsImageResourceBean.fromUrl(s));
            }
            XhsImageInfo imageInfo = new XhsImageInfo(imageResources);
            xhsNote.setImageInfo(imageInfo);
        } else {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("图片资源不能为空").build());
            }
            shareEvent("xiaohongshu", shareMessageObject, null, 105004, "图片资源不能为空");
            return;
        }
        final PermissionPurposeBean[] mPermissionPurposes = new PermissionPurposeBean[]
                {
                        new PermissionPurposeBean("分享图片到小红书", "android.permission.WRITE_EXTERNAL_STORAGE"),
                        new PermissionPurposeBean("分享图片到小红书", "android.permission.READ_EXTERNAL_STORAGE")
                };
        final String[] mPermissionList = new String[]
                {
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                };
        // Missing permissions are requested and checked again after the request finishes; if they
        // are still missing, the share fails with 105004 and nothing is shared.
        if (!hasPermissions(context, mPermissionList)) {
            PermissionFactory.create(context, mPermissionPurposes).askPermission(context, new IPermRequestCallBack() {
                @Override
                public void onFinishPermissionAsk() {
                    if (!hasPermissions(context, mPermissionList)) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(105004).setDomainMessage("未获取到权限").build());
                        }
                        shareEvent("xiaohongshu", shareMessageObject, null, 105004, "未获取到权限");
                        return;
                    }
                    // 分享笔记
                    XhsShareSdk.shareNote(context, xhsNote);
                }
            });
        } else {
            // 分享笔记
            XhsShareSdk.shareNote(context, xhsNote);
        }
    }

    /**
     * Builds one app_share event: is_success is 1 only for code 0, share_type is video when the
     * message has a video URL, and activity_type is always 0.
     */
    private void shareEvent(String channel, ShareMessageObject msg, String shareScene, int code, String message) {
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("share_channel", channel);
            put("share_entry", msg.getEntrance());
            put("text", msg.getText());
            put("title", msg.getTitle());
            put("is_success", code == 0 ? 1 : 0);
            put("share_type", StringUtil.isBlank(msg.getVideoUrl()) ? "image" : "video");
            put("scene", shareScene);
            put("activity_type", 0);
        }};
        // The error fields are added for a non-zero code or any non-null message, so a success
        // with code 0 and a null message logs none.
        if (code != 0 || message != null) {
            param.put("error_code", code);
            param.put("error_msg", message);
        }
        BranelinSDKEvents.logCustomEvent("app_share", param);
    }

    /**
     * Clears state only for channels that have a configured key.
     */
    public void onDestroy(Context context) {
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("xhs_appkey", context))) {
            XhsShareSdk.setShareCallback(null);
        }
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("wb_appkey", context))) {
            mWBAPI = null;
            wbShareCallback = null;
        }
    }

    /**
     * Must be forwarded from the host activity's onActivityResult for Weibo outcomes to reach
     * wbShareCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mWBAPI != null && wbShareCallback != null) {
            mWBAPI.doResultIntent(data, wbShareCallback);
        }
    }

    /**
     * 根据，后台事件名返回符合条件的分享类型的 BranelinSDKInviteShareActivityBean ，如果没得，返回null
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType activityType) {
        // The invite type searches the invite list, and any other type searches the share list;
        // the first bean in list order whose window is active wins.
        if (activityType == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
            for (BranelinSDKInviteShareActivityBean inviteBean : inviteActivityBeanList) {
                if (checkTargetInviteShareActivity(inviteBean)) {
                    return inviteBean;
                }
            }
        } else {
            for (BranelinSDKInviteShareActivityBean inviteBean : shareActivityBeanList) {
                if (checkTargetInviteShareActivity(inviteBean)) {
                    return inviteBean;
                }
            }
        }
        return null;//没有邀请活动
    }

    private boolean checkTargetInviteShareActivity(BranelinSDKInviteShareActivityBean targetInviteBean) {
        // getTimestamp is parsed as milliseconds and cut to seconds; a non-numeric value throws
        // NumberFormatException.
        long serverTime = Long.parseLong(BranelinSDKCore.getInstance().getTimestamp()) / 1000;
        // Example: a server time of 1,000 s, a parse at local time 900 s and a current local time
        // of 960 s give 1,000 + 960 - 900 = 1,060 s.
        long expectServerTime = serverTime + System.currentTimeMillis() / 1000 - tagSystemTime;//用本地经过的时间推算当前服务器时间

        // Both bounds are inclusive, so a bean is active when start <= estimated time <= end.
        if (targetInviteBean.getStartTimestamp() > expectServerTime) {
            return false;
        }

        if (targetInviteBean.getEndTimestamp() < expectServerTime) {
            return false;
        }
        return true;
    }


    /**
     * Decides the WeChat or QQ outcome after the user returns. Every path ends in exactly one
     * success or failure call, and that call also clears the channel bits.
     */
    private void checkShareTimesAndDelta() {
        long delta = System.currentTimeMillis() - lastLeftUi; //切入回来后和上次ui离开时间差
        String channel = getShareChannel();
        LogUtil.i(TAG, "checkShareTimesAndDelta---type:" + channel + "---delta:" + delta);
        if (channel.equals("weixin")) {
            BranelinSDKWeChatShareData shareWechatData = this.weChatShareData;
            BranelinSDKCallback<String> callback = this.shareWechatCallback;
            //不需要检测时直接按成功处理
            if (!canCheckShareTimesAndDelta) {
                //返回成功
                callbackShareSuccess(channel, delta, shareWechatData, callback);
                return;
            }
            canCheckShareTimesAndDelta = false;//检测一次即可，恢复成false
            // With failure checking on, the first mini-program share of an entrance fails, and so
            // does a share right after a success. Trace: 6 fails (4, then 0 after reset), 4 may
            // succeed by time (5, then 1), and 5 then fails (4, then 0).
            if (appShareV2Bean != null && appShareV2Bean.isFailureEnable()) {
                //如果是第一次分享,一定会失败
                if (isFirstShare()) {
                    setShareStatus(getShareStatus() & MASK_FIRST_SET_FALSE);//清除第一次分享标记
                    LogUtil.i(TAG, "checkShareTimesAndDelta---first share");
                    callbackShareFail(channel, delta, shareWechatData, 105003, "User hit failure sharing", "分享失败", callback);
                    return;
                }

                //如果上一次分享成功了，这次强制失败
                if (isLastShareSuccess()) {
                    setShareStatus(getShareStatus() & MASK_LAST_SET_FALSE);//清除上一次分享成功标记
                    LogUtil.i(TAG, "checkShareTimesAndDelta---The last share was successful");
                    callbackShareFail(channel, delta, shareWechatData, 105003, "User hit failure sharing", "分享失败", callback);
                    return;
                }
            }
            long Threshold = DEFAULT_THRESHOLD;
            if (appShareV2Bean != null && appShareV2Bean.isFailureEnable()) {//根据后台配置的阈值
                // The server threshold is in seconds, so a value of 3 gives 3,000 ms.
                Threshold = appShareV2Bean.getThreshold() * 1000L;
            }
            LogUtil.i(TAG, "checkShareTimesAndDelta---threshold:" + Threshold);

            // The comparison is strict: with the 4,000 ms default, returning after exactly 4,000
            // ms fails.
            if (delta > Threshold) {
                // 微信分享成功 上报
                setShareStatus(getShareStatus() | MASK_CHECK_LAST_RES);//设置上一次分享成功
                callbackShareSuccess(channel, delta, weChatShareData, callback);
            } else {
                callbackShareFail(channel, delta, shareWechatData, 105003, "User hit failure sharing", "分享失败", callback);
            }
        } else {
            //qq无法判断分享结果，按成功处理
            callbackShareSuccess(channel, delta, qqShareData, shareQQCallback);
        }
    }


    /**
     * The callback is called directly, so it must not be null. The failure is logged with the
     * current entrance and media item, bits 0-1 are kept, and the entrance's failure template is
     * shown, falling back to showMsg.
     */
    private void callbackShareFail(String channel, long delta, BranelinSDKBaseShareData shareData, int errorCode, String errorMsg, String showMsg, BranelinSDKCallback<String> callback) {
        LogUtil.e(TAG, "callbackShareFail---msg:" + errorMsg);
        BranelinSDKError err = BranelinSDKError.newBuilder(errorCode).setClientMessage(errorMsg).setErrorDomain("SDKErrorDomainSDKClient").build();
        callback.failure(err);
        AppShareHelper.logAppShare(entrance, channel, delta, shareData, targetMediaBean, err);
        setShareStatus(getShareStatus() & MASK_RESET);
        ToastUtil.bottom(appShareV2Bean != null ? appShareV2Bean.getFailureTemplate() : showMsg, ApplicationContextHolder.get());
    }

    /**
     * Same rules as the failure path, including a non-null callback; bit 0 set just before stays,
     * and the toast falls back to a plain success message.
     */
    private void callbackShareSuccess(String channel, long delta, BranelinSDKBaseShareData shareData, BranelinSDKCallback<String> callback) {
        callback.success("success");
        AppShareHelper.logAppShare(entrance, channel, delta, shareData, targetMediaBean, null);
        setShareStatus(getShareStatus() & MASK_RESET);
        ToastUtil.bottom(appShareV2Bean != null ? appShareV2Bean.getSuccessTemplate() : "分享成功", ApplicationContextHolder.get());
    }

    /**
     * Also callable from outside. It does nothing unless a WeChat or QQ share has set channel bits
     * that no result has cleared yet.
     */
    public void onActivityResume() {
        if ((getShareStatus() & MASK_CHECK_SHARE_TYPE) == 0) {
            LogUtil.i(TAG, "onActivityResume---do not launch share");
            return;
        }

        checkShareTimesAndDelta();
    }


    /**
     * Below API 23 permissions are granted at install, so this returns true; otherwise it stops at
     * the first permission that is not granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = true;
        for (String perm : permissions) {
            boolean permGranted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            granted = granted && permGranted;
            if (!granted) {
                return false;
            }
        }
        return granted;
    }

    /**
     * Lazy-holder singleton: the instance is built when this nested class is first initialised.
     */
    static class Holder {
        static AppShareManager manager = new AppShareManager();
    }
}
