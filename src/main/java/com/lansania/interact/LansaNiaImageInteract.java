/*
 * Loads one image ad as soon as it is constructed. It picks the next image URL not yet shown for
 * this placement, fetches it with a Volley ImageRequest on the shared request queue, and on
 * success wraps the bitmap in a clickable ImageView that is handed to the listener. Used URLs are
 * kept as a comma-joined list in shared preferences under imageInteract_ plus the placement id, so
 * successive instances rotate through the image list. A tap notifies the listener, reports the
 * click and opens the web page; a failure reports the status code and response body.
 */
package com.lansania.interact;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.lansania.network.AdResponse;
import com.lansania.network.Networking;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.branelin.BranelinAdInfo;
import com.branelin.interact.BraneLinImageInteractAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

//创建对象即加载广告
public class LansaNiaImageInteract {
    private List<String> imgUrl = new ArrayList<>();
    private ImageView imageView;
    private String placementId;
    private Size size;
    private RequestQueue queue;
    private BraneLinImageInteractAdListener imageInteractAdListener;
    private AdResponse adResponse;
    private BranelinAdInfo branelinAdInfo;
    /**
     * Passed through unchanged to webViewActivity when the image is tapped.
     */
    private boolean isExternalWeb;

    public LansaNiaImageInteract(AdResponse response, BraneLinImageInteractAdListener imageInteractAdListener, boolean isExternalWeb) {
        this.isExternalWeb = isExternalWeb;
        this.adResponse = response;
        this.imgUrl = response.getImage_urls();
        this.imageInteractAdListener = imageInteractAdListener;
        this.placementId = response.getCustomEventClassName();
        // Taken from the response and reported with every load, tap and failure callback.
        this.size = new Size(adResponse.getWidth(), adResponse.getHeight());
        branelinAdInfo = new BranelinAdInfo(response.getNetworkType(), placementId, response.getAdUnitId());
        queue = Networking.getRequestQueue(ApplicationContextHolder.get());
        // Called last so every field the request callbacks read is already set.
        questImage();
    }

    private void questImage() {
        List<String> indexDiff = new ArrayList<>();  //每次在imgUrl中按顺序加载一张图片
        // Comma-separated URLs already used for this placement; an empty value means none yet.
        String indexs = JDAdMasterManager.getStringFromSharedPreferences("imageInteract_" + placementId, "");
        List<String> diffData = new ArrayList<>();
        if (!indexs.isEmpty()) {
            diffData = new ArrayList<>(Arrays.asList(indexs.split(",")));
        }
        // Keeps list order, so the first unused URL wins; e.g. URLs [a,b,c] with stored "a" give
        // [b,c] and b is requested.
        for (String one : imgUrl) {
            if (!diffData.contains(one)) {
                indexDiff.add(one);
            }
        }
        // Once every URL has been used, the whole list is a candidate again.
        if (indexDiff.isEmpty()) {
            indexDiff.addAll(imgUrl);
        }
        //指定创建一个ImageRequest
        ImageRequest imageRequest = new ImageRequest(indexDiff.get(0), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                //成功回调
                imageView = new ImageView(ApplicationContextHolder.get());
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageInteractAdListener != null)
                            imageInteractAdListener.imageInteractDidTap(imageView, size, adResponse.getGameEntry(), branelinAdInfo);

                        LManager.LansaNiaClickAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse.getGameEntry(), adResponse);
                        JDInteractManager.webViewActivity(adResponse, isExternalWeb);
                    }
                });
                if (imageInteractAdListener != null)
                    imageInteractAdListener.imageInteractDidLoad(imageView, size, adResponse.getGameEntry(), branelinAdInfo);

                // Records which URL was actually shown before success is reported.
                adResponse.setPictureUrl(indexDiff.get(0));
                LManager.LansaniaSuccLoadAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an HTTP response, such as on a timeout, the code stays -1 and the
                // message stays fixed; otherwise the status code and the body decoded with the
                // platform charset are used.
                int responseCode = -1;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    responseCode = networkResponse.statusCode;
                }
                String errorMsg = "netWork error";
                if (networkResponse != null) {
                    errorMsg = new String(networkResponse.data);
                }
                //失败回调
                if (imageInteractAdListener != null)
                    imageInteractAdListener.imageInteractDidLoadFailedForEntry(adResponse.getGameEntry(), size, responseCode, errorMsg);
                LManager.interactFailLoadAd(adResponse, errorMsg);
                LManager.interactAdapterError(adResponse, errorMsg, responseCode);

            }
        });
        // The request runs asynchronously, so the code below runs before either callback.
        queue.add(imageRequest);
        // A random UUID with its dashes removed, 32 hex characters.
        String impressionId = UUID.randomUUID().toString().replaceAll("-", "");
        LManager.LansaniaStartLoadAd(adResponse.getAdType(), adResponse.getAdUnitId(), impressionId, adResponse);
        // When the stored list is as long as the URL list, it is cleared before the new pick is
        // added, restarting the rotation; e.g. with 3 URLs and stored a,b,c the pick is a and the
        // stored value becomes just "a".
        if (diffData.size() >= imgUrl.size()) {
            diffData.clear();
        }
        // The URL counts as used as soon as it is requested, whatever the load result.
        diffData.add(indexDiff.get(0));
        String str = diffData.toString();
        // List.toString gives "[a, b]"; dropping the brackets and all whitespace yields "a,b", the
        // form that split(",") reads back.
        str = str.substring(1, str.length() - 1).replaceAll("\\s", "");
        JDAdMasterManager.saveToSharedPreferences("imageInteract_" + placementId, str);
    }
}
