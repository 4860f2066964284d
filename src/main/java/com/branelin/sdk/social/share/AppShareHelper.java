/*
 * Static helpers around sharing. They check whether the QQ and WeChat apps are present, expose a
 * file to another app through the package's AppShareProvider authority, pick a random media entry
 * whose image is already in the downloader's cache, and record an app_share analytics event. The
 * methods share no state; each works only on its arguments, the package manager and static
 * services.
 */
package com.branelin.sdk.social.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import androidx.core.content.FileProvider;

public class AppShareHelper {
    public static boolean isQQAppInstalled(Context context, Tencent tencent) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share"));
        PackageManager manager = context.getPackageManager();
        boolean installed = !manager.queryIntentActivities(intent, 0).isEmpty();
        if (installed) {
            return true;
        }
        List<PackageInfo> packInfo = context.getPackageManager().getInstalledPackages(0);
        if (packInfo != null) {
            for (int i = 0; i < packInfo.size(); i++) {
                if (packInfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    installed = true;
                }
            }
        }
        if (installed) {
            return true;
        }
        return tencent.isQQInstalled(context);
    }


    /**
     * Asks the WeChat SDK first, then falls back to scanning installed packages for
     * com.tencent.mm, compared case-insensitively. It returns false only when both find nothing.
     */
    public static boolean isWeChatAppInstalled(Context context, IWXAPI iwxApi) {
        boolean wxInstalled = iwxApi.isWXAppInstalled();
        if (wxInstalled) {
            return true;
        }
        List<PackageInfo> packInfo = context.getPackageManager().getInstalledPackages(0);
        if (packInfo != null) {
            for (int i = 0; i < packInfo.size(); i++) {
                if (packInfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a content URI string for the file under the authority packageName +
     * ".AppShareProvider", or null when the file is null or does not exist.
     * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside the
     * provider's configured paths.
     */
    public static String getFileUri(Context context, String shareChannelPackage, File file) {
        if (file != null && file.exists()) {
            Uri fileContentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".AppShareProvider",
                                                            file);

            // The read grant lets the target package open the URI without the provider being
            // exported. It has to be in place before that app receives the URI.
            context.grantUriPermission(shareChannelPackage, fileContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileContentUri.toString();
        } else {
            return null;
        }

    }

    /**
     * Picks uniformly among the media entries whose (mid, imageUrl) pair, compared by
     * ImageDownloadBean equality, is already in the downloader's image cache set. It returns null
     * when the cache is empty or nothing matches. Example: with entries A, B and C and only B and
     * C cached, each of B and C comes back with probability one half.
     */
    public static AppShareV2Bean.MediaBean randomValidMediaBean(ImageDownloader imageDownloader,
                                                                List<AppShareV2Bean.MediaBean> mediaList) {
        Set<ImageDownloadBean> imageSet = imageDownloader.getImageCacheSet();
        int size = imageSet.size();
        // An empty cache returns at once, before mediaList is scanned.
        if (size == 0) {
            return null;
        }
        List<AppShareV2Bean.MediaBean> validMediaList = new ArrayList<>(size);
        for (AppShareV2Bean.MediaBean mediaBean : mediaList) {
            ImageDownloadBean bean = new ImageDownloadBean(mediaBean.getMid(), mediaBean.getImageUrl());
            if (imageSet.contains(bean)) {
                validMediaList.add(mediaBean);
            }
        }
        if (validMediaList.size() == 0) {
            return null;
        }
        // nextInt needs a positive bound, which the empty check just above guarantees.
        int randomIndex = new Random().nextInt(validMediaList.size());
        return validMediaList.get(randomIndex);
    }

    /**
     * Sends one app_share event. The event carries media fields when a media entry is given, share
     * details from shareInfo, is_success "1" or "0" depending on whether error is null, error
     * details on failure, the invite activity name for invite shares, and the elapsed time in
     * whole seconds. shareInfo and its activity type, media type and scene must be non-null, since
     * each is dereferenced.
     */
    public static void logAppShare(final String entrance, final String shareChannel, final long spendTime,
                            final BranelinSDKBaseShareData shareInfo,
                            final AppShareV2Bean.MediaBean mediaBean,
                            final BranelinSDKError error) {

        // The double-brace initializer builds the map inside an anonymous HashMap subclass, which
        // can only read the parameters because they are final.
        JMData.onEvent("app_share", new HashMap<String, Object>() {
            {
                if (null != mediaBean) {
                    put("mid", mediaBean.getMid());
                    put("imageUrl", mediaBean.getImageUrl());
                    put("title", mediaBean.getTemplate());
                }

                put("share_channel", shareChannel);
                put("share_entry", entrance);
                put("text", shareInfo.getDescription());
                put("title", shareInfo.getTitle());
                put("is_success", null == error ? "1" : "0");
                put("activity_type", shareInfo.getActivityType().getValue());
                put("share_type", shareInfo.getMediaType().getName());
                put("scene", shareInfo.getShareScene().getName());
                //分享失败，add参数
                if (null != error) {
                    put("error_code", String.valueOf(error.getClientCode()));
                    put("error_msg", error.getClientMessage());
                }
                // Only invite shares look up the current invite activity. When AppShareManager
                // returns none, inviteId is left out.
                if (shareInfo.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
                    BranelinSDKInviteShareActivityBean share = AppShareManager.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                    if (null != share) {
                        put("inviteId", share.getActivityName());
                    }
                }
                // Integer division drops the remainder: a spendTime of 2500 ms is logged as 2.
                put("real_share_time", spendTime / 1000);
            }
        });
    }


}
