/*
 * Decides whether an interstitial-style ad can be shown for a unit and launches it, as a singleton
 * reached through getInstance. hasInteract rejects units in the forbidden set, then checks that
 * the sorted line-item query returns anything. showInteract repeats that query, narrows the list
 * with the suitability filter and takes the first item. It copies that item into an AdResponse and
 * sends it, by adType string, to a web view activity, a video activity or an image ad object.
 * showWebInteractAd skips the lookup and builds a web response from the caller's own values.
 */
package com.lansania.interact;

import android.content.Context;
import android.content.Intent;
import android.util.Size;

import com.lansania.network.AdResponse;
import com.galvono.JDAdAdLineItem;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.safedk.android.utils.Logger;
import com.branelin.interact.BraneLinImageInteractAdListener;
import com.branelin.interact.BraneLinInteractAdListener;
import com.branelin.interact.BraneLinVideoInteractListener;

import java.util.ArrayList;

import androidx.annotation.NonNull;

public class JDInteractManager {

    /**
     * Held for other code to read through the getters; in this class only imageInteractAdListener
     * is used, handed to each new image ad.
     */
    private BraneLinVideoInteractListener videoInteractListener;
    private BraneLinImageInteractAdListener imageInteractAdListener;
    private BraneLinInteractAdListener mListener;

    /**
     * Holder idiom: the singleton is built when the JVM first initializes this nested class, on
     * the first getInstance call, and class initialization makes that thread-safe.
     */
    private static class Instance{
        static JDInteractManager instance = new JDInteractManager();
    }

    public static JDInteractManager getInstance() {
        return JDInteractManager.Instance.instance;
    }

    public BraneLinVideoInteractListener getVideoInteractListener() {
        return videoInteractListener;
    }

    public BraneLinInteractAdListener getmListener() {
        return mListener;
    }

    public void setImageInteractAdListener(BraneLinImageInteractAdListener imageInteractAdListener) {
        this.imageInteractAdListener = imageInteractAdListener;
    }

    public void setInteractAdListener(BraneLinInteractAdListener listener) {
        this.mListener = listener;
    }

    public void setVideoInteractListener(BraneLinVideoInteractListener videoInteractListener) {
        this.videoInteractListener = videoInteractListener;
    }

    /**
     * A forbidden unit returns false even when line items exist; otherwise the result is true as
     * soon as the sorted query yields at least one item.
     */
    public boolean hasInteract(@NonNull String unitId, String adType, Size size) {

        if (JDAdMasterManager.entrysForbid.contains(unitId)) {
            return false;
        }

        ArrayList<JDAdAdLineItem> lineItems = JDAdMasterManager.getAllSortInteractAdLineItems(unitId, adType, size);

        return lineItems.size() > 0;
    }

    public void showInteract(@NonNull String unitId, String adType, Size size, boolean isExternalWeb) {

        if (!hasInteract(unitId, adType, size)) {

            return;
        }

        // The list is fetched again because the earlier query result is not kept; the suitability
        // filter may then drop entries, or return null.
        ArrayList<JDAdAdLineItem> lineItems = JDAdMasterManager.getAllSortInteractAdLineItems(unitId, adType, size);
        lineItems = JDAdMasterManager.getSuitableInteractLineItemsToReturn(unitId, lineItems);

        if (lineItems == null || lineItems.isEmpty()) {

            return;
        }

        // Only the first item left after sorting and filtering is shown; the rest are ignored for
        // this call.
        JDAdAdLineItem lineItem = lineItems.get(0);
        AdResponse.Builder builder = new AdResponse.Builder();
        builder.setNetworkType(lineItem.getNetwork())
                .setAdType(adType)
                .setAdUnitId(lineItem.getAdunitId())
                .setCustomEventClassName(lineItem.getPlacementid())
                .setWebUrl(lineItem.getUrl())
                .setVideoUrls(lineItem.getVideo_urls())
                .setImageUrls(lineItem.getImage_urls())
                .setGameEntry(unitId);

        // Only image ads carry width and height from the line item's size; web and video responses
        // leave dimensions unset.
        if ("imageInteract".equals(adType)) {
            builder.setDimensions(lineItem.getSize().getWidth(), lineItem.getSize().getHeight());
        }

        AdResponse adResponse = builder.build();

        // adType must be non-null here, because switching on a null String throws
        // NullPointerException.
        switch (adType) {

            case "interact":
                webViewActivity(adResponse, isExternalWeb);
                break;

            case "videoInteract":
                // Launching from the application context, not an Activity, needs
                // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
                Context context = ApplicationContextHolder.get();
                Intent intent = new Intent();
                intent.setClass(context, LansaNiaVideoInteract.class);
                intent.putExtra("adResponse", adResponse);
                intent.putExtra("isExternalWeb", isExternalWeb);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//开启新的任务栈
                safedk_Context_startActivity(context, intent);
                break;

            case "imageInteract":
                // The instance is not kept here; it receives the response, the image listener and
                // the browser flag at construction.
                new LansaNiaImageInteract(adResponse, imageInteractAdListener, isExternalWeb);
                break;

            default:

                // Reached for any adType other than the three handled strings, so nothing is
                // shown.
                LManager.elog("JDInteractManager showInteract adType is no incorrect");
                break;
        }
    }

    /**
     * The entrance extra repeats the game entry, which both builders in this class set to the unit
     * id.
     */
    public static void webViewActivity(AdResponse adResponse, boolean isExternalWeb) {
        Context context = ApplicationContextHolder.get();
        Intent intent = new Intent();
        intent.setClass(context, JDInteractWebView.class);
        intent.putExtra("adResponse", adResponse);
        intent.putExtra("entrance", adResponse.getGameEntry());
        intent.putExtra("isExternalWeb", isExternalWeb);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//开启新的任务栈
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Bypasses the forbidden-unit check and line-item lookup, so it can show a URL even when
     * hasInteract would return false; video and image lists are explicitly null.
     */
    public void showWebInteractAd(String url, String unitId, boolean isExternalWeb, String networkType, String placementid) {

        AdResponse.Builder builder = new AdResponse.Builder();
        builder.setNetworkType(networkType)
                .setAdType("interact")
                .setAdUnitId(unitId)
                .setCustomEventClassName(placementid)
                .setWebUrl(url)
                .setVideoUrls(null)
                .setImageUrls(null)
                .setGameEntry(unitId);

        AdResponse adResponse = builder.build();

        webViewActivity(adResponse, isExternalWeb);
    }

    /**
     * Logs the call, then returns silently on a null intent instead of passing it to
     * startActivity.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            //bypass
            return;
        }
        context.startActivity(intent);
    }
}
