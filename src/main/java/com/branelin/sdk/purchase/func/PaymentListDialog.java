/*
 * Shows payment methods in a full-screen window added straight to the WindowManager, not inside an
 * Activity or Dialog. initPaymentDialog must run before the other methods: it builds a translucent
 * root frame, a centered spinner and a list container that is not yet attached. show attaches the
 * window with the spinner. refreshDialog fills the list, hides the spinner and docks the list at
 * the bottom. dismiss removes the window. canCloseWindow keeps backdrop taps from closing the
 * window until the list is in place.
 */
package com.branelin.sdk.purchase.func;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelin.sdk.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

/**
 * 悬浮窗形式的支付方式列表弹窗
 */
@Deprecated
public class PaymentListDialog {

    /**
     * Both are set in initPaymentDialog and are null before it.
     */
    private WindowManager wmManager;
    private WindowManager.LayoutParams wmParams;

    private FrameLayout rootView;
    private LinearLayout contentView;
    private ProgressBar progressBar;

    /**
     * True only from the end of refreshDialog until the next dismiss.
     */
    private boolean canCloseWindow;

    /**
     * Reads rootView, so initPaymentDialog must have run first.
     */
    public boolean isShowing() {
        return ViewCompat.isAttachedToWindow(rootView);
    }

    /**
     * The flag is cleared first. contentView is detached from rootView so the next refreshDialog
     * can add it again, because Android will not add a view that still has a parent.
     */
    public void dismiss() {
        canCloseWindow = false;
        if (isShowing()) {
            wmManager.removeView(rootView);
            rootView.removeView(contentView);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void initPaymentDialog(Context ctx) {
        wmManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // An Activity context gets an application window tied to that activity. Other contexts get
        // the overlay type on Android O and later and the older system type below it, and both
        // kinds require overlay permission.
        if (ctx instanceof Activity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 32 | 8;
        // The window fills the screen and is anchored top-left.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;

        rootView = new FrameLayout(ctx);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        // Taps on the backdrop outside the rows close the window only once canCloseWindow is true,
        // so they do nothing while the spinner is showing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canCloseWindow) {
                    dismiss();
                }
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The spinner is centered and shown while the methods are being loaded.
        progressBar = new ProgressBar(ctx, null, 0, android.R.style.Widget_Holo_Light_ProgressBar);
        rootView.addView(progressBar, params);

        // Not added to rootView here; refreshDialog attaches it.
        contentView = new LinearLayout(ctx);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setOrientation(LinearLayout.VERTICAL);
    }

    private PaymentListDialog() {
    }

    private static class Instance {
        @SuppressLint("StaticFieldLeak")
        static PaymentListDialog instance = new PaymentListDialog();
    }

    public static PaymentListDialog getInstance() {
        return Instance.instance;
    }

    public void refreshDialog(Context ctx,
                              String purchaseId,
                              List<BranelinSDKPaymentMethods> payMethod,
                              PaymentListManager.PaymentListAction action) {
        // Clears earlier rows so that repeated refreshes do not stack them.
        contentView.removeAllViews();

        for (BranelinSDKPaymentMethods method : payMethod) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.branelin_payment_list_item, rootView, false);
            ImageView ivLogo = view.findViewById(R.id.iv_logo);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvDes = view.findViewById(R.id.tv_des);

            ImageView ivRecommend = view.findViewById(R.id.iv_recommend);
            // WeChat types get a fixed logo, title, description and recommend badge, and Ali types
            // get a logo and texts. Any other type gets a logo widened to 90dp with the Google Pay
            // drawable and keeps the layout's own title and description.
            if (TextUtils.equals(method.getType(), "WECHAT_PAY")
                    || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.branelin_wechatpay_logo, null));
                tvTitle.setText(ctx.getResources().getString(R.string.branelin_wechat_pay_item_title));
                tvDes.setText(ctx.getResources().getString(R.string.branelin_wechat_pay_item_description));
                ivRecommend.setImageDrawable(ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.branelin_bg_recommend, null));
            } else if (TextUtils.equals(method.getType(), "ALI_PAY")
                    || TextUtils.equals(method.getType(), "WEB_ALI_PAY")) {
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.branelin_alipay_logo, null));
                tvTitle.setText(ctx.getResources().getString(R.string.branelin_ali_pay_title));
                tvDes.setText(ctx.getResources().getString(R.string.branelin_ali_pay_item_description));
            } else {
                ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
                layoutParams.width = PaymentListManager.dp2px(ctx, 90.0F);
                ivLogo.setLayoutParams(layoutParams);
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(ctx.getResources(), R.drawable.branelin_google_pay_logo, null));
            }
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(-1, -2);
            // WeChat rows are inserted at the top and all others are appended in list order. For
            // example, [ALI_PAY, WECHAT_PAY, X] shows WeChat, Ali, X.
            if (TextUtils.equals(method.getType(), "WECHAT_PAY")
                    || TextUtils.equals(method.getType(), "WEB_WECHAT_PAY")) {
                contentView.addView(view, 0, itemParam);
            } else {
                contentView.addView(view, itemParam);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The window is removed before the callback runs. action must be non-null.
                    dismiss();
                    action.onItemClick(purchaseId, method);
                }
            });
        }

        // The list spans the full width, wraps its height and sits at the bottom of the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;

        // Backdrop taps can now close the window, and the spinner gives way to the list.
        canCloseWindow = true;
        progressBar.setVisibility(View.INVISIBLE);
        // contentView must have no parent here, which holds after initPaymentDialog or dismiss.
        rootView.addView(contentView, params);
    }

    public void show() {
        // The spinner is shown again on each call. The window is added only when it is not
        // attached, so repeated calls do not add it twice.
        progressBar.setVisibility(View.VISIBLE);
        if (!ViewCompat.isAttachedToWindow(rootView)) {
            wmManager.addView(rootView, wmParams);
        }
    }
}
