/*
 * Opens a page in an in-app WebView with a close button and an optional title bar. The static
 * starters put the URL and title settings into intent extras. onCreate inflates the layout,
 * initView wires the WebView and the bar from those extras, and then the URL loads. Whether the
 * "title" extra is present, not its content, decides if the bar shows. Back walks the page history
 * before closing, and onDestroy releases the WebView.
 */
package com.valderia.core.utils.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valderia.core.R;

/**
 * Shows a web page. Extras: "uri", and for the title bar "title" (an empty title takes the page's
 * own), "titleColor" and "titleBg" (colours; 0 keeps the layout's).
 */
public class MyWebViewActivity extends Activity {
    protected WebView webView;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("uri", url);
        start(context, intent);
    }

    public static void startActivityWithTitle(Context context, String url, String title, int titleColor, int titleBg) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("uri", url);
        // A null title becomes "", which still shows the bar and lets the page's own title fill
        // it.
        intent.putExtra("title", title == null ? "" : title);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("titleBg", titleBg);
        start(context, intent);
    }

    /**
     * With the title bar, titled by the page itself.
     */
    public static void startActivityWithTitle(Context context, String url) {
        startActivityWithTitle(context, url, "", 0, 0);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_web_view);
        initView();
        String url = getIntent().getStringExtra("uri");
        if (url != null) {
            // A missing "uri" leaves the WebView blank rather than failing.
            webView.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        webView = findViewById(R.id.wv_webview_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        findViewById(R.id.iv_webview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the top bar keeps the layout's visibility, and no colours or
        // title listener are applied.
        if (title == null) {
            return;
        }
        View top = findViewById(R.id.rl_webview_top);
        final TextView titleView = findViewById(R.id.tv_webview_title);
        top.setVisibility(View.VISIBLE);
        int titleColor = getIntent().getIntExtra("titleColor", 0);
        int titleBg = getIntent().getIntExtra("titleBg", 0);
        // 0 means keep the layout's colour, so fully transparent black cannot be chosen.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (titleBg != 0) {
            top.setBackgroundColor(titleBg);
        }
        if (title.length() > 0) {
            titleView.setText(title);
        } else {
            // Installed only for an empty title, so the bar follows the page's title each time
            // onReceivedTitle fires, for example after a link is followed.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    titleView.setText(pageTitle);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // With page history, Back goes one page back; with none, the activity closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
