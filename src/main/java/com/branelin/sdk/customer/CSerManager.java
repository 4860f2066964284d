/*
 * Opens the customer support web page and serves it while it is shown. The static methods handle
 * the launch. Each launch is gated by enableCustomer and by the enableClick debounce. It then
 * checks the saved session token or logs the user in, and only on success starts a web activity
 * whose intent carries the page URL and optional transit-page extras. An instance is built per web
 * activity around its WebView. It registers the script bridge, answers the page's file input
 * through a permission check, a choice dialog and startActivityForResult, and then delivers the
 * chosen URI in onActivityResult. Launch settings, listeners and the last custom fields are held
 * in static fields shared by every launch and page.
 */
package com.branelin.sdk.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.network.SdkUrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.FileProvider;

public class CSerManager implements CSerInternalCallback {
    /**
     * 跳转次级页面页面的Key
     */
    private static final String SHOW_PAGE_KEY = "show_transit_page";

    /**
     * 标识跳转的次级页面页面
     */
    private static final String PAGE_TYPE_KEY = "transit_page_type";

    /**
     * 拍照返回
     */
    private static final int TYPE_IMAGE_CAPTURE = 1;

    /**
     * 选择图库图片返回
     */
    private static final int TYPE_GALLERY = 2;

    /**
     * 选择图库视频返回
     */
    private static final int TYPE_VIDEO = 3;

    /**
     * 录像返回
     */
    private static final int TYPE_VIDEO_CAPTURE = 4;

    /**
     * 修改客服URL的Key
     */
    public static final String CUSTOMER_URL = "customer_url";

    /**
     * Override for the support page address; when null or empty, openWebViewActivity falls back to
     * SdkUrlManager.getCustomerHost().
     */
    private static String customerUrl;

    /**
     * 客服是否启用
     */
    private static boolean enableCustomer = false;

    /**
     * Listeners told of account deletion when the page sends backToSignIn; setCallback replaces
     * the whole list rather than adding to it.
     */
    private static List<BranelinSDKCustomerUnreadMessageCallback> callback = new ArrayList<>();

    /**
     * Email given to the last accepted launch, kept between launches; it is null when
     * launchCustomer finds no linked EMAIL entry.
     */
    static String email;

    /**
     * Custom fields of the last opened page, overwritten by openWebViewActivity; null after a
     * launch through launchCustomer.
     */
    static Map<String, String> customMap = new HashMap<>();

    private WebView wb;

    private Activity activity;

    /**
     * 标识是否跳转自定义的次级页面
     */
    private boolean showTransitPage;

    /**
     * 标识跳转的次级页面
     */
    private String transitPageType;

    /**
     * Target of the last camera capture; EXTRA_OUTPUT makes the camera write here, so
     * onActivityCallBack sends this URI for captures.
     */
    private Uri fileUri;

    /**
     * Pending reply to the page's file input; it is set on each chooser request and set to null
     * after each answer, so a later result or cancel does not answer it twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Debounce flag: false from the start of a launch until its token check or login calls back,
     * so taps in between are ignored.
     */
    static boolean enableClick = true;

