/*
 * Opens a fixed activity in the linkage target package. It passes an "orderInfo" JSON extra built
 * from the caller's info JSON, the SDK config game id, the device puid, the current access token,
 * and this app's package name and version code. canJumpToTarget reuses the base install lookup
 * against the manager's package name.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.DrawableUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.device.Puid;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.sdk.config.SDKConfigManager;

import org.json.JSONObject;

public class CaiHongLinkage extends BaseLinkagePurchase implements IPublic {

    /**
     * 调用原生游戏界面  info是json
     */
    @Override
    public void launchLinkageNative(Context context, String info) {

        LogUtil.i("CaiHongLinkage---launchLinkageNative");
        Intent launchIntentForPackage = new Intent();
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component pairs the manager's package name with a fixed activity class, making the
        // intent explicit. FLAG_ACTIVITY_NEW_TASK lets it start even when the context is not an
        // activity.
        launchIntentForPackage.setComponent(new ComponentName(LinkagePurchaseManager.getInstance().getLinkagePackageName(), "com.cxgame.caihongshouweijun.MainActivity"));

        // A parse or build failure anywhere in this block is only logged. The activity below is
        // still started, just without the orderInfo extra.
        try {
            JSONObject extraInfo = new JSONObject(info);

            // optString returns an empty string for absent keys, so missing fields become empty
            // values instead of throwing.
            String avatarData = extraInfo.optString("avatar_data");//用户头像
            String nickname = extraInfo.optString("nickname");//用户昵称
            String meditateLevel = extraInfo.optString("meditate_level");//冥想等级
            String riftProgress = extraInfo.optString("rift_progress");//裂渊关卡信息

            JSONObject result = new JSONObject();

            JSONObject order = new JSONObject();

            order.put("gameId", SDKConfigManager.getStringConfig("game_id", context));
            order.put("puid", Puid.getPuid(context));
            order.put("uid", BranelinSDKAccessToken.currentAccessToken().getUid());
            order.put("sessionToken", BranelinSDKAccessToken.currentAccessToken().getSessionToken());
            order.put("pn", context.getPackageName());
            order.put("os", "android");

            JSONObject characterInfo = new JSONObject();
            // When the caller omits them, character_id falls back to the account uid and
            // character_name falls back to the nickname.
            characterInfo.put("character_id", extraInfo.optString("character_id", BranelinSDKAccessToken.currentAccessToken().getUid()));
            characterInfo.put("character_name", extraInfo.optString("character_name", nickname));
            characterInfo.put("server_id", extraInfo.optString("server_id"));
            characterInfo.put("server_name", extraInfo.optString("server_name"));
            order.put("characterInfo", characterInfo);

            order.put("pnVersion", PackageUtil.getAppVersionCode(context));
            order.put("timestamp", System.currentTimeMillis());

            result.put("order", order);

            //头像压缩
            avatarData = Base64.encodeToString(DrawableUtil.compressImageForSize(Base64.decode(avatarData, Base64.DEFAULT), 100), Base64.DEFAULT);
            // At this point the avatar has been decoded from Base64, compressed with a size
            // argument of 100 and re-encoded with Base64.DEFAULT. Here it becomes a PNG data URI.
            // Invalid Base64 makes decode throw, which skips the extra entirely.
            avatarData = "data:image/png;base64," + avatarData;

            result.put("avatar_data", avatarData);

            result.put("nickname", nickname);
            result.put("meditate_level", meditateLevel);
            result.put("rift_progress", riftProgress);

            launchIntentForPackage.putExtra("orderInfo", result.toString());
        } catch (Exception e) {
            LogUtil.e("parse extraJson error:" + e);
        }

        // Startup does not depend on the payload succeeding. The super call afterwards records the
        // jump_to_linkage event.
        context.startActivity(launchIntentForPackage);
        super.launchLinkageNative(context, info);
    }


    @Override
    public boolean canJumpToTarget() {

        // True only when the target package resolves through the package manager.
        return checkLinkageClientInstalled(LinkagePurchaseManager.getInstance().getLinkagePackageName());
    }
}
