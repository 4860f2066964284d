package com.branelin.sdk.purchase.web;

import android.content.Context;
import android.content.Intent;

import com.valderia.core.utils.activity.MyWebViewActivity;

/**
 * The payment module's web page: the SDK's web view screen, opened for payment links and guides.
 */
public class WebViewActivity extends MyWebViewActivity {
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uri", url);
        context.startActivity(intent);
    }
}
