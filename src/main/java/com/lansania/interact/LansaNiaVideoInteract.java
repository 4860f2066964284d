/*
 * Full-screen activity that plays one video ad and then sends the user to a web page. onCreate
 * reads the AdResponse and the isExternalWeb flag from the intent and picks the next unplayed
 * video URL for the placement, rotating through a comma-joined history in shared preferences under
 * videoInteract_ plus the placement id. It starts playback, then builds the landing URL with puid,
 * entrance and the shared InteractAdAppLink parameters and preloads that page. Finishing the video
 * or tapping it opens the page and closes the activity, a play error closes it without the page,
 * and the back key is ignored.
 */
package com.lansania.interact;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.lansania.ads.R;
import com.lansania.common.util.PreloadManager;
import com.lansania.common.util.Utils;
import com.lansania.network.AdResponse;
import com.galvono.JDAdMasterManager;
import com.galvono.LManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.BranelinAdInfo;
import com.branelin.interact.BraneLinVideoInteractListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.player.VideoView;

//视频互动广告展示
public class LansaNiaVideoInteract extends Activity implements View.OnClickListener {
    private List<String> videoUrls = new ArrayList<>();
    private String placementId;
    private VideoView videoView;
    private VideoView.OnStateChangeListener onStateChangeListener;
    /**
     * Created while the activity is constructed on the main thread, so it posts the progress loop
     * to the main looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable; //更新进度回调
    private BraneLinVideoInteractListener listener;
    private AdResponse adResponse;
    private BranelinAdInfo adInfo;
    private int stopPosition;
    private final String TAG = "LansaNiaVideoInteract--";
    private boolean isExternalWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video_interact);
        // Taken from the shared JDInteractManager rather than the intent; it may be null, and
        // every call on it is guarded.
        listener = JDInteractManager.getInstance().getVideoInteractListener();
        // The intent must carry the serialized AdResponse under "adResponse"; all of onCreate
        // reads from it.
        adResponse = (AdResponse) getIntent().getSerializableExtra("adResponse");
        isExternalWeb = getIntent().getBooleanExtra("isExternalWeb", false);
        videoUrls = adResponse.getVideo_urls();
        placementId = adResponse.getCustomEventClassName();
        videoView = findViewById(R.id.videoView);
        ProgressBar loadingBar = findViewById(R.id.loading_bar);
        ProgressBar horizontalBar = findViewById(R.id.horizontal_bar);
        // Taps on the video go to onClick below.
        videoView.setOnClickListener(this);
        //每次按视频列表加载一个视频
        List<String> indexDiff = new ArrayList<>();
        String indexs = JDAdMasterManager.getStringFromSharedPreferences("videoInteract_" + placementId, "");
        List<String> diffData = new ArrayList<>();
        if (!indexs.isEmpty()) {
            diffData = new ArrayList<>(Arrays.asList(indexs.split(",")));
        }
        // Same rotation as the image ad: unused URLs in list order, or the whole list once all
        // have been used.
        for (String one : videoUrls) {
            if (!diffData.contains(one)) {
                indexDiff.add(one);
            }
        }
        if (indexDiff.isEmpty()) {
            indexDiff.addAll(videoUrls);
        }

        // Stores the chosen URL on the response before playback so later reports carry it.
        adResponse.setVideoUrl(indexDiff.get(0));
        // Plays the address that PreloadManager returns for the chosen source rather than the
        // source itself.
        videoView.setUrl(PreloadManager.getInstance(ApplicationContextHolder.get()).getPlayUrl(indexDiff.get(0)));
        videoView.start();

        onStateChangeListener = new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                LManager.ilog(TAG + "videoView playState:" + playState);
                // State 2 is treated as the video appearing, 5 as playback completed and -1 as a
                // play error; any other state is only logged.
                switch (playState) {
                    case 2:
                        loadingBar.setVisibility(View.INVISIBLE);
                        // Duration is in milliseconds, so progress values are milliseconds too.
                        horizontalBar.setMax((int) videoView.getDuration());

                        //视频显示出来了
                        LManager.LansaniaSuccLoadAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse);
                        LManager.LansaniaStartPlayAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse.getGameEntry(), adResponse);
                        break;
                    case 5:
                        LManager.ilog("LansaNiaVideoInteract video play finish");
                        LManager.LansaNiaFinishPlayAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse.getGameEntry(), adResponse);

                        if (listener != null)
                            listener.videoInteractAdDidEndPlayingVideo(adResponse.getGameEntry(), adInfo);

                        goWebView();
                        break;
                    case -1:
                        LManager.interactAdapterError(adResponse, "videoView play error", -1);
                        LManager.interactFailLoadAd(adResponse, "videoView play error");
                        loadingBar.setVisibility(View.VISIBLE);
                        ToastUtil.center("video source error", LansaNiaVideoInteract.this);
                        // finish only schedules teardown, so the listener call below still runs.
                        finish();

                        if (listener != null)
                            listener.videoInteractDidPlayError(adResponse.getGameEntry(), adInfo);
                        break;
                }
                //预加载下一个视频
                if (indexDiff.size() > 1)
                    PreloadManager.getInstance(ApplicationContextHolder.get())
                            .addPreloadTask(indexDiff.get(1), JDAdMasterManager.interactVideoPosition);
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                LManager.ilog(TAG + "videoView playerState:" + playerState);
            }
        };
        videoView.addOnStateChangeListener(onStateChangeListener);

        //进度条更新
        runnable = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying())
                    horizontalBar.setProgress((int) videoView.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(runnable, 0);
        adInfo = new BranelinAdInfo(adResponse.getNetworkType(), adResponse.getCustomEventClassName(), adResponse.getAdUnitId());
        if (listener != null)
            listener.videoInteractAdDidStartPlayingVideo(adResponse.getGameEntry(), adInfo);

        //提前预加载网页
        LManager.ilog(TAG + " preload interactWebView begin");
        // If either puid or entrance is missing or blank in the URL, both are appended; otherwise
        // the existing values are replaced in place, e.g. ?puid=old&entrance=e1 becomes
        // ?puid=<device puid>&entrance=<game entry>.
        String interactUrl = adResponse.getUrl();
        Map<String, Object> preLoadParamMap = new HashMap<>();
        preLoadParamMap.put("puid", Puid.getPuid(this));
        preLoadParamMap.put("entrance", adResponse.getGameEntry());
        Uri uri = Uri.parse(interactUrl);
        String puid = uri.getQueryParameter("puid");
        String entrance = uri.getQueryParameter("entrance");
        if (StringUtil.isBlank(puid) || StringUtil.isBlank(entrance)) {
            try {
                // If appending throws, the exception is printed and the URL is kept as it was.
                interactUrl = Utils.appendParamMapToUrl(interactUrl, preLoadParamMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            interactUrl = changeParamForKey(interactUrl, "puid",
                    Puid.getPuid(this));
            interactUrl = changeParamForKey(interactUrl, "entrance", adResponse.getGameEntry());
        }

        try {
            // Adds the shared parameters; if this throws, the URL from the step above is kept.
            interactUrl =  Utils.appendParamMapToUrl(interactUrl, InteractAdAppLink.getInstance().getMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored back on the response so webViewActivity later opens the same URL that was
        // preloaded.
        adResponse.setUrl(interactUrl);
        JDPreLoadWebViewManager.getInstance().preload(interactUrl);
        // Looked up by the exact same URL string; null means no preloaded view, and then no load
        // listener is attached.
        jdPreloadWebView = JDPreLoadWebViewManager.getInstance().getJDPreloadWebView(interactUrl);

        //预加载网页加载监听
        LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "StartLoadInteractAd");
        if (jdPreloadWebView != null) {
            // Each page callback is forwarded as a report with its WebViewEvent and its own event
            // name; onShowRetry does nothing.
            loadWebViewListener = new JDPreLoadWebViewManager.LoadWebViewListener() {
                @Override
                public void onPageFinished(WebViewEvent webViewEvent) {
                    LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "SuccLoadInteractAd");
                    LManager.ilog(TAG + " jdPreloadWebView onPageFinished");
                }

                @Override
                public void failed(WebViewEvent webViewEvent) {
                    LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "FailLoadInteractAd");
                }

                @Override
                public void navigation(WebViewEvent webViewEvent) {
                    LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "InteractNavigation");
                }

                @Override
                public void onShowRetry() {

                }
            };
            jdPreloadWebView.setmLoadWebViewListener(loadWebViewListener);
        }
        String impressionId = UUID.randomUUID().toString().replace("-", "");
        LManager.LansaniaStartLoadAd(adResponse.getAdType(), adResponse.getAdUnitId(), impressionId, adResponse);
        //存储已加载的视频记录
        if (diffData.size() >= videoUrls.size()) {
            diffData.clear();
        }
        diffData.add(indexDiff.get(0));
        String str = diffData.toString();
        str = str.substring(1, str.length() - 1).replaceAll("\\s", "");
        JDAdMasterManager.saveToSharedPreferences("videoInteract_" + placementId, str);
    }

    /**
     * Replaces each key=value run, where the value extends to the next & or the end, with the key
     * and the URI-encoded value; e.g. src a?puid=1&x=2, key puid, value "a b" gives
     * a?puid=a%20b&x=2. A null or empty src or key returns src unchanged.
     */
    private String changeParamForKey(String src, String key, String value) {
        String descStr = src;
        if (!StringUtil.isNullOrEmpty(src) && !StringUtil.isNullOrEmpty(key)) {
            String enValue = Uri.encode(value);
            String regex = "";
            regex = "(" + key + "=[^&]*)";
            descStr = descStr.replaceAll(regex, key + "=" + enValue);
        }
        return descStr;
    }


