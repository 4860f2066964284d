/*
 * Callbacks for a video interaction ad's playback start, playback end, tap and play error; each
 * one receives only the owner id and the ad info.
 */
package com.branelin.interact;

import com.IPublic;
import com.branelin.BranelinAdInfo;

public interface BraneLinVideoInteractListener extends IPublic {

    /**
     *  视频互动广告开屏广告开始播放
     */
    void videoInteractAdDidStartPlayingVideo(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 视频互动广告开屏广告播放完成
     */
    void videoInteractAdDidEndPlayingVideo(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 视频互动广告开屏广告被点击
     */
    void videoInteractDidTap(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 视频互动广告播放错误
     */
    void videoInteractDidPlayError(String adOwnerId, BranelinAdInfo adInfo);
}
