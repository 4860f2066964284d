/*
 * Keeps a registry of URLs to preload in WebViews, a URL-keyed cache of the created
 * JDPreloadWebView objects, and lists of page-load and JavaScript callback listeners. Registering
 * a URL creates nothing until the preload flag is turned on with setPreload(true), which walks the
 * registry and creates one WebView per URL not already cached. URLs registered afterwards wait for
 * the next startPreloadWebViewUrl call. Callers fetch a cached view with getJDPreloadWebView and
 * drop it with removeWebViewMapForUrl. isNeedPreloadUrl matches by prefix and also requires the
 * flag.
 */
package com.lansania.interact;

import android.content.MutableContextWrapper;

import com.IPublic;
import com.galvono.LManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDPreLoadWebViewManager implements IPublic {

    private final String TAG = JDPreLoadWebViewManager.class.getSimpleName();
    private List<LoadWebViewListener> loadWebViewListenersList;
    /**
     * One preloaded WebView per target URL; preload refuses to replace an existing entry.
     */
    private Map<String, JDPreloadWebView> jdPreloadWebViewMap;
    public List<JSCallAndroid.JSCallBackListener> jsCallBackListenerList;
    /**
     * Insertion-ordered and duplicate-free, because addPreloadWebViewUrl rejects repeats.
     */
    private List<String> preloadWebViewUrls;
    /**
     * Gates both the bulk preload and isNeedPreloadUrl; starts false.
     */
    private boolean preload;

    private JDPreLoadWebViewManager() {

        loadWebViewListenersList = new ArrayList<>();
        jdPreloadWebViewMap = new HashMap<>();
        jsCallBackListenerList = new ArrayList<>();
        preloadWebViewUrls = new ArrayList<>();
        preload = false;
    }

    public static JDPreLoadWebViewManager getInstance() {

        return JDPreLoadWebViewManager.Instance.instance;
    }

    /**
     * Returns the URL unchanged; every map access goes through it, so stored keys and lookups
     * always agree.
     */
    private String getTargetUrl(String url) {

        return url;
    }

    public void addPreloadWebViewUrl(String webViewUrl) {

        LManager.ilog(TAG + " addPreloadWebViewUrl:" + webViewUrl);
        // Blank or already-registered URLs are ignored; adding does not load anything by itself.
        if (StringUtil.isBlank(webViewUrl) || preloadWebViewUrls.contains(webViewUrl))
            return;
        preloadWebViewUrls.add(webViewUrl);
    }

    public void preload(String webViewUrl) {

        String targetUrl = getTargetUrl(webViewUrl);

        // Skipping cached URLs lets startPreloadWebViewUrl run repeatedly without creating a
        // second WebView for the same URL.
        if (StringUtil.isBlank(targetUrl) || jdPreloadWebViewMap.containsKey(targetUrl)) {
            return;
        }

        LManager.ilog(TAG + " preload:" + targetUrl);
        JDPreloadWebView jdPreloadWebView = new JDPreloadWebView();
        // MutableContextWrapper lets the WebView's base context be swapped later through
        // setBaseContext while it starts on the application context.
        jdPreloadWebView.createWebView(targetUrl, new MutableContextWrapper(ApplicationContextHolder.get()));
        jdPreloadWebViewMap.put(targetUrl, jdPreloadWebView);
    }

    public JDPreloadWebView getJDPreloadWebView(String webViewUrl) {

        String targetUrl = getTargetUrl(webViewUrl);
        if (StringUtil.isBlank(targetUrl)) {
            return null;
        }
        return jdPreloadWebViewMap.get(targetUrl);
    }

    public void removePreloadWebViewUrl(String webViewUrl) {

        if (StringUtil.isBlank(webViewUrl) || !preloadWebViewUrls.contains(webViewUrl)) return;

        // Only unregisters the URL; a WebView already preloaded for it stays cached until
        // removeWebViewMapForUrl.
        preloadWebViewUrls.remove(webViewUrl);
    }

    public boolean isNeedPreloadUrl(String url){

        boolean isIncludeUrl = false;

        for (String webViewUrl : preloadWebViewUrls) {

            if (url.startsWith(webViewUrl)) {
                isIncludeUrl = true;
            }
        }

        // A matching URL still yields false while preloading is off.
        return isIncludeUrl && preload;
    }

    public void removeWebViewMapForUrl(String webViewUrl) {
        String targetUrl = getTargetUrl(webViewUrl);
        if (StringUtil.isBlank(targetUrl)) return;

        jdPreloadWebViewMap.remove(targetUrl);
    }

    /**
     * Turning the flag on preloads every registered URL at once; turning it off discards nothing
     * already cached.
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
        startPreloadWebViewUrl();
    }

    public void startPreloadWebViewUrl(){

        if (preload) {

            LManager.ilog(TAG + "preloadWebViewUrls is size:" + preloadWebViewUrls.size());
            int index = 0;
            for (String webUrl: preloadWebViewUrls) {
                // One-based counter used only in the log line.
                index ++;
                LManager.ilog(TAG + String.format("预加载第%d条广告%s", index, webUrl));
                preload(webUrl);
            }
        }
    }

    public void addLoadWebViewList(LoadWebViewListener loadWebViewListener) {

        if (null != loadWebViewListenersList) {
            loadWebViewListenersList.add(loadWebViewListener);
        }
    }

    public void removeLoadWebViewListener(LoadWebViewListener loadWebViewListener) {
        if (null != loadWebViewListenersList) {
            loadWebViewListenersList.remove(loadWebViewListener);
        }
    }

    public void addJSCallBackList(JSCallAndroid.JSCallBackListener JSCallBackListener) {

        if (null != JSCallBackListener) {
            jsCallBackListenerList.add(JSCallBackListener);
        }
    }

    public void removeJSCallBack(JSCallAndroid.JSCallBackListener JSCallBackListener) {
        if (null != JSCallBackListener) {
            jsCallBackListenerList.remove(JSCallBackListener);
        }
    }

    public boolean hasLoadWebViewListener(LoadWebViewListener loadWebViewListener) {
        return this.loadWebViewListenersList.contains(loadWebViewListener);
    }

    public boolean hasJSCallBackListener(JSCallAndroid.JSCallBackListener JSCallBackListener) {
        return this.jsCallBackListenerList.contains(JSCallBackListener);
    }

    /**
     * toString returns the lowercase label instead of the constant name, e.g. INWEB gives
     * "in-web".
     */
    public enum NavType {
        //来源
        ORIGIN("origin"),

        //重定向
        REDIRECTION("redirection"),

        //应用内跳转
        INWEB("in-web");

        private String type;
        NavType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /**
     * Callbacks a page-loading screen can register through addLoadWebViewList to hear about
     * retries, failures, finished loads and navigations.
     */
    public interface LoadWebViewListener {

        void onShowRetry();

        void failed(WebViewEvent repeat);

        void onPageFinished(WebViewEvent webViewEvent);

        void navigation(WebViewEvent webViewEvent);
    }

    private static class Instance {
        private static JDPreLoadWebViewManager instance = new JDPreLoadWebViewManager();
    }
}
