/*
 * Shows the guide after a purchase: showPayFinishGuidUI fills a layout from the event's guide info
 * (image URL, title, content), wires its button to the first link only, and adds it through
 * baseView with a view event logged. The button opens that link either in the in-app web view or
 * through an ACTION_VIEW intent and then removes the guide; the close icon removes it too and logs
 * a closed event.
 */
package com.valderia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFinishGuidUI extends BaseViewHolder {
    public PayFinishGuidUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * Close handler; the from value is fixed to recharge, matching the view event logged when the
     * guide is shown.
     */
    private void onCloseGuidClick(View view, View view1) {
        baseView.removeView(view);
        BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap() {{
            put("from", "recharge");
        }});
    }

    /**
     * 支付完成引导页面
     */
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo showPaymentGuidUIInfo) {

        PaymentGuideInfo paymentGuideInfo = showPaymentGuidUIInfo.getPaymentGuideInfo();
        View purchase_guid_sehqu = View.inflate(getActivity(), R.layout.purchase_guid_shequ, null);
        ImageView ada_click_finish_guid_iv0 = purchase_guid_sehqu.findViewById(R.id.ada_click_finish_guid_iv0);
        UrlImageView purchase_guid_sehqu_iv0 = purchase_guid_sehqu.findViewById(R.id.purchase_guid_sehqu_iv0);
        // The image is loaded from the guide info's link by UrlImageView, while title and content
        // are set as plain text below.
        purchase_guid_sehqu_iv0.setImageURL(paymentGuideInfo.getImageLink());
        TextView ada_click_finish_guid_tv0 = purchase_guid_sehqu.findViewById(R.id.ada_click_finish_guid_tv0);
        TextView purchase_guid_shequ_tv0 = purchase_guid_sehqu.findViewById(R.id.purchase_guid_shequ_tv0);
        ada_click_finish_guid_tv0.setText(paymentGuideInfo.getContent());
        purchase_guid_shequ_tv0.setText(paymentGuideInfo.getTitle());

        Button ada_click_finish_guid_btn0 = purchase_guid_sehqu.findViewById(R.id.ada_click_finish_guid_btn0);
        List<PaymentGuideInfo.LinksInfo> linksInfoList = paymentGuideInfo.getLinksInfoList();
        // With no links the button keeps its layout text and gets no listener, so tapping it does
        // nothing; with several, only the first is used, and its type string becomes both the
        // button label and the tap event's type.
        if (linksInfoList != null && linksInfoList.size() > 0) {
            PaymentGuideInfo.LinksInfo info = linksInfoList.get(0);
            ada_click_finish_guid_btn0.setText(info.getType());
            ada_click_finish_guid_btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map map = new ArrayMap<>();
                    map.put("type", info.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", map);
                    // A webview value of exactly "1" opens the link in WebViewActivity; any other
                    // value, including null, hands the URI to the system through ACTION_VIEW.
                    if ("1".equals(info.getWebview())) {
                        WebViewActivity.startActivity(getActivity(), info.getLink());
                    } else {
                        // The try block keeps a failing launch, such as no app able to handle the
                        // URI, from ending the click; the exception is only printed.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(info.getLink()));
                            startActivitySafely(getActivity(), intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The guide is removed after either branch, including when the external launch
                    // threw.
                    removeView(purchase_guid_sehqu);
                }
            });
        }
        ada_click_finish_guid_iv0.setOnClickListener(v -> onCloseGuidClick(purchase_guid_sehqu, v));
        baseView.addView(purchase_guid_sehqu);
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap() {{
            put("from", "recharge");
        }});
    }

    // 启动外部链接前记录调用，intent 为空时不启动
    private static void startActivitySafely(Activity activity, Intent intent) {
        // The log line is written before the null check; the only caller here always passes a
        // newly built intent, so the early return is not reached from it.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
