/*
 * Hosts the customer support page. On create it stops CSerLoopManager's listening, builds the
 * manager around its WebView and loads the URL passed in the intent. On destroy it frees the
 * WebView and starts the listening again. Pause and resume are reported to JMData.
 */
package com.branelin.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.R;

public class CSerWebActivity extends Activity {

    private WebView wb;

    private CSerManager manager;

    /**
     * Every result goes to the manager, which answers the page's pending file input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CSerWebActivity---requestCode=" + requestCode);
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branelin_activity_cser_webview);
        // Listening stays stopped while this page is open and is restarted in onDestroy.
        CSerLoopManager.getInstance().stopListen();
        // initView must run before loadData, because loading needs the WebView and the bridge set
        // up by the manager.
        initView();
        loadData();
        LogUtil.i("CSerWebActivity onCreate");
    }

    private void initView() {
        wb = findViewById(R.id.cus_ser_web_view);
        manager = new CSerManager(this, wb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wb.destroy();
        CSerLoopManager.getInstance().starListen();
        LogUtil.i("CSerWebActivity onDestroy");
    }

    private void loadData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(CSerManager.CUSTOMER_URL);
        wb.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMData.onPause();
        LogUtil.i("CSerWebActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMData.onResume();
        LogUtil.i("CSerWebActivity onResume");
    }

}
