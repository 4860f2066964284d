/*
 * Shows a WeChat QR code for a pending purchase and waits for it to be paid or to expire.
 * startActivity stores the payment info in a static field before launching. onCreate builds the
 * main-thread Handler before the views, because initView immediately posts the countdown message
 * to it. The QR bitmap is rendered in the background, and once it is shown a bill check runs every
 * two seconds until validation succeeds. The countdown refreshes once a second until the expire
 * time passes. The paid, expired and back exits finish the screen and report onDismiss with
 * "success", "failed" or "back".
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.ui.R;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

public class WechatBarcodePayActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for the handler: one polls the payment result, the other drives the
     * once-a-second expiry countdown.
     */
    private static final int CHECK_WECHAT_BILL = 1;
    private static final int UPDATE_BARCODE_NO_ENABLE_TIME = 2;
    private static final int CHECK_WECHAT_BILL_INTERVAL = 2 * 1000;
    /**
     * Static so startActivity can pass it before the activity exists. onDestroy clears it when
     * the activity finishes, which is why every handler path checks it for null; a copy that the
     * system recreates reads it again.
     */
    private static WechatBarCodePayInfo barCodePayInfo;
    private TextView mTextBarcodeNoEnableTime;
    private ImageView mImgBarCode;
    private Handler mHandler;


    /**
     * Renders the URL as a square QR code 163 dp wide, converted to pixels, setting each pixel
     * black for a dark module and white otherwise. RGB_565 suffices because the image has no
     * transparency. Any failure leaves mBarcodeBitmap null, so the image stays empty and bill
     * polling is never started.
     */
    private void generateBarCode(String code_url) {
        try {
            int ROUND = ViewUtils.dip2px(ApplicationContextHolder.get(), 163);
            BitMatrix matrix = new QRCodeWriter().encode(code_url, BarcodeFormat.QR_CODE, ROUND, ROUND);
            Bitmap bitmap = Bitmap.createBitmap(ROUND, ROUND, Bitmap.Config.RGB_565);
            for (int i = 0; i < ROUND; i++) {
                for (int j = 0; j < ROUND; j++) {
                    bitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            mBarcodeBitmap = bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            mBarcodeBitmap = null;
        }
    }

    /**
     * Written by the background render and read by the follow-up runnable in initView. Null means
     * rendering failed.
     */
    private Bitmap mBarcodeBitmap;

    /**
     * Opens the download page in whichever app handles ACTION_VIEW for that URL, going through the
     * null-checking start helper.
     */
    private void goToDownloadWechatApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://sj.qq.com/appdetail/com.tencent.mm"));
        startActivityFromActivity(this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_barcode_pay);
        // The order matters: initView posts UPDATE_BARCODE_NO_ENABLE_TIME to mHandler, so the
        // handler must exist first.
        initHandler();
        initView();
    }

    private void initView() {
        BranelinSDKEvents.logCustomEvent("show_qr_wx", null);

        mTextBarcodeNoEnableTime = findViewById(R.id.tv_barcode_no_enable_time);
        ImageView imgBack = findViewById(R.id.img_back);
        TextView tvFirstUseWechatTip = findViewById(R.id.tv_first_use_wechat_tip);
        SpannableString spanString;
        spanString = new SpannableString(tvFirstUseWechatTip.getText().toString());
        // The span runs from 0 to the text's length, so the whole tip is underlined.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        tvFirstUseWechatTip.setText(spanString);
        ((TextView) findViewById(R.id.tv_product_name)).setText(barCodePayInfo.getProductName());
        ((TextView) findViewById(R.id.tv_formatted_price)).setText(barCodePayInfo.getFormattedPrice());
        imgBack.setOnClickListener(this);
        tvFirstUseWechatTip.setOnClickListener(this);
        mImgBarCode = findViewById(R.id.img_barcode);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                generateBarCode(barCodePayInfo.getBarCodeUrl());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Rendering can outlast the screen, so views are touched only while the activity
                // is alive. Polling starts only once a QR code is actually shown.
                if (!isDestroyed() && !isFinishing()) {
                    if (mBarcodeBitmap != null) {
                        mImgBarCode.setImageBitmap(mBarcodeBitmap);

                        if (mHandler != null) {
                            // Clearing any pending check first keeps a single polling chain.
                            mHandler.removeMessages(CHECK_WECHAT_BILL);
                            mHandler.sendEmptyMessageDelayed(CHECK_WECHAT_BILL, CHECK_WECHAT_BILL_INTERVAL);
                        }
                    }
                }
            }
        }, true);
        // Starts the countdown at once, whether or not the QR code renders.
        mHandler.sendEmptyMessage(UPDATE_BARCODE_NO_ENABLE_TIME);
    }

    /**
     * The info is stored before the launch because the new activity reads it from the static field
     * during onCreate.
     */
    public static void startActivity(Context context, WechatBarCodePayInfo barCodePayInfo) {
        WechatBarcodePayActivity.barCodePayInfo = barCodePayInfo;
        Intent intent = new Intent(context, WechatBarcodePayActivity.class);
        startActivityFromContext(context, intent);
    }

    @Override
    public void onBackPressed() {
        BranelinSDKEvents.logCustomEvent("click_back_wx", null);
        finish();
        if (barCodePayInfo != null && barCodePayInfo.getListener() != null) {
            barCodePayInfo.getListener().onDismiss("back");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.tv_first_use_wechat_tip) {
            BranelinSDKEvents.logCustomEvent("click_first_wx", null);
            goToDownloadWechatApp();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            barCodePayInfo = null;
        }
        // Removing all callbacks and messages stops both the bill poll and the countdown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CHECK_WECHAT_BILL:
                        if (barCodePayInfo == null) {
                            return;
                        }
                        // The next check is scheduled only from onFailed, so at most one
                        // validation request is outstanding at a time.
                        BranelinSDKPaymentManager.getInstance().validateWechatPayReceipt(barCodePayInfo.getPaymentId(), null, barCodePayInfo.getItemId(), barCodePayInfo.getPaymentMethod(), new WechatValidateBillListener() {
                            @Override
                            public void onSuccess() {

                                // Finishing and reporting "success" both happen only when a
                                // listener is present.
                                if (barCodePayInfo != null && barCodePayInfo.getListener() != null) {
                                    finish();
                                    barCodePayInfo.getListener().onDismiss("success");
                                }
                            }

                            @Override
                            public void onFailed(BranelinSDKError sdkError) {
                                // Retries in two seconds while the screen is alive. Once the
                                // activity is finishing, polling stops.
                                if (!isFinishing() && !isDestroyed()) {
                                    removeMessages(CHECK_WECHAT_BILL);
                                    sendEmptyMessageDelayed(CHECK_WECHAT_BILL, CHECK_WECHAT_BILL_INTERVAL);
                                }
                            }
                        });

                        break;
                    case UPDATE_BARCODE_NO_ENABLE_TIME:
                        if (barCodePayInfo == null) {
                            return;
                        }
                        long expireTime = barCodePayInfo.getExpireTime();
                        long now = System.currentTimeMillis();
                        long timeDiff = expireTime - now;
                        // At or past the expire time, the screen closes and reports "failed", and
                        // no further tick is scheduled.
                        if (timeDiff <= 0) {
                            BranelinSDKEvents.logCustomEvent("code_expired", null);
                            finish();
                            if (barCodePayInfo != null && barCodePayInfo.getListener() != null) {
                                barCodePayInfo.getListener().onDismiss("failed");
                            }
                        } else {
                            // Example: 125,400 ms left gives 125 s, shown as 2分5秒. Integer
                            // division drops partial seconds, so with under a second left it shows
                            // 0分0秒, and the next tick expires it.
                            long timeDiffSeconds = timeDiff / 1000;
                            long showM = timeDiffSeconds / 60;
                            long showS = timeDiffSeconds % 60;
                            mTextBarcodeNoEnableTime.setText(getString(R.string.uicore_wechat_barcode_no_enable_time, showM + "分" + showS + "秒"));
                            // Removing first keeps exactly one countdown tick pending.
                            removeMessages(UPDATE_BARCODE_NO_ENABLE_TIME);
                            sendEmptyMessageDelayed(UPDATE_BARCODE_NO_ENABLE_TIME, 1000L);
                        }
                        break;
                }
            }
        };
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityFromActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityFromContext(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
