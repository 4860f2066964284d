package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;

import com.galvono.JDAdMasterManager;
import com.galvono.JDNetworkShowStrategy;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;

import java.util.Map;

/**
 * Base class for network adapters, which supply loading, showing and cleanup.
 */
public abstract class CustomEventInterstitial implements Interstitial {
    /**
     * Defaults to true. Subclasses that track impressions and clicks themselves turn this off
     * through setAutomaticImpressionAndClickTracking.
     */
    private boolean mAutomaticImpressionAndClickTracking = true;

    private Activity showActivity;

    protected abstract void loadInterstitial(final Context context,
                                             final CustomEventInterstitialListener customEventInterstitialListener,
                                             final Map<String, Object> localExtras,
                                             final Map<String, String> serverExtras);

    /**
     * Loads the interstitial only if the configured strategy's load cool-down has elapsed;
     * otherwise reports a no-fill failure to the listener.
     */
    protected void loadInterstitialWithLoadStrategy(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                                    Map<String, Object> localExtras,
                                                    Map<String, String> serverExtras) {
        LManager.ilog("CustomEventInterstitial---策略验证开始:" + getClass().getName());
        // Strategies are looked up by the concrete subclass name, so each network adapter has its
        // own cool-down.
        JDNetworkShowStrategy strategy = (JDNetworkShowStrategy) JDAdMasterManager.getClassToLoadStrategyMap().get(getClass().getName());
        boolean loadEnabled = true;
        if (strategy != null) {
            LManager.ilog("CustomEventInterstitial---进入策略验证");

            long nowTime = System.currentTimeMillis();
            long lastLoadedTime = strategy.getLastInterLoadedTime();
            // Elapsed time is compared with the cool-down in milliseconds. For example, with the
            // last load at 10,000, a cool-down of 30,000 and now at 25,000, the gap is 15,000, so
            // the load is refused.
            if (nowTime - lastLoadedTime < strategy.getInterstitialLoadCoolDown()) {
                loadEnabled = false;
            } else {
                // The timestamp is recorded when the check passes, before loading starts, so the
                // cool-down also runs after a load that later fails.
                strategy.setLastInterLoadedTime(nowTime);
                LManager.ilog("CustomEventInterstitial---策略验证通过：开始加载插屏");
            }
        } else {
            // With no strategy configured, the load always goes ahead.
            LManager.ilog("CustomEventInterstitial---" + getClass().getName() + "---未配置策略");
        }

        if (loadEnabled) {
            loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
        } else {
            LManager.elog("CustomEventInterstitial---策略验证失败：未到插屏加载时间");
            if (customEventInterstitialListener != null) {
                // A refused load is reported as no fill, and only when a listener is present.
                customEventInterstitialListener.onInterstitialFailed(LansaNiaErrorCode.NETWORK_NO_FILL);
            }
        }
    }

    /**
     * This is the method that should be used to clean up an instance of a
     * {@code CustomEventInterstitial} subclass, for example by calling any {@code destroy()} or
     * {@code invalidate()} methods that exist for the instance's underlying third-party SDK.
     */
    protected abstract void onInvalidate();

    public Activity getShowActivity() {
        return showActivity;
    }

    public void setShowActivity(Activity showActivity) {
        this.showActivity = showActivity;
    }

    public interface CustomEventInterstitialListener {
        /**
         * The interstitial ad was successfully loaded and cached.
         *
         * @param adInfo is the AdInfo for the ad in use
         */
        void onInterstitialLoaded(JDThirdPartyAdInfo adInfo);

        /**
         * The interstitial ad failed to load or cache.
         *
         * @param errorCode is the {@link LansaNiaErrorCode} specifying the reason for the load
         *                  failure.
         */
        void onInterstitialFailed(LansaNiaErrorCode errorCode);

        /**
         * The interstitial ad was shown.
         */
        void onInterstitialShown(JDThirdPartyAdInfo adInfo);

        /**
         * Your application is about to be backgrounded as a result of a user click.
         */
        void onLeaveApplication();

        /**
         * The interstitial ad was dismissed.
         */
        void onInterstitialDismissed(JDThirdPartyAdInfo adInfo);

        /**
         * The interstitial ad was clicked on.
         */
        void onInterstitialClicked(JDThirdPartyAdInfo adInfo);

        /**
         * The interstitial ad has been tracked as impressed.
         */
        void onInterstitialImpression();
    }

    protected abstract void showInterstitial();

    protected void setAutomaticImpressionAndClickTracking(final boolean enabled) {
        mAutomaticImpressionAndClickTracking = enabled;
    }

    boolean isAutomaticImpressionAndClickTrackingEnabled() {
        return mAutomaticImpressionAndClickTracking;
    }
}
