/*
 * Builds a post-payment guide overlay from a payment-guide payload by inflating a fresh layout and
 * filling its image, content and title. It wires the first link entry, if one exists, to a button.
 * Tapping that button logs the link type, then opens the link in the in-app web view when its
 * webview flag is "1", or hands it to the system with an ACTION_VIEW intent otherwise. Tapping the
 * root layout removes the overlay, and both showing and closing log an event tagged as coming from
 * recharge.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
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
     * Each call inflates its own layout through getLayout and attaches it only at the end, after
     * all text and listeners are set, so each call adds a separate overlay to baseView.
     */
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo paymentGuidUIInfo) {
        PaymentGuideInfo paymentGuideInfo = paymentGuidUIInfo.getPaymentGuideInfo();
        View layout = getLayout();
        RelativeLayout root_rl = (RelativeLayout) layout.findViewById(R.id.root_rl);
        UrlImageView ada_click_finish_guid_iv0 = (UrlImageView) layout.findViewById(R.id.purchase_guid_sehqu_iv0);
        TextView ada_click_finish_guid_tv0 = (TextView) layout.findViewById(R.id.ada_click_finish_guid_tv0);
        TextView purchase_guid_shequ_tv0 = (TextView) layout.findViewById(R.id.purchase_guid_shequ_tv0);
        ada_click_finish_guid_iv0.setImageURL(paymentGuideInfo.getImageLink());
        ada_click_finish_guid_tv0.setText(paymentGuideInfo.getContent());
        purchase_guid_shequ_tv0.setText(paymentGuideInfo.getTitle());
        Button ada_click_finish_guid_btn0 = (Button) layout.findViewById(R.id.ada_click_finish_guid_btn0);
        List<PaymentGuideInfo.LinksInfo> linksInfoList = paymentGuideInfo.getLinksInfoList();
        // Only the first link is used; with a null or empty list the button keeps its layout text
        // and gets no click listener.
        if (null != linksInfoList && linksInfoList.size() > 0) {
            PaymentGuideInfo.LinksInfo info = linksInfoList.get(0);
            ada_click_finish_guid_btn0.setText(info.getType());
            ada_click_finish_guid_btn0.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Map<String, String> map3 = new ArrayMap<>();
                    map3.put("type", info.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", map3);

                    // The literal is compared against the flag, so a null webview value falls
                    // through to the external-intent branch.
                    if ("1".equals(info.getWebview())) {
                        WebViewActivity.startActivity(getActivity(), info.getLink());
                    } else {
                        // Failures from parsing or launching, such as no activity able to handle
                        // the URI, are caught and only printed, and the overlay stays open.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(info.getLink()));
                            safedk_Activity_startActivity(getActivity(), intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The whole root acts as the dismiss area; removal uses the layout instance captured from
        // this call.
        root_rl.setOnClickListener((view)->{
            PayFinishGuidUI.this.baseView.removeView(layout);
            Map<String, String> map1 = new HashMap<String, String>() {
                {
                    put("from", "recharge");
                }
            };
            BranelinSDKEvents.logCustomEvent("Boot_screen_closed", map1);
        });

        baseView.addView(layout);
        Map<String, String> map2 = new HashMap<String, String>() {
            {
                put("from", "recharge");
            }
        };
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", map2);
    }


    /**
     * Returns a new, unattached inflation each time, so a caller must keep the returned instance
     * to remove it later.
     */
    public View getLayout() {
        return View.inflate(getActivity(), R.layout.oversea_purchase_guid, null);
    }


    /**
     * Logs the call, does nothing for a null intent, and otherwise starts the intent from the
     * given activity.
     */
    private static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }
}
