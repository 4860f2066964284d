/*
 * An Activity that shows an interactive ad's web page from an AdResponse passed in the intent. A
 * missing URL fails at once. With isExternalWeb set, the URL opens in the device's browser and the
 * Activity closes. Otherwise it reuses the WebView the preload manager holds for the URL, or
 * creates one, moves it into its own layout, and registers a page-script listener and a load
 * listener. Both listeners are registered with the manager and the WebView wrapper, and onDestroy
 * removes them, detaches the WebView and drops the manager's entry for the URL.
 */
package com.lansania.interact;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.branelin.BranelinAdInfo;
import com.branelin.interact.BraneLinInteractAdListener;
import com.galvono.LManager;
import com.lansania.network.AdResponse;

/**
 * The interactive ad's web page: shows the preloaded WebView for the ad's URL (or loads it now),
 * closes or reloads when the page's script asks, and reports each step to the event log and to
 * the game's interact listener. An external page opens in the browser instead.
 */
public class JDInteractWebView extends Activity {
    /**
     * Prefix for this class's lines written through LManager.elog.
     */
    private static final String TAG = "JDInteractWebView--";

    private AdResponse adResponse;
    /**
     * The game entry passed to every listener call: the intent's value, or the response's own game
     * entry when the intent has none.
     */
    private String entrance;
    private JDPreloadWebView jdPreloadWebView;
    private JSCallAndroid.JSCallBackListener jsCallBackListener;
    private JDPreLoadWebViewManager.LoadWebViewListener loadWebViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        adResponse = (AdResponse) intent.getSerializableExtra("adResponse");
        entrance = intent.getStringExtra("entrance");
        boolean isExternalWeb = intent.getBooleanExtra("isExternalWeb", false);
        // A null response, a null URL and an empty URL all count as a failure to show. The event
        // log is skipped only when there is no response to report.
        if (adResponse == null || adResponse.getUrl() == null || adResponse.getUrl().length() == 0) {
            LManager.elog(TAG + "no url to show");
            if (adResponse != null) {
                LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "FailShowInteractAd");
            }
            notifyListener("interactAdDidFailToShow");
            // finish() plus return leave before jdPreloadWebView is set, so onDestroy finds it
            // null and reports nothing more. The external-browser path below ends the same way.
            finish();
            return;
        }
        if (entrance == null) {
            entrance = adResponse.getGameEntry();
        }
        String url = adResponse.getUrl();
        // Sent before the external-browser branch too, so every path that has a URL begins with
        // this callback.
        notifyListener("interactAdStartLoading");

        if (isExternalWeb) {
            try {
                // An exception here, such as no app being able to handle the URL, is reported as a
                // failure to show.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "ShowInteractAd");
                notifyListener("interactAdDidShow");
            } catch (Exception e) {
                LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "FailShowInteractAd");
                notifyListener("interactAdDidFailToShow");
            }
            finish();
            return;
        }

        JDPreLoadWebViewManager manager = JDPreLoadWebViewManager.getInstance();
        // The WebView is looked up by URL. If none is held, preload(url) is asked for one and the
        // lookup is repeated.
        jdPreloadWebView = manager.getJDPreloadWebView(url);
        if (jdPreloadWebView == null) {
            manager.preload(url);
            jdPreloadWebView = manager.getJDPreloadWebView(url);
        }
        // Falls back to a new WebView when the manager still has none or its wrapper holds no
        // WebView. The MutableContextWrapper allows the base context to be changed later.
        if (jdPreloadWebView == null || jdPreloadWebView.getmWebView() == null) {
            jdPreloadWebView = new JDPreloadWebView();
            jdPreloadWebView.createWebView(url, new MutableContextWrapper(this));
        }
        WebView webView = jdPreloadWebView.getmWebView();
        // Points the WebView's context wrapper at this Activity, so a WebView created before this
        // screen existed uses it as its base context.
        if (webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(this);
        }
        // A View can have only one parent, so addView below would throw IllegalStateException if
        // the WebView were still attached elsewhere.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        jsCallBackListener = new JSCallAndroid.JSCallBackListener() {
            @Override
            public void onClose() {
                // A close request from the page ends the Activity; onDestroy then does the cleanup
                // and sends the close callback.
                finish();
            }

            @Override
            public void onReload() {
                LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "ReloadInteractAd");
                notifyListener("interactAdReload");
                // Reads the WebView through the wrapper when the reload is requested, rather than
                // using a view captured earlier.
                jdPreloadWebView.getmWebView().reload();
            }
        };
        // Registered with both the manager and the wrapper, and onDestroy removes it from both.
        manager.addJSCallBackList(jsCallBackListener);
        jdPreloadWebView.setmJsCallBackListener(jsCallBackListener);

        loadWebViewListener = new JDPreLoadWebViewManager.LoadWebViewListener() {
            @Override
            public void onShowRetry() {
            }

            @Override
            public void failed(WebViewEvent webViewEvent) {
                LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "FailLoadInteractAd");
                // A failed page load is reported to the game as a failure to show, while the
                // Activity stays open.
                notifyListener("interactAdDidFailToShow");
            }

            @Override
            public void onPageFinished(WebViewEvent webViewEvent) {
                LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "SuccLoadInteractAd");
                notifyListener("interactAdDidShow");
            }

            @Override
            public void navigation(WebViewEvent webViewEvent) {
                LManager.interactAdWebViewSendEvent(adResponse, webViewEvent, "InteractNavigation");
            }
        };
        manager.addLoadWebViewList(loadWebViewListener);
        jdPreloadWebView.setmLoadWebViewListener(loadWebViewListener);

        // Uses the wrapper's own event data, whereas the other show and close reports send a fresh
        // WebViewEvent.
        LManager.interactAdWebViewSendEvent(adResponse, jdPreloadWebView.getmWebViewEvent(), "ShowInteractAd");
        notifyListener("interactAdDidAppear");
        // When the wrapper already reports LOAD_SUCCESS, the page finished loading before this
        // load listener was attached, so didShow is sent here.
        if (jdPreloadWebView.getLoadStatus() == JDPreloadWebView.LOAD_SUCCESS) {
            notifyListener("interactAdDidShow");
        }
    }

    /**
     * Tells the game's interact listener, if one is set, by the callback's name.
     */
    private void notifyListener(String callback) {
        // The listener is read from the interact manager on every call, so one set or cleared
        // later is honoured; with none set, nothing is sent.
        BraneLinInteractAdListener listener = JDInteractManager.getInstance().getmListener();
        if (listener == null) {
            return;
        }
        BranelinAdInfo adInfo = LManager.getAdInfo(adResponse);
        // A name matching no case falls to default and is dropped without any report.
        switch (callback) {
            case "interactAdStartLoading":
                listener.interactAdStartLoading(entrance, adInfo);
                break;
            case "interactAdDidAppear":
                listener.interactAdDidAppear(entrance, adInfo);
                break;
            case "interactAdDidShow":
                listener.interactAdDidShow(entrance, adInfo);
                break;
            case "interactAdDidFailToShow":
                listener.interactAdDidFailToShow(entrance, adInfo);
                break;
            case "interactAdReload":
                listener.interactAdReload(entrance, adInfo);
                break;
            case "interactAdDidClose":
                listener.interactAdDidClose(entrance, adInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Null only on the early-exit paths, which have already reported their outcome, so only a
        // page that was shown reports the close.
        if (jdPreloadWebView != null) {
            JDPreLoadWebViewManager manager = JDPreLoadWebViewManager.getInstance();
            manager.removeJSCallBack(jsCallBackListener);
            manager.removeLoadWebViewListener(loadWebViewListener);
            // Clears the wrapper's links to this Activity's listeners, so later events from the
            // WebView no longer reach a destroyed screen.
            jdPreloadWebView.setmJsCallBackListener(null);
            jdPreloadWebView.setmLoadWebViewListener(null);
            WebView webView = jdPreloadWebView.getmWebView();
            // Detaches the WebView so it is not left inside this Activity's view tree.
            if (webView != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // The manager's entry for this URL is dropped, so showing the same URL again has to
            // preload or create a WebView anew.
            manager.removeWebViewMapForUrl(adResponse.getUrl());
            LManager.interactAdWebViewSendEvent(adResponse, new WebViewEvent(), "CloseInteractAd");
            notifyListener("interactAdDidClose");
        }
        super.onDestroy();
    }
}
