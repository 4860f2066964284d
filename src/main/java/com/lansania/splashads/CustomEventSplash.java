package com.lansania.splashads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galvono.JDThirdPartyAdInfo;

import java.util.Map;

/**
 * JD Aggregation SDK 对所有渠道定义的通用接口
 */
public abstract class CustomEventSplash {

    /**
     * @param context  上下文context
     * @param jdconfig 渠道相关的参数
     * @param listener 渠道回调
     */
    protected abstract void loadSplash(Context context, Map<String, String> jdconfig, CustomEventSplashListener listener);

    /**
     * 开始展示广告
     * addview

     */
    protected abstract void show(FrameLayout mSplashContainer);


    /**
     * Callbacks from a channel adapter. JDSplashManager stores the view from onSplashLoaded for
     * later display, and uses onSplashDismissed to clear that view and its showing flag and to
     * finish SplashActivity.
     */
    public interface CustomEventSplashListener {
        /**
         * 广告预加载成功回调
         *
         * @param view 需要展示的广告视图
         */
        void onSplashLoaded(View view, JDThirdPartyAdInfo jdThirdPartyAdInfo);

        /**
         * 加载广告失败回调
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onSplashFailed(int code, String msg);

        /**
         * 广告被关闭回调
         */
        void onSplashDismissed(JDThirdPartyAdInfo jdThirdPartyAdInfo);

        /**
         * 广告被点击回调
         */
        void onSplashClicked(JDThirdPartyAdInfo jdThirdPartyAdInfo);

        /**
         * 广告被展示回调
         */
        void onSplashShow(JDThirdPartyAdInfo jdThirdPartyAdInfo);


    }

}