    //跳转网页
    private void goWebView() {
        // Detaches this activity's listener before leaving so the preloaded view no longer reports
        // into it.
        if (jdPreloadWebView != null)
            jdPreloadWebView.setmLoadWebViewListener(null);
        JDInteractManager.webViewActivity(adResponse, isExternalWeb);
        // Finishes after the page is launched, so the page replaces this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the video view registers this activity as its click listener.
        if (v.getId() == R.id.videoView) {
            LManager.ilog("LansaNiaVideoInteract videoView is onClick");
            LManager.LansaNiaClickAd(adResponse.getAdType(), adResponse.getAdUnitId(), adResponse.getGameEntry(), adResponse);
            if (listener != null)
                listener.videoInteractDidTap(adResponse.getGameEntry(), adInfo);
            goWebView();
        }
    }

    /**
     * Not calling super keeps the ad on screen; it is left only by a tap, the end of playback or a
     * play error.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop so the handler no longer holds the activity.
        handler.removeCallbacks(runnable);
        if (onStateChangeListener != null)
            videoView.removeOnStateChangeListener(onStateChangeListener);
        videoView.release();
        // Also removes the listener through the manager, since goWebView may not have run before
        // destruction.
        if (jdPreloadWebView != null)
            JDPreLoadWebViewManager.getInstance().removeLoadWebViewListener(loadWebViewListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the activity is not in the foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback when the activity returns to the foreground.
        videoView.resume();
    }

    /**
     * Set in onCreate only when a preloaded view exists; otherwise it stays null.
     */
    private JDPreLoadWebViewManager.LoadWebViewListener loadWebViewListener = null;
    private JDPreloadWebView jdPreloadWebView;
}
