package com.branelin.interact;

import com.IPublic;
import com.branelin.BranelinAdInfo;

/**
 * Every callback receives the same owner id and ad info pair. Reload is the step taken after a
 * failed load, before the flow is refreshed.
 */
public interface BraneLinInteractAdListener extends IPublic {

    /**
     * 互动广告开始拉取
     *
     * @param adOwnerId id
     */
    void interactAdStartLoading(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动广告拉取完毕
     *
     * @param adOwnerId id
     */
    void interactAdDidAppear(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动广告展示失败
     *
     * @param adOwnerId id
     */
    void interactAdDidFailToShow(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动拉取失败后，重刷互动信息流
     *
     * @param adOwnerId id
     */
    void interactAdReload(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动广告展示
     *
     * @param adOwnerId id
     */
    void interactAdDidShow(String adOwnerId, BranelinAdInfo adInfo);

    /**
     * 互动广告关闭
     *
     * @param adOwnerId id
     */
    void interactAdDidClose(String adOwnerId, BranelinAdInfo adInfo);
}
