/*
 * Shows a guide overlay built from the logged-in config that the SDK core holds, and logs
 * analytics events when it is shown, closed and tapped. If that config is null, nothing is
 * inflated or logged. The overlay is attached through the view holder's addView. It is taken down
 * through removeView, either by the close icon or after the action button has opened the
 * configured link. The link opens in WebViewActivity when the bean asks for a web view, and
 * otherwise through an ACTION_VIEW intent.
 */
package com.valderia.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.BaseViewHolder;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;

public class TopOnClickUI extends BaseViewHolder {



    public void showLoggedConfigView() {
        // The whole overlay depends on this bean, so the null check below is the only gate on
        // showing it.
        CmdLoggedConfig.LoggedConfigBean loggedConfigBean = BranelinSDKCore.getInstance().getMloggedConfigBean();
        if (loggedConfigBean != null) {
            View loggedConfig = View.inflate(getActivity(), R.layout.purchase_guid_shequ, null);
            ImageView adaClickFinishGuidIv0 = loggedConfig.findViewById(R.id.ada_click_finish_guid_iv0);
            TextView adaClickFinishGuidTv0 = loggedConfig.findViewById(R.id.ada_click_finish_guid_tv0);
            Button adaClickFinishGuidBth0 = loggedConfig.findViewById(R.id.ada_click_finish_guid_btn0);
            TextView purchaseGuidShequTv0 =  loggedConfig.findViewById(R.id.purchase_guid_shequ_tv0);
            // The image is loaded from the bean's image link through UrlImageView, while the three
            // texts come from the bean's content, button text and title fields.
            UrlImageView ada_click_finish_guid_iv1 = loggedConfig.findViewById(R.id.purchase_guid_sehqu_iv0);
            ada_click_finish_guid_iv1.setImageURL(loggedConfigBean.getImgLink());
            // The close icon only removes the overlay and logs the close with from=icon; it opens
            // nothing.
            adaClickFinishGuidIv0.setOnClickListener(v -> {
                removeView(loggedConfig);
                HashMap<String, String> map = new HashMap<String, String>() {
                    {
                        put("from", "icon");
                    }
                };
                BranelinSDKEvents.logCustomEvent("Boot_screen_closed", map);
            });
            adaClickFinishGuidTv0.setText(loggedConfigBean.getContent());
            adaClickFinishGuidBth0.setText(loggedConfigBean.getBtn_txt());
            purchaseGuidShequTv0.setText(loggedConfigBean.getTitle());

            adaClickFinishGuidBth0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>() {
                        {
                            put("type", "icon");
                        }
                    };
                    // The tap is logged before navigation, so it is recorded even if opening the
                    // link then fails.
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", map);
                    if (loggedConfigBean.isWebview()) {
                        WebViewActivity.startActivity(getActivity(),loggedConfigBean.getLink());
                    } else {
                        // Starting the external intent can throw, for example when no app handles
                        // the link or it does not parse; the error is printed and the overlay is
                        // still removed below.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(loggedConfigBean.getLink()));
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs after either branch, so the overlay closes whenever the button is
                    // tapped.
                    removeView(loggedConfig);
                }
            });
            // The view event is logged only after the overlay has been attached.
            addView(loggedConfig);
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put("from", "icon");
                }
            };
            BranelinSDKEvents.logCustomEvent("Boot_screen_view", map);
        }
    }

    public TopOnClickUI(BaseView baseView) {
        super(baseView);
    }
}
