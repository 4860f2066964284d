/*
 * Builds and shows the version-2 app update dialog as a window-manager overlay, filled from
 * infoV2. That content is a title, a button label, a cancelable flag and a body that is either a
 * WebView page or an image-and-text view, chosen by the display method. showDialog is the entry
 * point: it removes any previous singleInstance, creates a helper, runs the inherited doShowDialog
 * with the confirm and cancel listeners, then notifies the create listener. initBaseView wires the
 * buttons, inflates the body, adds the view to wmManager and logs a show event. onRemove clears
 * the close button reference and destroys the WebView if one was inflated.
 */
package com.valderia.ui.chn;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;
import com.valderia.apkupdate.inner.BaseApkUpdateUI;
import com.valderia.apkupdate.inner.UpdateUI;
import com.valderia.apkupdate.view.MyScrollBar;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ViewUtils;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;

import java.util.HashMap;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

public class ApkUpdateUIHelperV2 extends BaseApkUpdateUI implements UpdateUI {
    private static final String TAG = "ApkUpdateUIHelperV2";
    /**
     * Set in initBaseView and cleared in onRemove; initBtn reads it, so setCancelAble relies on
     * initBaseView having run first.
     */
    private ImageView btnClose;
    /**
     * Seeded from infoV2 in initBaseView and overridable through setCancelAble; it decides between
     * VISIBLE and INVISIBLE for the close button, and INVISIBLE still keeps the button's layout
     * space.
     */
    private boolean cancelAble;

    @Override
    public View getDialogLayoutId(Context context) {
        return ResourceUtil.getResourceView(context, "update_mobile_apkupdate_dialog_view", null);
    }

    /**
     * Picks the layout for the stub_container ViewStub from the display method, inflates it, then
     * fills the new subviews; for a value other than WEBVIEW or IMGTEXT the stub keeps whatever
     * layout it already has.
     */
    private void checkDisplayMethod(View view) {
        ViewStub stub =
                (ViewStub) view.findViewById(ResourceUtil.getResourceViewID(view.getContext(), "stub_container"));
        String display_method = infoV2.getDisplayMethod();

        if (display_method.equals("WEBVIEW")) {
            stub.setLayoutResource(R.layout.mobile_apkupdate_dialog_webview_stub);
        } else if (display_method.equals("IMGTEXT")) {
            stub.setLayoutResource(R.layout.mobile_apkupdate_dialog_image_text_stub);
        }

        // Inflation must come before initDisplaySubView, because web_view or tv_content only exist
        // in the tree once the stub has been replaced; a ViewStub can be inflated only once.
        stub.inflate();
        initDisplaySubView(view, display_method);
    }

    private void initDisplaySubView(View view, String display_method) {
        if (display_method.equals("WEBVIEW")) {
            WebView webView =
                    (WebView) view.findViewById(R.id.web_view);
            // Setting a WebViewClient, even one with no overrides, keeps link navigation inside
            // this WebView instead of handing URLs to another app.
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.loadUrl(infoV2.getWebUrl());
        } else if (display_method.equals("IMGTEXT")) {
            TextView contentText = view.findViewById(R.id.tv_content);
            String content = infoV2.getContent();
            // Turns literal backslash-n pairs from the content string into real line breaks, so
            // "a\nb" written with a literal backslash shows as two lines.
            content = content.replace("\\n", "\n");
            contentText.setText(content);
            // The custom scroll bar gets its thumb and track drawables and is bound to the
            // NestedScrollView, so it tracks the content's scroll position.
            MyScrollBar scrollBar = view.findViewById(R.id.scroll_bar_track_bg);
            scrollBar.setThumbDrawable(view.getContext().getDrawable(ResourceUtil.getResourceDrawable(view.getContext(),
                    "update_mobile_scroll_bar_thumb")));
            scrollBar.setTrackDrawable(ContextCompat.getDrawable(view.getContext(), R.color.scroll_bar_track_bg));
            NestedScrollView rootScrollView = view.findViewById(R.id.ns_content_container);
            scrollBar.attachScrollView(rootScrollView);
            UrlImageView urlImageView = view.findViewById(R.id.iv_content);
            // A blank image URL hides the image view with GONE, so it takes no space; otherwise
            // the image is loaded from the URL.
            if (StringUtil.isBlank(infoV2.getImageUrl())) {
                urlImageView.setVisibility(View.GONE);
            } else {
                urlImageView.setImageURL(infoV2.getImageUrl());
            }
        }
    }

    /**
     * Private, so instances come only from showDialog, which also maintains singleInstance.
     */
    private ApkUpdateUIHelperV2() {

    }

