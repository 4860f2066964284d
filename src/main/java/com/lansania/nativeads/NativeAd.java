/*
 * Wraps a loaded BaseNativeAd together with its AdResponse and renderer. It forwards rendering,
 * prepare, clear and destroy to them, and turns the base ad's impression, click and close events
 * into tracking requests and LansaNiaNativeEventListener callbacks. Impressions and clicks are
 * also reported to LManager. Only the package-private constructor subscribes to the base ad's
 * events and reads its impression data. Each event kind is handled at most once, and nothing is
 * handled after destroy. Tracker URL sets merge the response's and the base ad's, and duplicate
 * URLs collapse.
 */
package com.lansania.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansania.common.VisibleForTesting;
import com.lansania.network.AdResponse;
import com.lansania.network.ImpressionData;
import com.lansania.network.SingleImpression;
import com.lansania.network.TrackingRequest;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeAd {
    /**
     * Holds the application context, so a NativeAd doesn't keep an activity alive.
     */
    @NonNull private final Context mContext;
    @NonNull private final AdResponse mAdResponse;
    @NonNull private final String mAdUnitId;
    /**
     * Stays null for ads built with the public constructor.
     */
    @Nullable private ImpressionData mImpressionData;
    @NonNull private final Set<String> mImpressionTrackers;
    @NonNull private final Set<String> mClickTrackers;

    @Nullable
    private LansaNiaNativeEventListener mLansaNiaNativeEventListener;


    /**
     * These flags are never reset, so each NativeAd reports each kind of event at most once.
     */
    private boolean mRecordedImpression;
    private boolean mIsClicked;
    private boolean mIsClosed;
    private boolean mIsDestroyed;

    /**
     * JDNativeManager sets this after a load to pass events on to the game listeners.
     */
    public interface LansaNiaNativeEventListener {

        void onImpression(View view);

        void onClick(View view);

        void onClose(View view);
    }

    @NonNull private final BaseNativeAd mBaseNativeAd;
    @NonNull private final LansaNiaAdRenderer mLansaNiaAdRenderer;

    @NonNull
    public String getAdUnitId() {
        return mAdUnitId;
    }

    @NonNull
    public AdResponse getAdResponse(JDThirdPartyAdInfo adInfo) {
        if (mAdResponse != null && adInfo != null
                && ("max".equals(mAdResponse.getNetworkType()) || "mmediation".equals(mAdResponse.getNetworkType()))) {
            mAdResponse.setSubNetworkType(adInfo.getNetworkName());
            mAdResponse.setSubPlacementId(adInfo.getPlacementId());
            mAdResponse.setmAdUnitId(adInfo.getAdUnitId());
            mAdResponse.setPlacementPrice(adInfo.getEcpm());
        }
        return mAdResponse;
    }

    @NonNull
    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    @NonNull
    public LansaNiaAdRenderer getLansaNiaAdRenderer() {
        return mLansaNiaAdRenderer;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public void renderAdView(View view) {
        // Unlike prepare and clear, rendering is not skipped after destroy.
        mLansaNiaAdRenderer.renderAdView(view, mBaseNativeAd);
    }

    public void prepare(@NonNull View view) {
        if (mIsDestroyed) {
            return;
        }

        mBaseNativeAd.prepare(view);
    }

    public void clear(@NonNull View view) {
        // Don't clear state for a destroyed ad
        if (mIsDestroyed) {
            return;
        }

        mBaseNativeAd.clear(view);
    }

    public void destroy() {
        if (mIsDestroyed) {
            return;
        }

        // The destroyed flag makes repeat calls do nothing, so the base ad is destroyed only once.
        mBaseNativeAd.destroy();
        mIsDestroyed = true;
    }

    @VisibleForTesting
    void recordImpression(@Nullable final View view) {
        if (mRecordedImpression || mIsDestroyed) {
            // Record an impression only once
            return;
        }

        // The flag is set before the trackers and the listener run, so a nested call from the
        // listener returns at once.
        mRecordedImpression = true;
        TrackingRequest.makeTrackingHttpRequest(mImpressionTrackers, mContext);


        if (mLansaNiaNativeEventListener != null) {
            mLansaNiaNativeEventListener.onImpression(view);
        }

        // The impression data is null when the ad came from the public constructor.
        SingleImpression mSingleImpression = new SingleImpression(mAdUnitId, mImpressionData);
        mSingleImpression.sendImpression();
    }

    @VisibleForTesting
    void handleClick(@Nullable final View view) {
        if (mIsClicked || mIsDestroyed) {
            // Don't double count click events.
            return;
        }

        TrackingRequest.makeTrackingHttpRequest(mClickTrackers, mContext);

        if (mLansaNiaNativeEventListener != null) {
            mLansaNiaNativeEventListener.onClick(view);
        }
        // The flag is set only after the trackers and the listener have run.
        mIsClicked = true;
    }

    @VisibleForTesting
    void handleClose(@Nullable final View view) {
        if (mIsClosed || mIsDestroyed) {
            // Don't double count close events.
            return;
        }


        // Closing sends no tracking request; it only notifies the listener.
        if (mLansaNiaNativeEventListener != null) {
            mLansaNiaNativeEventListener.onClose(view);
        }
        mIsClosed = true;
    }

    @NonNull
    public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
        return mLansaNiaAdRenderer.createAdView(context, parent);
    }

    public void setLansaNiaNativeEventListener(@Nullable final LansaNiaNativeEventListener lansaNiaNativeEventListener) {
        mLansaNiaNativeEventListener = lansaNiaNativeEventListener;
    }

    @Override
    public String toString() {
        return "\nimpressionTrackers:" + mImpressionTrackers + "\nclickTrackers:" +
                mClickTrackers + "\nrecordedImpression:" + mRecordedImpression +
                "\nisClicked:" + mIsClicked + "\nisDestroyed:" + mIsDestroyed + "\n";
    }

    /**
     * Adds impression data and subscribes to the base ad's events; the gameEntry and adInfo passed
     * here are used for every LManager report from this ad.
     */
    NativeAd(@NonNull final Context context,
             @NonNull final AdResponse adResponse,
             @NonNull final String adUnitId,
             @NonNull final BaseNativeAd baseNativeAd,
             @NonNull final LansaNiaAdRenderer lansaNiaAdRenderer,
             final String gameEntry, final JDThirdPartyAdInfo adInfo) {
        this(context, adResponse, adUnitId, baseNativeAd, lansaNiaAdRenderer);

        mImpressionData = adResponse.getImpressionData();

        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {

            @Override
            public void onAdImpressed() {
                // Repeat impressions and impressions after destroy are ignored, so the LManager
                // report below runs at most once.
                if (mRecordedImpression || mIsDestroyed) {
                    return;
                }
                // recordImpression sends the trackers, calls the listener and sends
                // SingleImpression before the response is enriched and start-play is reported.
                recordImpression(null);

                // Same enrichment as getAdResponse, applied to the same response object this ad
                // holds.
                if (adResponse != null && adInfo != null
                        && ("max".equals(adResponse.getNetworkType()) || "mmediation".equals(adResponse.getNetworkType()))) {
                    adResponse.setSubNetworkType(adInfo.getNetworkName());
                    adResponse.setSubPlacementId(adInfo.getPlacementId());
                    adResponse.setmAdUnitId(adInfo.getAdUnitId());
                    adResponse.setPlacementPrice(adInfo.getEcpm());
                }
                LManager.LansaniaStartPlayAd("native", adUnitId, gameEntry, adResponse);
            }

            @Override
            public void onAdClicked() {
                // Repeat clicks and clicks after destroy are ignored, so LansaNiaClickAd is sent at
                // most once.
                if (mIsClicked || mIsDestroyed) {
                    return;
                }
                handleClick(null);

                if (adResponse != null && adInfo != null
                        && ("max".equals(adResponse.getNetworkType()) || "mmediation".equals(adResponse.getNetworkType()))) {
                    adResponse.setSubNetworkType(adInfo.getNetworkName());
                    adResponse.setSubPlacementId(adInfo.getPlacementId());
                    adResponse.setmAdUnitId(adInfo.getAdUnitId());
                    adResponse.setPlacementPrice(adInfo.getEcpm());
                }
                LManager.LansaNiaClickAd("native", adUnitId, gameEntry, adResponse);


            }

            @Override
            public void onAdClosed() {
                // Close is not reported to LManager here; in JDNativeManager the onClose listener
                // reports it.
                handleClose(null);
            }
        });
    }


    public NativeAd(@NonNull final Context context,
                    @NonNull final AdResponse adResponse,
                    @NonNull final String adUnitId,
                    @NonNull final BaseNativeAd baseNativeAd,
                    @NonNull final LansaNiaAdRenderer lansaNiaAdRenderer) {
        mContext = context.getApplicationContext();
        mAdResponse = adResponse;
        mAdUnitId = adUnitId;
        mImpressionData = null;
        mImpressionTrackers = new HashSet<String>();
        // Impression URLs from the response and the base ad share one set, so a URL in both is
        // requested once.
        mImpressionTrackers.addAll(adResponse.getImpressionTrackingUrls());
        mImpressionTrackers.addAll(baseNativeAd.getImpressionTrackers());
        mClickTrackers = new HashSet<String>();
        // The response gives a single click URL, which joins the base ad's click trackers.
        mClickTrackers.add(adResponse.getClickTrackingUrl());
        mClickTrackers.addAll(baseNativeAd.getClickTrackers());
        mBaseNativeAd = baseNativeAd;
        mLansaNiaAdRenderer = lansaNiaAdRenderer;
    }
}
