/*
 * Opens privacy pages in a web view activity, appending "&eea=1" to URLs that contain umpEnable=1
 * when the core SDK reports a privacy options form can be shown. Both static starters pass the
 * URL, and optionally title styling, as intent extras, then start through a logging wrapper.
 * initView adds a visible close bar and a JavaScript bridge named "customer" with this activity as
 * callback; of the callbacks, only sendClientMessage acts, opening the privacy options form for
 * showUMPPrivacyOptionsForm.
 */
package com.valderia.ui.oversea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valderia.core.R;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.customer.CSerInternalCallback;
import com.branelin.sdk.customer.CSerJSToAndroid;

public class PrivacyWebViewActivity extends MyWebViewActivity implements CSerInternalCallback {
    public static void startActivity(Context context, String url) {
        // The flag is appended only when both conditions hold; otherwise the URL passes through
        // unchanged.
        if (url.contains("umpEnable=1") && (BranelinSDKCore.getInstance().canShowPrivacyOptionsForm(context))) {
            url += "&eea=1";
        }
        LogUtil.d("Privacy url: " + url);
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra("uri", url);
        safedk_Context_startActivity(context,intent);
    }

    /**
     * Same URL handling as startActivity, but also puts title, titleColor and titleBg extras in
     * the intent.
     */
    public static void startActivityWithTitle(Context context, String url, String title, int titleColor, int titleBg) {
        if (url.contains("umpEnable=1") && (BranelinSDKCore.getInstance().canShowPrivacyOptionsForm(context))) {
            url += "&eea=1";
        }
        LogUtil.d("Privacy url: " + url);
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra("uri", url);
        intent.putExtra("title", title);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("titleBg", titleBg);
        safedk_Context_startActivity(context,intent);
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(){
        super.initView();
        // Registers the bridge under the name "customer" on the web view set up by super.initView,
        // so super must run first.
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");

        RelativeLayout rl_top = findViewById(R.id.rl_webview_top);
        ImageView iv_close = findViewById(R.id.iv_webview_close);
        rl_top.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void sendClientMessage(final String eventName, final String eventData) {
        // Only showUMPPrivacyOptionsForm is handled; every other event name is ignored.
        if (eventName.equals("showUMPPrivacyOptionsForm")) {
            // 调用SDK api
            BranelinSDKCore.getInstance().showPrivacyOptionsForm(PrivacyWebViewActivity.this);
        }
    }

    @Override
    public void notifyGetSDKInfo() {
    }

    @Override
    public void notifyLogCustomEvents(String event, String eventName) {
    }

    @Override
    public void notifyCloseView() {
    }

    /**
     * Logs a fixed call description, then starts the activity unless the intent is null.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent != null)
        {
            context.startActivity(intent);
        }
    }
}
