/*
 * Callbacks for an image interaction ad: a load and a tap each deliver the preview view, size,
 * owner id and ad info, while a failed load delivers a key, size, error code and description.
 */
package com.branelin.interact;

import android.util.Size;
import android.view.View;

import com.IPublic;
import com.branelin.BranelinAdInfo;

public interface BraneLinImageInteractAdListener extends IPublic {


    /**
     * 图片互动回调
     */
    void imageInteractDidLoad(View adPreview, Size adSize, String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动广告图片广告点击
     */
    void imageInteractDidTap(View adPreview, Size adSize, String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 图片互动广告加载失败回调
     */
    void imageInteractDidLoadFailedForEntry(String subsdkKey, Size adSize, int errorCode, String errorDesc);

}