    /**
     * Widens the TextView to its text width plus 20dp on each side, with a 134dp minimum; it runs
     * inside post() so that the view is laid out before its params are changed. Example: a
     * 60dp-wide text gives 40+60=100dp, which is below 134, so the width becomes 134dp; a 120dp
     * text gives 160dp.
     */
    private void fixTextViewWidth(Context context, TextView mTextView) {
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                String text = mTextView.getText().toString();
                Rect bounds = new Rect();
                TextPaint paint = mTextView.getPaint();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int width = bounds.width();
                ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
                int forcePx = ViewUtils.dip2px(context, 134);
                int txtPx = ViewUtils.dip2px(context, 20) * 2 + width;
                layoutParams.width = txtPx >= forcePx ? txtPx : forcePx;
                mTextView.setLayoutParams(layoutParams);
                LogUtil.d(TAG, ApkUpdateInfoV2.class.getName() + "---" + "getTextViewWidthByText:" + width);
            }
        });
    }


    /**
     * Fills the inflated dialog and shows it: it reads cancelAble and the title, inflates the
     * body, wires the contact, confirm and close buttons, applies the close visibility, then adds
     * the view to the window and logs notice_show.
     */
    public void initBaseView(final Context context, View view) {
        LogUtil.d(TAG, "initBaseView---thread:" + Thread.currentThread().getName());
        btnClose = (ImageView) view.findViewById(ResourceUtil.getResourceViewID(context,
                "btn_close"));
        Button updateNow =
                (Button) view.findViewById(ResourceUtil.getResourceViewID(context,
                        "btn_update_now"));
        cancelAble = infoV2.getCancelable();
        TextView mTvTitle = view.findViewById(ResourceUtil.getResourceViewID(context,
                "tv_title"));
        // The title is replaced only when the view exists and the info title is non-empty;
        // otherwise the layout's text stays.
        if (mTvTitle != null && !TextUtils.isEmpty(infoV2.getTitle())) {
            mTvTitle.setText(infoV2.getTitle());
        }
        ImageView imgContactService = view.findViewById(ResourceUtil.getResourceViewID(context,
                "img_contact_service"));
        checkDisplayMethod(view);
        // The contact-service icon is optional in the layout; when present, a tap opens the
        // customer service screen.
        if (imgContactService != null) {
            imgContactService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BranelinSDKCustomerManager.launchCustomer(context);
                }
            });
        }

        String title = infoV2.getBtnTitle();
        // An empty button title leaves the layout's label in place.
        if (!TextUtils.isEmpty(title)) {
            updateNow.setText(title);
        }
        // For NORMAL updates the confirm button only dismisses the dialog. It runs cancelAction
        // when one is set, removes the view and logs a confirm click. Other types hand the click
        // straight to confirmAction.
        if (infoV2.getType().equals("NORMAL")) {
            updateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelAction != null) {
                        cancelAction.onClick(view);
                    }
                    remove();
                    JMData.onEvent("notice_click_confirm", null);
                }
            });
        } else {
            updateNow.setOnClickListener(confirmAction);
        }


        // The close button gets a listener only when a cancel listener was supplied; it runs that
        // listener, removes the dialog and logs the update type and method.
        if (cancelAction != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelAction.onClick(view);
                    remove();
                    JMData.onEvent("notice_click_close", new HashMap<String, String>() {{
                        put("type", infoV2.getType());
                        put("method", infoV2.getUpdateInfo().getMethod());
                    }});
                }
            });
        }
        initBtn();
        // Adding to wmManager is what puts the dialog on screen, so it comes after all wiring and
        // the close-button visibility.
        wmManager.addView(view, wmParams);
        JMData.onEvent("notice_show", new HashMap<String, String>() {
            {
                put("module", infoV2.getDisplayModule());
                put("type", infoV2.getType());
                put("method", infoV2.getDisplayMethod());
            }
        });
    }

    /**
     * Updates the flag and reapplies the close-button visibility at once; the manager uses this to
     * hide the close button while progress shows.
     */
    public void setCancelAble(boolean mCancelAble) {
        this.cancelAble = mCancelAble;
        initBtn();
    }

    /**
     * Wraps the update-level listener in the base class's dismiss listener; passing null clears
     * any listener set before.
     */
    public void setUIDismissListener(final OnUpdateUIDismissListener uiDismissListener) {
        if (uiDismissListener != null) {
            setDismissListener(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    uiDismissListener.onDismiss();
                }
            });
        } else {
            setDismissListener(null);
        }
    }

    /**
     * Keeps one V2 dialog at a time: the previous singleInstance is removed before the new helper
     * replaces it, and the create listener receives the helper only after doShowDialog returns.
     */
    public static ApkUpdateUIHelperV2 showDialog(final Context context, ApkUpdateInfoV2 mApkUpdateInfo,
                                                 View.OnClickListener okListener, View.OnClickListener cancelListener,
                                                 OnUpdateUICreateListener mOnUpdateUICreateListener) {
        ApkUpdateUIHelperV2 helper = new ApkUpdateUIHelperV2();
        if (singleInstance != null) {
            singleInstance.remove();
        }
        singleInstance = helper;
        helper.doShowDialog(context, mApkUpdateInfo, okListener, cancelListener);
        if (mOnUpdateUICreateListener != null) {
            mOnUpdateUICreateListener.onCreate(helper);
        }
        return helper;
    }


    private void initBtn() {
        btnClose.setVisibility(cancelAble ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Drops the close-button reference and, when the WEBVIEW layout was inflated, destroys the
     * WebView so it stops loading; mView can be null if no view was created.
     */
    @Override
    public void onRemove() {
        btnClose = null;
        View webView = mView == null ? null : mView.findViewById(R.id.web_view);
        if (webView instanceof WebView) {
            ((WebView) webView).destroy();
        }
    }
}
