package com.lansania.mobileads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvono.AdapterFailure;
import com.galvono.JDAdAdLineItem;
import com.galvono.JDAdAdunitMessage;
import com.galvono.JDAdMasterManager;
import com.galvono.JDThirdPartyAdInfo;
import com.galvono.LManager;
import com.lansania.common.util.Json;
import com.lansania.network.AdResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The local waterfall of one ad unit: tries its line items in order, each through the custom event
 * the item names, and goes on to the next when one fails.
 */
public class AdViewController {

    /**
     * The format-specific part: loads one line item and answers with onLineItemLoaded or
     * onLineItemFailed; told when every item has failed.
     */
    public interface WaterfallListener {
        void loadLineItem(@NonNull AdViewController controller, @NonNull AdResponse adResponse);

        void onWaterfallFailed(@NonNull LansaNiaErrorCode errorCode);
    }

    @Nullable
    public AdResponse mAdResponse;
    private final String mAdUnitId;
    private final String mAdType;
    private final WaterfallListener mListener;
    private List<JDAdAdLineItem> mLineItems = new ArrayList<>();
    private int mIndex = -1;
    private boolean mLoading;
    private String mGameEntry;
    private boolean mReportSuccess = true;
    private boolean mReportFailure = true;

    public AdViewController(@NonNull String adUnitId, @NonNull String adType, @NonNull WaterfallListener listener) {
        mAdUnitId = adUnitId;
        mAdType = adType;
        mListener = listener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Off where the caller reports the load success itself (the banner manager does).
     */
    public void setReportSuccess(boolean reportSuccess) {
        mReportSuccess = reportSuccess;
    }

    /**
     * Off where the caller reports the final load failure itself (the native manager does).
     */
    public void setReportFailure(boolean reportFailure) {
        mReportFailure = reportFailure;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setGameEntry(String gameEntry) {
        mGameEntry = gameEntry;
    }

    @Nullable
    public String getCustomEventClassName() {
        return mAdResponse != null ? mAdResponse.getCustomEventClassName() : null;
    }

    /**
     * Starts the waterfall over the unit's line items as the ad config orders them.
     */
    public void loadAd() {
        if (mLoading) {
            LManager.elog("AdViewController---" + mAdUnitId + " is already loading");
            return;
        }
        JDAdAdunitMessage unit = JDAdMasterManager.getAdunitSetting().get(mAdUnitId);
        mLineItems = unit != null ? new ArrayList<>(unit.getOrderlineItems()) : new ArrayList<>();
        mIndex = -1;
        mLoading = true;
        mAdResponse = null;
        LManager.LansaniaStartLoadAd(mAdType, mAdUnitId, UUID.randomUUID().toString(), null);
        if (mLineItems.isEmpty()) {
            finishFailed(LansaNiaErrorCode.MISSING_AD_UNIT_ID);
            return;
        }
        loadNextLineItem();
    }

    private void loadNextLineItem() {
        mIndex++;
        if (mIndex >= mLineItems.size()) {
            finishFailed(LansaNiaErrorCode.NETWORK_NO_FILL);
            return;
        }
        mAdResponse = toAdResponse(mAdUnitId, mAdType, mLineItems.get(mIndex), mGameEntry);
        LManager.deliverResponse(mAdResponse);
        String className = mAdResponse.getCustomEventClassName();
        if (className == null || className.length() == 0) {
            onLineItemFailed(LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        mListener.loadLineItem(this, mAdResponse);
    }

    /**
     * The current line item filled; adInfo names the network behind a mediation SDK.
     */
    public void onLineItemLoaded(@Nullable JDThirdPartyAdInfo adInfo) {
        if (!mLoading) {
            return;
        }
        mLoading = false;
        copyAdInfo(mAdResponse, adInfo);
        if (mReportSuccess) {
            LManager.LansaniaSuccLoadAd(mAdType, mAdUnitId, mAdResponse);
        }
    }

    /**
     * The current line item failed: the failure is reported and the next item is tried.
     */
    public void onLineItemFailed(@NonNull LansaNiaErrorCode errorCode) {
        if (!mLoading) {
            return;
        }
        if (mAdResponse != null) {
            LManager.deliverAdapterError(mAdUnitId, AdapterFailure.getJsonObj(mAdResponse, errorCode));
        }
        loadNextLineItem();
    }

    private void finishFailed(LansaNiaErrorCode errorCode) {
        mLoading = false;
        if (mReportFailure) {
            LManager.LansaniaFailLoadAd(mAdType, mAdUnitId, errorCode, mIndex);
        }
        mListener.onWaterfallFailed(errorCode);
    }

    /**
     * Copies what a mediation SDK reports about the filling network onto the response.
     */
    public static void copyAdInfo(@Nullable AdResponse adResponse, @Nullable JDThirdPartyAdInfo adInfo) {
        if (adResponse == null || adInfo == null) {
            return;
        }
        adResponse.setSubNetworkType(adInfo.getNetworkName());
        adResponse.setSubPlacementId(adInfo.getPlacementId());
        adResponse.setmAdUnitId(adInfo.getAdUnitId());
        adResponse.setPlacementPrice(adInfo.getEcpm());
        if (adInfo.getTotalRewardIndex() != null) {
            adResponse.setTotalRewardIndex(adInfo.getTotalRewardIndex());
        }
        if (adInfo.getTotalEcpmSum() != null) {
            adResponse.setTotalEcpmSum(adInfo.getTotalEcpmSum());
        }
    }

    /**
     * A line item as the custom events read it: the x-* placement data name the class and carry
     * its data (the server extras).
     */
    @NonNull
    public static AdResponse toAdResponse(String adUnitId, String adType, JDAdAdLineItem lineItem, String gameEntry) {
        JSONObject placementData = lineItem.getPlacementData();
        AdResponse.Builder builder = new AdResponse.Builder()
                .setNetworkType(lineItem.getNetwork())
                .setAdType(adType)
                .setAdUnitId(adUnitId)
                .setCustomEventClassName(placementData.optString("x-custom-event-class-name"))
                .setWebUrl(lineItem.getUrl())
                .setVideoUrls(lineItem.getVideo_urls())
                .setImageUrls(lineItem.getImage_urls())
                .setGameEntry(gameEntry)
                .setDimensions(placementData.optInt("x-width"), placementData.optInt("x-height"));
        try {
            builder.setServerExtras(Json.jsonStringToMap(placementData.optString("x-custom-event-class-data")));
        } catch (Exception e) {
            LManager.elog("AdViewController---bad x-custom-event-class-data:" + lineItem.getPlacement());
        }
        return builder.build();
    }

    /**
     * Lets the banner keep the size the network gave it inside its container.
     */
    public static void setShouldHonorServerDimensions(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
