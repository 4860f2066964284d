/*
 * Guide popup built from a PaymentGuideInfo: a title, a message and one button per link entry. The
 * constructor hands the info to BasePopup, and initView casts extraObj back to fill the text views
 * and build the buttons. Tapping a button logs a "Tap_Boot" event with the link type, passes the
 * link and webview values to the OnGuideListener, and closes the popup; the close icon uses the
 * plain dismiss. After layout, content that fits without scrolling is centered.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.purchase.PaymentGuideInfo;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.List;
import java.util.Map;

public class PaymentFinishGuidePopup extends BasePopup {
    @Override
    public int getPopupLayoutId(Activity context) {
        // Tries the layout named "payment_finish_guid" first; a result of 0 means it was not
        // found, and lookup falls back to "popup_finish_guide".
        int layout = ReflectUtil.getBaseViewLayoutId(context, "payment_finish_guid");
        if (layout == 0) {
            layout = ResourceUtil.getIdByReflection(ApplicationContextHolder.get(),
                    "layout", "popup_finish_guide");
        }
        return layout;
    }


    @Override
    public void initView(View rootView) {
        // The cast relies on the constructor having passed a PaymentGuideInfo.
        final PaymentGuideInfo guideInfo = (PaymentGuideInfo) extraObj;

        TextView tv_guide_title = (TextView) rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_title"));
        tv_guide_title.setText(guideInfo.getTitle());

        TextView tv_guide_content = (TextView) rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "tv_guide_content"));
        // Turns literal backslash-n pairs in the content string into real line breaks, so breaks
        // can travel inside a single-line source value.
        tv_guide_content.setText(guideInfo.getContent().replace("\\n", "\n"));

        ImageView iv_guide_close = rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "btn_guide_close"));
        iv_guide_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ScrollView scrollView = rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_scroll_view"));

        final View container = rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "payment_guide_content_container"));

        // 布局完成后检查内容是否可滚动
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Runs through post so it executes after layout, when scroll extents are known;
                // the cast below requires the container's parent to be a FrameLayout.
                if (!scrollView.canScrollVertically(1)) { // 检查是否不可滚动
                    // 如果不可滚动，则让内容容器居中
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER; // 设置居中
                    container.setLayoutParams(layoutParams);
                }
            }
        });

        LinearLayout btnContainer = rootView.findViewById(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "id", "guide_type_btn_container"));
        // Every button shares these params: 172dp converted to pixels for the device, and
        // wrap-content height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(ApplicationContextHolder.get(), 172), ViewGroup.LayoutParams.WRAP_CONTENT);

        List<PaymentGuideInfo.LinksInfo> linksInfoList = guideInfo.getLinksInfoList();
        // Adds one TextView per link entry in list order; an empty list leaves the button
        // container empty.
        for (int i = 0; i < linksInfoList.size(); i++) {
            final PaymentGuideInfo.LinksInfo info = linksInfoList.get(i);
            TextView textView = new TextView(rootView.getContext());
            textView.setText(info.getType());
            textView.setBackground(rootView.getResources().getDrawable(ResourceUtil.getIdByReflection(ApplicationContextHolder.get(), "drawable", "payment_guide_btn_bg"))); // 设置背景
            textView.setTextColor(Color.parseColor("#FFD78F")); // 设置字体颜色
            // The single-argument setTextSize uses sp units.
            textView.setTextSize(19); // 设置字号
            textView.setGravity(Gravity.CENTER); // 设置字体在中心

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap logs the entry's type under "type", then calls onGuide. The
                    // listener cast matches the constructor's OnGuideListener parameter.
                    Map params = new ArrayMap();
                    params.put("type", info.getType());
                    BranelinSDKEvents.logCustomEvent("Tap_Boot", params);
                    ((OnGuideListener) listener).onGuide(info.getLink(), info.getWebview());
                    dismissNoFallback();
                }
            });

            btnContainer.addView(textView, lp);
        }


    }

    public interface OnGuideListener extends OnDismissListener {
        void onGuide(String link, String webview);
    }

    public PaymentFinishGuidePopup(Activity context, PaymentGuideInfo guideInfo, OnGuideListener listener) {
        super(context, guideInfo, listener);
    }


}
