/*
 * Shows a guide overlay built from the logged-config bean held by the core SDK, doing nothing when
 * that bean is null. The overlay shows the bean's image, title, content and button text; tapping
 * the background removes it, and tapping the button opens the bean's link either in the in-app web
 * view or through an ACTION_VIEW intent. Show, close and tap events are logged with "icon" as the
 * source.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.inner.BaseViewHolder;
import com.safedk.android.utils.Logger;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.commond.task.CmdLoggedConfig;
import com.branelin.sdk.purchase.web.WebViewActivity;

import java.util.HashMap;

public class TopOnClickUI extends BaseViewHolder {
    public TopOnClickUI(BaseView baseView) {
        super(baseView);
    }

    /**
     * Inflates a fresh overlay on every call, so each showLoggedConfigView gets its own view.
     */
    public View getLayout() {
        return View.inflate(getActivity(), R.layout.oversea_purchase_guid , null);
    }

    public void showLoggedConfigView(){
        final CmdLoggedConfig.LoggedConfigBean loggedConfigBean = BranelinSDKCore.getInstance().getMloggedConfigBean();
        if (loggedConfigBean == null) {
            return;
        }
        final View view = getLayout();
        RelativeLayout root_rl = view.findViewById(R.id.root_rl);
        TextView ada_click_finish_guid_tv0 = view.findViewById(R.id.ada_click_finish_guid_tv0);
        Button ada_click_finish_guid_btn0 = view.findViewById(R.id.ada_click_finish_guid_btn0);
        TextView purchase_guid_shequ_tv0 = view.findViewById(R.id.purchase_guid_shequ_tv0);

        UrlImageView pic = (UrlImageView) view.findViewById(R.id.purchase_guid_sehqu_iv0);
        pic.setImageURL(loggedConfigBean.getImgLink());

        // Only the root background closes the overlay; the button handler below leaves it shown
        // after opening the link.
        root_rl.setOnClickListener(v -> {
            removeView(view);
            BranelinSDKEvents.logCustomEvent("Boot_screen_closed", new HashMap(){{put("from", "icon");}});
        });
        ada_click_finish_guid_tv0.setText(loggedConfigBean.getContent());
        ada_click_finish_guid_btn0.setText(loggedConfigBean.getBtn_txt());
        purchase_guid_shequ_tv0.setText(loggedConfigBean.getTitle());
        ada_click_finish_guid_btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("Tap_Boot", new HashMap(){{put("type", "icon");}});

                // isWebview selects the in-app web view; otherwise the link goes to the system as
                // a VIEW intent, and any exception while building or starting it is caught and
                // printed so the tap does not crash.
                if (loggedConfigBean.isWebview()) {
                    WebViewActivity.startActivity(getActivity(), loggedConfigBean.getLink());
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(loggedConfigBean.getLink());
                        intent.setData(content_url);
                        safedk_Activity_startActivity(getActivity(), intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Logs a fixed call description, then starts the intent on the given activity unless
            // the intent is null.
            public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

                if(intent == null){ return; }

                activity.startActivity(intent);
            }
        });
        addView(view);
        BranelinSDKEvents.logCustomEvent("Boot_screen_view", new HashMap(){{put("from", "icon");}});
    }
}
