/*
 * Bridge exposed to page JavaScript: onClose and onReload are called from script on a WebView
 * background thread, re-posted to the main thread through ThreadUtil and forwarded to the
 * listener; the passed argument is ignored.
 */
package com.lansania.interact;

import android.webkit.JavascriptInterface;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * HTML界面调用android接口
 */
public class JSCallAndroid
{
   private JSCallBackListener listener;

   public JSCallAndroid(JSCallBackListener listener) {
      this.listener = listener;
   }

   @JavascriptInterface
   public void onClose(final Object obj) {
      ThreadUtil.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            listener.onClose();
         }
      });

   }
   @JavascriptInterface
   public void onReload(final Object obj) {
      ThreadUtil.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            listener.onReload();
         }
      });

   }

   public interface JSCallBackListener {
      void onClose();
      void onReload();
   }
}
