/*
 * Routes the app's social actions: opening a QQ group link, a WhatsApp chat or a Douyin page from
 * online parameters. It also forwards invite-bonus commands and share calls to other classes. The
 * group and chat URLs live on the lazily created singleton and come from their setters; until they
 * are set, the open methods report failure. Jump results go to BranelinCoreCallback with toasts
 * shown through ReflectUtil, and invite results go to BranelinSDKCallback.
 */
package com.branelin.sdk.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.commond.task.CmdAcceptInviteBonus;
import com.branelin.sdk.commond.task.CmdFetchInviteBonusList;
import com.branelin.sdk.social.share.AppShareManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {
    private String whatsAppChatUrl;
    private String addChatGroupUrl;
    private static SocialManager manager;

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        if (manager == null)
            manager = new SocialManager();
        return manager;
    }

    /**
     * Each constant's string is the key parseInfo accepts; any other string yields null, and a
     * null argument makes the String switch throw NullPointerException.
     */
    public enum JumpType {
        DOUYIN("douyin"), whatsApp("whatsApp"), QQ("qq_group");
        private String type;

        JumpType(String type) {
            this.type = type;
        }

        public static JumpType parseInfo(String type) {
            switch (type) {
                case "douyin":
                    return DOUYIN;
                case "whatsApp":
                    return whatsApp;
                case "qq_group":
                    return QQ;
                default:
                    return null;
            }
        }

        public String getType() {
            return type;
        }
    }

    /**
     * A null callback is replaced by a no-op so every branch below can call it unconditionally. QQ
     * and whatsApp go to their own open methods and fail with client domain code -1; any other
     * type is looked up in the online SDK parameters.
     */
    public void jumpSocialApp(JumpType type, Activity activity, BranelinCoreCallback<String> callback) {
        if (callback == null) {
            callback = new BranelinCoreCallback<String>() {
                @Override
                public void success(String result) {
                }

                @Override
                public void failure(BranelinCoreError error) {
                }
            };
        }
        if (type == JumpType.QQ) {
            if (openJoinChatGroup(activity)) {
                callback.success("");
            } else {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage("请检查在线参数配置")
                        .build());
            }
            return;
        } else if (type == JumpType.whatsApp) {
            if (openJoinWhatsappChatting(activity)) {
                callback.success("");
            } else {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage("请检查在线参数配置")
                        .build());
            }
            return;
        }
        JSONObject sdkParamsJson = OnlineParams.getInstance().getSdkParamsJson();
        if (sdkParamsJson.has("social")) {
            String uri = "";
            try {
                // Only the first element of the "social" array is read. A missing array or key
                // throws JSONException, which becomes a client-domain failure carrying the
                // exception text.
                JSONObject o = sdkParamsJson.getJSONArray("social").getJSONObject(0);
                switch (type) {
                    case DOUYIN:
                        uri = o.getString("douyin");
                        break;

                    default:
                        break;
                }
                // A blank value is not an error here; it falls through to the generic failure
                // below.
                if (!StringUtil.isBlank(uri)) {
                    MyWebViewActivity.startActivityWithTitle(activity, uri);
                    ReflectUtil.getBaseViewShowToast(activity, "跳转成功");
                    callback.success("");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + e);
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage(e.toString())
                        .build());
                return;
            }
        }
        // Reached when there is no "social" key or the URI is blank; unlike the branches above,
        // this failure uses the server domain.
        ReflectUtil.getBaseViewShowToast(activity, "跳转失败:请检查在线参数配置");
        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                .setDomainCode(-1)
                .setDomainMessage("请检查在线参数配置")
                .build());
    }


    /**
     * Returns true once startActivity does not throw; only ActivityNotFoundException is caught,
     * and a toast is shown only when the context is an Activity.
     */
    public boolean openJoinChatGroup(Context context) {
        if (!StringUtil.isBlank(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            try {
                safedkStartActivity(context, new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                if (context instanceof Activity) {
                    ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
                }
                return false;
            }
            if (context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity) context, "跳转成功");
            }
            return true;
        } else {
            if (context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
            }
            return false;
        }
    }


    /**
     * Pinning the intent to the com.whatsapp package makes it fail when that app is absent instead
     * of opening another handler. Any exception counts as not installed, and the outcome is logged
     * as a success event or a failure event with the reason.
     */
    public boolean openJoinWhatsappChatting(Context context) {
        String error = null;
        boolean joinChatting = false;
        if (!StringUtil.isBlank(whatsAppChatUrl)) {
            Uri uri = Uri.parse(whatsAppChatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.whatsapp");

            try {
                safedkStartActivity(context, intent);
                joinChatting = true;
            } catch (Exception e) {
                error = "未安装whats app";
            }
        } else {
            error = "后台未配置whats app信息";
        }

        if (joinChatting) {
            BranelinSDKEvents.logCustomEvent("OpenWhatsappSuccess", null);
        } else {
            // A final copy of error lets the anonymous HashMap initializer capture it.
            final String reason = error;
            BranelinSDKEvents.logCustomEvent("OpenWhatsappFailed",
                    new HashMap<String, String>() {{
                        put("reason", reason);
                    }});
        }
        return joinChatting;
    }

    public void setAddChatGroupUrl(String addChatGroupUrl) {
        LogUtil.i("SocialManager---setAddChatGroupUrl:" + addChatGroupUrl);
        this.addChatGroupUrl = addChatGroupUrl;
    }

    public void setWhatsAppChatUrl(String whatsAppChatUrl) {
        LogUtil.i("SocialManager---setWhatsAppChatUrl:" + whatsAppChatUrl);
        this.whatsAppChatUrl = whatsAppChatUrl;
    }

    // Logs the call for SafeDK, then starts the activity unless the intent is null
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Each call creates a new CmdAcceptInviteBonus; success is reported as the literal "success",
     * and a null callback drops both outcomes.
     */
    public void acceptInviteBonus(String bonusId, String btnType, final BranelinSDKCallback<String> callback) {
        CmdAcceptInviteBonus cmdAcceptInviteBonus = new CmdAcceptInviteBonus();
        cmdAcceptInviteBonus.accept(bonusId, btnType, new CmdAcceptInviteBonus.AcceptInviteBonusCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.success("success");
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * Same pattern: a fresh command per call, with the fetched list passed to the callback
     * unchanged.
     */
    public void fetchInviteBonusList(final BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        CmdFetchInviteBonusList cmdFetchInviteBonusList = new CmdFetchInviteBonusList();
        cmdFetchInviteBonusList.fetch(new CmdFetchInviteBonusList.InviteBonusListCallback() {
            @Override
            public void onSuccess(List<BranelinSDKInviteBonusData> inviteBonusList) {
                if (callback != null) {
                    callback.success(inviteBonusList);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * This and the following methods are pass-throughs to the AppShareManager singleton;
     * parseAppSharedData propagates its JSONException to the caller.
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType type) {
        return AppShareManager.getInstance().getInviteShareActivity(type);
    }

    public void openShareChat(Context context, String linkUrl, BranelinSDKWeChatShareData data, final BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareChat(context, linkUrl, data, callback);
    }

    public void openShareQQ(Context context, String linkUrl, BranelinSDKQQShareData data, final BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareQQ(context, linkUrl, data, callback);
    }

    public void parseAppSharedData(JSONObject json) throws JSONException {
        AppShareManager.getInstance().parseAppSharedData(json);
    }
}
