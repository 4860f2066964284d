/*
 * Preloads a URL in an off-screen WebView and reports success, failure, retry prompts and later
 * navigations to a listener registered with JDPreLoadWebViewManager. createWebView builds the
 * WebView, a main-looper Handler that acts as the timeout and completion state machine, and a
 * WebViewClient whose callbacks record redirects, timings and errors into one shared WebViewEvent
 * and schedule Handler messages. The initial load ends with a delayed LOAD_ALL_PAGE_SUCCESS or
 * CHECK_PAGE_LOAD_SUCCESS message, or with a timeout or an HTTP/SSL error on a recorded redirect
 * URL. Listeners are called only while the manager still holds them. resetPageLoadTimer does
 * nothing until createWebView has created the Handler.
 */
package com.lansania.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvono.LManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class JDPreloadWebView
{
   /**
    * Public states held in loadStatus; the field starts at 0, which equals INIT.
    */
   public static final int INIT = 0;
   public static final int LOADING = 1;
   public static final int LOAD_SUCCESS = 2;
   public static final int LOAD_FAILED = 3;
   private final String TAG = "JDPreloadWebView--";

   private WebView mWebView;
   private Handler mHandler;

   /**
    * Handler message codes; they must stay distinct because removeMessages filters pending
    * messages by this value.
    */
   private static final int LOAD_ALL_PAGE_SUCCESS = 1;
   private static final int LOAD_ALL_PAGE_OVER_TIME_40 = 2;
   private static final int LOAD_SIGN_PAGE_OVER_TIME = 3;
   private static final int CHECK_PAGE_LOAD_SUCCESS = 4;
   private static final int LOAD_ALL_PAGE_FAILED = 5;
   private static final int LOAD_ALL_PAGE_OVER_TIME_20 = 6;

   private JSCallAndroid.JSCallBackListener mJsCallBackListener;
   private JDPreLoadWebViewManager.LoadWebViewListener mLoadWebViewListener;
   /**
    * Once true, further page loads count as in-page navigation instead of part of the initial
    * load, and most error callbacks are ignored.
    */
   private boolean isAllPageLoadSuccess;

   /**
    * starLoadTime is reset for every page in onPageStarted, while originStarLoad is set once in
    * createWebView, so navDuration measures from the very first load.
    */
   private long starLoadTime;
   private long originStarLoad = 0l;
   private String originLoadTime;
   private String loadingTime;
   private int httpCode;
   private String errorMsg;

   private String inWebUrl;//当前网页内跳转url
   private String finishUrl;//最终加载完成的url
   private String navSession;

   /**
    * mRedirectUrls holds URLs intercepted in shouldOverrideUrlLoading during the initial load;
    * mServerRedirectUrls holds those the request marks as redirects. A URL is removed from both
    * when its page finishes.
    */
   private final List<String> mRedirectUrls = new ArrayList<>();
   private final List<String> mServerRedirectUrls = new ArrayList<>();

   /**
    * Set to LOADING in createWebView and then to LOAD_SUCCESS or LOAD_FAILED by the Handler; after
    * LOAD_FAILED every client callback returns early.
    */
   private int loadStatus = 0;
   /**
    * Set when a redirect is intercepted during the initial load and cleared by the next
    * onPageFinished.
    */
   private boolean isRedirect;

   private WebViewEvent mWebViewEvent = new WebViewEvent();

   /**
    * Elapsed times come from the two start stamps: with originStarLoad 500, starLoadTime 1000 and
    * now 1800, loadingTime is "800" and navDuration "1300".
    */
   private void updateWebViewEvent(String url) {
      long endTime = System.currentTimeMillis();
      loadingTime = String.valueOf(endTime - starLoadTime);
      originLoadTime = String.valueOf(endTime - originStarLoad);
      mWebViewEvent.setNavigationURL(url);
      mWebViewEvent.setNavDuration(originLoadTime);
      mWebViewEvent.setHttpCode(String.valueOf(httpCode));
      mWebViewEvent.setLoadingTime(loadingTime);
      mWebViewEvent.setErrorMsg(errorMsg);
      mWebViewEvent.setFinishUrl(finishUrl);
   }

   @SuppressLint("SetJavaScriptEnabled")
   private void webViewCreate(WebView webView, Context context) {
      webView.canGoBack();
      webView.canGoForward();
      WebSettings webSettings = webView.getSettings();
      context.getFilesDir().getAbsolutePath();
      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptEnabled(true);//支持js
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setDatabaseEnabled(true);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      // The bridge is exposed to page script as window.customer; its calls are forwarded only
      // while the manager still holds mJsCallBackListener.
      webView.addJavascriptInterface(new JSCallAndroid(new JSCallAndroid.JSCallBackListener() {
         @Override
         public void onClose() {
            LManager.ilog(TAG + "js调android方法onClose");
            if (JDPreLoadWebViewManager.getInstance().hasJSCallBackListener(mJsCallBackListener)) {
               if (mJsCallBackListener != null) {
                  mJsCallBackListener.onClose();
               }
            }
         }

         @Override
         public void onReload() {
            LManager.ilog(TAG + "js调android方法onReload");
            if (JDPreLoadWebViewManager.getInstance().hasJSCallBackListener(mJsCallBackListener)) {
               if (mJsCallBackListener != null) {
                  mJsCallBackListener.onReload();
               }
            }
         }
      }), "customer");

   }


   /**
    * Three names are ignored; any other name is run as window.<name>() with no result callback,
    * and nothing happens before a WebView exists.
    */
   public void callJsMethod(String methodName) {
      if ("loadStart".equals(methodName) || "loadDone".equals(methodName) || "reset".equals(methodName)) {
         return;
      }
      if (mWebView != null) {
         LManager.ilog(TAG + "调用js方法:" + methodName);
         mWebView.evaluateJavascript("javascript:window." + methodName + "()", null);
      }
   }

   public WebView createWebView(final String webUrl, Context context) {
      LManager.ilog(TAG + "开始加载" + webUrl);
      // A random UUID with its hyphens stripped, giving 32 hex characters per preload.
      navSession  =  UUID.randomUUID().toString().replace("-", "");
      mWebViewEvent.setNavSession(navSession);
      mWebViewEvent.setUrl(webUrl);
      mWebView = new WebView(context);
      webViewCreate(mWebView, context);
      // Running on the main looper puts timeouts on the same thread as the WebView callbacks, so
      // the shared fields are touched from one thread.
      mHandler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
               // The 20 s message only offers a retry; loading goes on and the 40 s timeout stays
               // pending.
               case LOAD_ALL_PAGE_OVER_TIME_20: {
                  LManager.ilog(TAG + "总页面超时20s");
                  if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                     if (mLoadWebViewListener != null) {
                        LManager.ilog(TAG + "准备展示20s重试按钮");
                        mLoadWebViewListener.onShowRetry();
                     }
                  }
                  break;
               }
               case CHECK_PAGE_LOAD_SUCCESS:
               case LOAD_ALL_PAGE_SUCCESS: {
                  LManager.ilog(TAG + "实际页面资源加载结束");
                  // Clearing every pending message stops any timeout from firing after success is
                  // declared.
                  mHandler.removeCallbacksAndMessages(null);
                  isAllPageLoadSuccess = true;
                  loadStatus = LOAD_SUCCESS;
                  // Overwrites the per-page loading time with the total time since the first load
                  // started.
                  mWebViewEvent.setLoadingTime(String.valueOf(System.currentTimeMillis() - originStarLoad));
                  if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                     if (mLoadWebViewListener != null) {
                        //回调已加载完成
                        mLoadWebViewListener.onPageFinished(mWebViewEvent);
                        LManager.ilog(TAG + "回调加载完成");

                     }
                  }

                  break;
               }
               // Falls through into the failure branch; neither inner branch matches this code, so
               // "http error" remains the error message.
               case LOAD_ALL_PAGE_FAILED:
                  mWebViewEvent.setErrorMsg("http error");
                  LManager.ilog(TAG + "发生http错误，页面加载失败");
               case LOAD_SIGN_PAGE_OVER_TIME:
               case LOAD_ALL_PAGE_OVER_TIME_40: {
                  if (msg.what == LOAD_ALL_PAGE_OVER_TIME_40) {
                     LManager.ilog(TAG + "总超时40s");
                     mWebViewEvent.setNavDuration("40000");
                     mWebViewEvent.setErrorMsg("all page over time 40s");
                  } else if (msg.what == LOAD_SIGN_PAGE_OVER_TIME) {
                     LManager.ilog(TAG + "单页面超时20s");
                     mWebViewEvent.setErrorMsg("single page over time 20s");
                  }
                  mHandler.removeCallbacksAndMessages(null);
                  // The manager entry is removed by the original URL, not by any redirect target.
                  JDPreLoadWebViewManager.getInstance().removeWebViewMapForUrl(webUrl);
                  loadStatus = LOAD_FAILED;
                  if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                     if (mLoadWebViewListener != null) {
                        LManager.ilog(TAG + "回调加载失败");
                        mLoadWebViewListener.failed(mWebViewEvent);
                     }
                  }
                  // Stops further loading; later callbacks see LOAD_FAILED and return at once.
                  mWebView.stopLoading();
                  break;
               }
            }
         }
      };
      mWebView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageCommitVisible(WebView view, String url) {
            // Content became visible, so a success check is scheduled: 10 s after a server
            // redirect, otherwise 4 s. A new page start or an intercepted redirect cancels it.
            if (isAllPageLoadSuccess) return;
            if (loadStatus == LOAD_FAILED) return;

            LManager.ilog(TAG + "onPageCommitVisible dom加载完成:" + url);
            if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
               if (mLoadWebViewListener != null) {
                  //回调已经返回了数据给客户端，但未完全加载完成
                  LManager.ilog(TAG + "回调onPageCommitVisible dom加载完成:" + url);
                  long endTime = System.currentTimeMillis();
                  // These locals shadow the fields of the same name, which stay unchanged here.
                  String originLoadTime = String.valueOf(endTime - originStarLoad);
                  String loadingTime = String.valueOf(endTime - starLoadTime);
                  mWebViewEvent.setNavDuration(originLoadTime);
                  mWebViewEvent.setLoadingTime(loadingTime);
                  mWebViewEvent.setHttpCode(String.valueOf(httpCode));
                  mHandler.removeMessages(CHECK_PAGE_LOAD_SUCCESS);
                  if (mServerRedirectUrls.contains(url)) {
                     mHandler.sendEmptyMessageDelayed(CHECK_PAGE_LOAD_SUCCESS, 10000);
                  } else {
                     mHandler.sendEmptyMessageDelayed(CHECK_PAGE_LOAD_SUCCESS, 4000);
                  }
               }
            }
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            LManager.ilog(TAG + " onPageFinished:" + url);
            if (loadStatus == LOAD_FAILED) return;

            // The page finished, so its 20 s single-page timeout is cancelled.
            mHandler.removeMessages(LOAD_SIGN_PAGE_OVER_TIME);
            long endTime = System.currentTimeMillis();
            loadingTime = String.valueOf(endTime - starLoadTime);
            originLoadTime = String.valueOf(endTime - originStarLoad);
            mWebViewEvent.setNavigationURL(url);
            mWebViewEvent.setNavDuration(originLoadTime);
            // No real status is available here, so 302 is reported for server-redirect URLs and
            // 200 for the rest.
            if (mServerRedirectUrls.contains(url)) {
               mWebViewEvent.setHttpCode("302");
            } else {
               mWebViewEvent.setHttpCode("200");
            }
            mWebViewEvent.setLoadingTime(loadingTime);
            // During the initial load a finished redirect target is reported as a REDIRECTION
            // navigation before the success decision.
            if (!isAllPageLoadSuccess) {
               if (mRedirectUrls.contains(url)) {
                  mWebViewEvent.setNavigationType(JDPreLoadWebViewManager.NavType.REDIRECTION.toString());
                  if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                     if (mLoadWebViewListener != null) {
                        LManager.ilog(TAG + "重定向地址加载完成：" + url);
                        mLoadWebViewListener.navigation(mWebViewEvent);
                     }
                  }
               }
               mRedirectUrls.remove(url);
               mServerRedirectUrls.remove(url);
               // Without a redirect, success follows in 100 ms. With one, it waits until all
               // recorded redirect targets finish: A redirects to B, so B is recorded; A finishes
               // with B still listed and nothing is scheduled; B finishes, the list is empty and
               // success is scheduled.
               if (!isRedirect) {
                  mHandler.removeMessages(LOAD_ALL_PAGE_SUCCESS);
                  mHandler.sendEmptyMessageDelayed(LOAD_ALL_PAGE_SUCCESS, 100);
               } else {
                  if (mRedirectUrls.size() == 0) {
                     mHandler.removeMessages(LOAD_ALL_PAGE_SUCCESS);
                     mHandler.sendEmptyMessageDelayed(LOAD_ALL_PAGE_SUCCESS, 100);
                  }
                  isRedirect = false;
               }
            } else {
               // After success, each finished page is reported as an INWEB navigation.
               LManager.ilog(TAG + "网页应用内跳转");
               mWebViewEvent.setNavigationType(JDPreLoadWebViewManager.NavType.INWEB.toString());
               if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                  if (mLoadWebViewListener != null) {
                     LManager.ilog(TAG + "网页内地址加载完成：" + url);
                     mLoadWebViewListener.navigation(mWebViewEvent);
                  }
               }
            }
            // finishUrl keeps the last page of the initial load, and inWebUrl the last later
            // navigation.
            if (isAllPageLoadSuccess) {
               inWebUrl = url;
            } else {
               finishUrl = url;
            }
            updateWebViewEvent(url);

         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LManager.ilog(TAG + "onPageStarted 开始加载:" + url);
            // Timing and error fields are reset before the early returns, so later in-page pages
            // get their own timings.
            starLoadTime = System.currentTimeMillis();
            loadingTime = "0";
            errorMsg = null;
            httpCode = 200;
            if (isAllPageLoadSuccess) return;
            if (loadStatus == LOAD_FAILED) return;
            //第一个页面20s超时控制
            mHandler.removeMessages(LOAD_SIGN_PAGE_OVER_TIME);
            mHandler.sendEmptyMessageDelayed(LOAD_SIGN_PAGE_OVER_TIME, 20000);

            isAllPageLoadSuccess = false;
            // A new page started, so any pending success or check message is stale.
            mHandler.removeMessages(LOAD_ALL_PAGE_SUCCESS);
            mHandler.removeMessages(CHECK_PAGE_LOAD_SUCCESS);
         }

         @Override
         public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only errors on recorded redirect URLs count; other resource errors are ignored. The
            // failure message is queued and handled after this callback returns, so the navigation
            // callback below runs first.
            if (isAllPageLoadSuccess) return;

            LManager.ilog(TAG + "加载失败onReceivedHttpError1:" + request.getUrl() + " " + errorResponse.getStatusCode());
            if (mRedirectUrls.contains(request.getUrl().toString())) {
               LManager.ilog(TAG + "加载失败onReceivedHttpError2:" + request.getUrl() + " " + errorResponse.getStatusCode());
               errorMsg = errorResponse.getReasonPhrase();
               httpCode = errorResponse.getStatusCode();
               updateWebViewEvent(request.getUrl().toString());
               mWebViewEvent.setNavigationType(JDPreLoadWebViewManager.NavType.REDIRECTION.toString());
               mHandler.removeMessages(LOAD_ALL_PAGE_FAILED);
               mHandler.sendEmptyMessage(LOAD_ALL_PAGE_FAILED);
               if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                  if (mLoadWebViewListener != null) {
                     LManager.ilog(TAG + "重定向链接加载失败：" + request.getUrl().toString());
                     mLoadWebViewListener.navigation(mWebViewEvent);
                  }
               }
            }

         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (isAllPageLoadSuccess) return;

            // During the initial load the request is always cancelled instead of proceeding;
            // failure is reported only when the current URL is a recorded redirect, with httpCode
            // 500.
            handler.cancel();
            LManager.ilog(TAG + "onReceivedSslError:" + view.getUrl());
            if (mRedirectUrls.contains(view.getUrl())) {
               LManager.ilog(TAG + "onReceivedSslError2:" + view.getUrl());
               errorMsg = error.toString();
               httpCode = 500;
               updateWebViewEvent(view.getUrl());

               mWebViewEvent.setNavigationType(JDPreLoadWebViewManager.NavType.REDIRECTION.toString());
               mHandler.removeMessages(LOAD_ALL_PAGE_FAILED);
               mHandler.sendEmptyMessage(LOAD_ALL_PAGE_FAILED);
               if (JDPreLoadWebViewManager.getInstance().hasLoadWebViewListener(mLoadWebViewListener)) {
                  if (mLoadWebViewListener != null) {
                     LManager.ilog(TAG + "重定向链接加载失败：" + view.getUrl());
                     mLoadWebViewListener.navigation(mWebViewEvent);
                  }
               }
            }
         }

         @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // isRedirect is only available from API 24; on older devices no server redirects are
            // recorded, so the 10 s check and the 302 code never apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { /* N (API 24) or later */
               if (request.isRedirect()) {//302重定向的地址记录
                  mServerRedirectUrls.add(request.getUrl().toString());
               }
            }
            // Delegates to the String overload so both entry points share one path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // After failure, every navigation is blocked.
            if (loadStatus == LOAD_FAILED) {
               return true;
            }

            // An empty URL gets the default handling.
            if (TextUtils.isEmpty(url)) {
               return super.shouldOverrideUrlLoading(view, url);
            }
            // URLs without an http prefix are not loaded, yet true is still returned, so the
            // WebView does not open them either.
            if (url.startsWith("http") || url.startsWith("https")) {
               //客户端重定向处理方法
               if (!isAllPageLoadSuccess) {
                  isRedirect = true;
                  //第一页面加载过程中存在重定向，需要记录重定向地址
                  mRedirectUrls.add(url);
                  mHandler.removeMessages(LOAD_ALL_PAGE_SUCCESS);
                  mHandler.removeMessages(CHECK_PAGE_LOAD_SUCCESS);
               }
               LManager.ilog(TAG + "shouldOverrideUrlLoading重定向地址：" + url);
               // The URL is loaded by hand; returning true below keeps the WebView from loading it
               // a second time.
               mWebView.loadUrl(url);
            }

            return true;
         }
      });
      // Status and timers are set after loadUrl is called.
      mWebView.loadUrl(webUrl);
      loadStatus = LOADING;
      resetPageLoadTimer();
      // Both start stamps get the same value, so the first page's loadingTime and navDuration
      // start out equal.
      originStarLoad = starLoadTime  = System.currentTimeMillis();
      return mWebView;
   }

   /**
    * Restarts the 40 s total timeout, the 20 s single-page timeout and the 20 s retry prompt,
    * dropping any pending ones.
    */
   public void resetPageLoadTimer() {
      LManager.ilog(TAG + "重置页面定时器");
      if (mHandler != null) {

         mHandler.removeMessages(LOAD_ALL_PAGE_OVER_TIME_40);
         mHandler.removeMessages(LOAD_SIGN_PAGE_OVER_TIME);
         mHandler.removeMessages(LOAD_ALL_PAGE_OVER_TIME_20);

         mHandler.sendEmptyMessageDelayed(LOAD_ALL_PAGE_OVER_TIME_40, 40000);
         mHandler.sendEmptyMessageDelayed(LOAD_SIGN_PAGE_OVER_TIME, 20000);
         mHandler.sendEmptyMessageDelayed(LOAD_ALL_PAGE_OVER_TIME_20, 20000);
      }
   }


   /**
    * Registering with the manager is what lets the bridge callbacks reach this listener.
    */
   public void setmJsCallBackListener(JSCallAndroid.JSCallBackListener mJsCallBackListener) {
      this.mJsCallBackListener = mJsCallBackListener;
      JDPreLoadWebViewManager.getInstance().addJSCallBackList(mJsCallBackListener);
   }

   /**
    * The Handler and client report to this listener only while the manager holds it.
    */
   public void setmLoadWebViewListener(JDPreLoadWebViewManager.LoadWebViewListener mLoadWebViewListener) {
      this.mLoadWebViewListener = mLoadWebViewListener;
      JDPreLoadWebViewManager.getInstance().addLoadWebViewList(mLoadWebViewListener);
   }

   public String getFinishUrl() {
      return finishUrl;
   }

   public int getLoadStatus() {
      return loadStatus;
   }

   public JSCallAndroid.JSCallBackListener getmJsCallBackListener() {
      return mJsCallBackListener;
   }

   public JDPreLoadWebViewManager.LoadWebViewListener getmLoadWebViewListener() {
      return mLoadWebViewListener;
   }

   public WebView getmWebView() {
      return mWebView;
   }

   public WebViewEvent getmWebViewEvent() {
      return mWebViewEvent;
   }

   /**
    * Replaces the view used by callJsMethod and by stopLoading on failure; the client and bridge
    * stay on the view they were set on.
    */
   public void setmWebView(WebView mWebView) {
      this.mWebView = mWebView;
   }
}