    /**
     * Reads the transit page extras from the hosting activity's intent, then sets up the WebView:
     * JavaScript and DOM storage for the page, no cache so each load fetches from the network,
     * file access and zoom controls.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    CSerManager(Activity activity, WebView wb) {
        this.activity = activity;
        this.wb = wb;
        this.showTransitPage = activity.getIntent().getBooleanExtra(SHOW_PAGE_KEY, false);
        this.transitPageType = activity.getIntent().getStringExtra(PAGE_TYPE_KEY);
        //初始化
        WebSettings webSetting = this.wb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(true);
        // Exposes a bridge object to page scripts under the global name customer; it is given this
        // manager, which implements CSerInternalCallback.
        this.wb.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        // Load errors are only logged; the request-based overload exists from API 23, the other
        // serves older versions.
        this.wb.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerManager----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerManager----onReceivedError---" + description);
            }
        });
        this.wb.setWebChromeClient(new WebChromeClient() {

            // Asks the user whether the origin may use location: OK grants it, Cancel or
            // dismissing denies, and retain false means the choice is not remembered for later
            // requests.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(activity)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            // The reply callback is stored first so showOptions and onActivityResult can answer it
            // later. On API 23 to 29 storage write permission is asked before the options dialog;
            // on other versions the dialog opens at once. Returning true tells the WebView that
            // this code will answer the callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29) {
                    PermissionPurposeBean[] mPermissionList = new PermissionPurposeBean[]{
                            new PermissionPurposeBean(activity.getResources().getString(R.string.branelin_permission_for_kefu_send_pic), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    };
                    PermissionFactory.create(activity, mPermissionList).askPermission(activity, new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                            // Denial answers the page with null; the WebView expects an answer
                            // before it opens another chooser.
                            filePathCallback.onReceiveValue(null);
                            LogUtil.e("CSerManager---权限未获取");
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            LogUtil.e("CSerManager---权限已获取");
                            showOptions();
                        }
                    });
                } else {
                    showOptions();
                }
                return true;
            }
        });
    }

    /**
     * Creates the capture file through FileManager and returns the URI given to the camera. Below
     * API 24 this is a plain file URI. From 24 a file URI handed to another app fails, so a
     * content URI is taken from the provider whose authority is the package name plus
     * .CustomerProvider.
     */
    private Uri getOutputMediaFileUri(String suffix) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(FileManager.getFileUri(suffix));
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".CustomerProvider", FileManager.getFileUri(suffix));
    }

    /**
     * 进入客服
     */
    static void launchCustomer(final Context context, final int orientation) {
        // Scans the current account's linked entries for type EMAIL; the loop does not stop at a
        // match, so with several EMAIL links the last one is used, and with no account the email
        // stays null.
        String email = null;
        CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
        if (account != null) {
            for (int i = 0; i < account.linkAccountInfos.size(); i++) {
                if ("EMAIL".equals(account.linkAccountInfos.get(i).getType().getName())) {
                    email = account.linkAccountInfos.get(i).getId();
                }
            }
        }
        // Opens the main page: no page type and no custom fields.
        launchCustomerWithTransitPage(context, null, email, null, orientation);
    }

    /**
     * 进入指定的次级页面
     *
     * @param context  context
     * @param pageType 次级页面的Type
     * @param email    email
     * @param custom   自定义字段
     * @param orientation    orientation
     */
    static void launchCustomerWithTransitPage(final Context context, final String pageType, final String email, Map<String, String> custom, final int orientation) {
        // Only logs while support is off or while another launch still waits for its callback.
        if (enableCustomer && enableClick) {
            enableClick = false;
            CSerManager.email = email;
            BranelinSDKAccessToken sdkAccessToken = BranelinSDKAccessToken.currentAccessToken();
            final Map<String, String> params = custom;
            // With a saved token the session is checked with the server first; without one the
            // user is logged in first. Either path opens the page only on success and re-enables
            // clicks on every outcome of its callback.
            if (sdkAccessToken != null) {
                BranelinSDKLoginManager.getInstance().verifySessionToken(context, sdkAccessToken.getSessionToken(), new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String result) {
                        openWebViewActivity(params, context, orientation, pageType);
                        enableClick = true;

                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        enableClick = true;
                        // Only server-domain errors with code 1003 or 5006 clear the login and
                        // return with no toast; every other failure shows an error toast.
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            int code = error.getDomainCode();
                            //当token失效时，直接取消登陆状态
                            if (code == 1003 || code == 5006) {
                                BranelinSDKLoginManager.getInstance().clearLoginInfo(context);
                                return;
                            }
                        }
                        BranelinSDKError.showErrorToast(error, context);
                    }
                });
            } else {
                BranelinSDKLoginManager.getInstance().loginWithCustomSVC(context, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        openWebViewActivity(params, context, orientation, pageType);
                        enableClick = true;
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        BranelinSDKError.showErrorToast(error, context);
                        enableClick = true;
                    }
                });
            }
            // Logged once per accepted launch, right after the check starts and before its result
            // is known.
            BranelinSDKEvents.logCustomEvent("sdk_customer", null);
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    /**
     * For captures the passed uri is ignored and fileUri is sent instead. The pending callback
     * gets a one-element array and is cleared; with none pending, the result is only logged.
     */
    private void onActivityCallBack(boolean image, Uri uri) {
        if (image) {
            uri = fileUri;
        }
        LogUtil.d("CSerManager---fileUri=" + uri);
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            mUploadCallbackAboveL = null;
        } else {
            LogUtil.e("CSerManager---callback is null");
        }
    }

    /**
     * Stores the custom fields for the page, then picks the activity by orientation.
     * ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT get their own subclasses, and any other
     * value, such as ORIENTATION_UNDEFINED (0), keeps CSerWebActivity.
     */
    static void openWebViewActivity(final Map<String, String> custom, final Context context, final int orientation, String pageType) {
        CSerManager.customMap = custom;
        Intent intent = new Intent(context, CSerWebActivity.class);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }
        //跳转指定页面
        if (pageType != null) {
            // Transit extras are added only for a non-null page type; otherwise the constructor
            // reads its defaults, false and null.
            intent.putExtra(SHOW_PAGE_KEY, true);
            intent.putExtra(PAGE_TYPE_KEY, pageType);
        }
        // A null or empty override falls back to the SDK's customer host.
        intent.putExtra(CUSTOMER_URL, !TextUtils.isEmpty(customerUrl) ? customerUrl : SdkUrlManager.getCustomerHost());
        context.startActivity(intent);
    }

    /**
     * Shows the items of R.array.options, handled by index: 0 picks a video, 1 picks an image, 2
     * takes a photo and 3 records a video. Cancelling the dialog answers the page with null.
     */
    private void showOptions() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        builder.setTitle(R.string.branelin_play_dialog_choose_file_title);
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The 'which' argument contains the index position
                if (which == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, TYPE_VIDEO);
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, TYPE_GALLERY);
                } else {
                    // Camera items ask for the camera permission from API 23. Denial answers the
                    // page with null, and a grant starts the capture for the chosen index.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionPurposeBean[] mPermissionList = new PermissionPurposeBean[]{
                                new PermissionPurposeBean(activity.getResources().getString(R.string.branelin_permission_for_kefu_send_pic), Manifest.permission.CAMERA),};
                        PermissionFactory.create(activity, mPermissionList).askPermission(activity, new IPermRequestCallBackExt() {
                            @Override
                            public void onCancel() {
                                if (mUploadCallbackAboveL != null) {
                                    mUploadCallbackAboveL.onReceiveValue(null);
                                    mUploadCallbackAboveL = null;
                                }
                                LogUtil.e("CSerManager---权限未获取");
                            }

                            @Override
                            public void onFinishPermissionAsk() {
                                LogUtil.e("CSerManager---权限已获取");
                                if (which == 2) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // fileUri must be stored before launching, because
                                    // onActivityResult reads this field, not the result intent,
                                    // for captures.
                                    fileUri = getOutputMediaFileUri(".jpg");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    activity.startActivityForResult(intent, TYPE_IMAGE_CAPTURE);
                                } else if (which == 3) {
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    fileUri = getOutputMediaFileUri(".mp4");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    activity.startActivityForResult(intent, TYPE_VIDEO_CAPTURE);
                                }
                            }
                        });
                    } else {
                        // Below API 23 permissions are granted at install time, so the capture
                        // starts directly.
                        if (which == 2) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            fileUri = getOutputMediaFileUri(".jpg");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(intent, TYPE_IMAGE_CAPTURE);
                        } else if (which == 3) {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            fileUri = getOutputMediaFileUri(".mp4");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(intent, TYPE_VIDEO_CAPTURE);
                        }
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Finishing the activity makes CSerWebActivity destroy the WebView and restart the loop
     * manager's listening.
     */
    @Override
    public void notifyCloseView() {
        LogUtil.i("CSerManager----notifyCloseView");
        CSerManager.this.activity.finish();
    }

    /**
     * Builds the SDK info JSON, including the transit flag and page type read in the constructor.
     * It then calls the page's global sendSDKInfo with the JSON inserted as an object literal. The
     * script's return value is only logged.
     */
    @Override
    public void notifyGetSDKInfo() {
        LogUtil.i("CSerManager----notifyGetSDKInfo");
        JSONObject json = CSerDataModel.createSDKInfoByJSON(CSerManager.this.activity, showTransitPage, transitPageType);
        LogUtil.i("CSerManager---SDKInfo---" + json.toString());
        String javascriptCall = String.format("sendSDKInfo(%s)", json.toString());
        CSerManager.this.wb.evaluateJavascript(javascriptCall, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d("CSerManager---onReceiveValue:" + value);
            }
        });
    }

    /**
     * Hands the page's event name and raw parameter string to CSerDataModel to parse and log.
     */
    @Override
    public void notifyLogCustomEvents(String eventName, String eventParams) {
        LogUtil.i("CSerManager----notifyLogCustomEvents---eventName:" + eventName + "---eventParams:" + eventParams);
        CSerDataModel.parseAndLogSDKEvents(eventName, eventParams);
    }

    /**
     * Must be forwarded from the hosting activity. On RESULT_OK, capture codes send fileUri and
     * picker codes send the intent's data; a picker result without data answers null. Other
     * request codes are ignored.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri result = null;
            if (requestCode == TYPE_IMAGE_CAPTURE || requestCode == TYPE_VIDEO_CAPTURE) {
                // result is still null here; onActivityCallBack replaces it with fileUri.
                onActivityCallBack(true, result);
            } else if (requestCode == TYPE_GALLERY || requestCode == TYPE_VIDEO) {
                if (data != null) {
                    result = data.getData();
                }
                if (result != null) {
                    onActivityCallBack(false, result);
                } else {
                    LogUtil.e("CSerManager---uri is null");
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }
            }
        } else {
            // Any non-OK result, such as the user backing out of the camera or picker, answers the
            // page with null.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    public static boolean isEnableCustomer() {
        return enableCustomer;
    }

    /**
     * Checked only at launch, so switching it off leaves an open page as it is.
     */
    public static void setEnableCustomer(boolean enableCustomer) {
        CSerManager.enableCustomer = enableCustomer;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are seen
     * here.
     */
    static void setCallback(List<BranelinSDKCustomerUnreadMessageCallback> callback) {
        CSerManager.callback = callback;
    }

    /**
     * Handles named messages from the page; keys other than the two below are ignored.
     * backToSignIn closes the page and notifies the listeners, and deleteAccount asks the server
     * and reports the outcome back to the page.
     */
    @Override
    public void sendClientMessage(final String msgKey, String msgInfo) {
        switch (msgKey) {
            case "backToSignIn":
                LogUtil.i("CSerManager----backToSignIn");
                // finish and the listener call happen once per listener; with an empty list
                // neither the page nor any listener is told.
                for (BranelinSDKCustomerUnreadMessageCallback item : callback) {
                    notifyCloseView();
                    item.deleteAccountSuccess();
                }
                break;
            case "deleteAccount":
                BranelinSDKLoginManager.getInstance().deleteAccount(activity, new BranelinSDKCallback<LogUnlinkInfo>() {
                    @Override
                    public void success(LogUnlinkInfo result) {
                        LogUtil.e("CSerManager----deleteAccount success");
                        // The page receives
                        // sendClientMessage('deleteAccount','{"success":"true"}'), with the flag
                        // as a string rather than a boolean.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("success", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String javaCall = String.format("sendClientMessage('deleteAccount','%s')", json.toString());
                        wb.evaluateJavascript(javaCall, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("CSerManager---onReceiveValue:" + value);
                            }
                        });
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        LogUtil.e("CSerManager----deleteAccount error:" + error);
                        // Same reply with "false", so the page gets an answer on either outcome.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("success", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String javaCall = String.format("sendClientMessage('deleteAccount','%s')", json.toString());
                        wb.evaluateJavascript(javaCall, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.d("CSerManager---onReceiveValue:" + value);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Takes effect on the next launch; null or empty restores the default host.
     */
    public static void setCustomerUrl(String customerUrl) {
        CSerManager.customerUrl = customerUrl;
    }
}
