/*
 * Runs the activation-code entry flow: the confirm button trims the typed code, rejects an empty
 * one with a toast, and otherwise posts it with the final distributor and a seconds timestamp to
 * the verify endpoint. Every response closes this popup, logs click_code_confirm with a result and
 * code, and on the main thread opens either the success popup, whose dismissal hands the code to
 * OnConfirmListener, or the failure popup, whose dismissal shows this entry popup again. Both
 * result popups are created once and then reused.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.R;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入激活码弹窗及验证激活码操作，结果成功与失败的弹窗
 */
@Deprecated
public class TestNoticePopup extends BasePopup {

    /**
     * Receives the verified code after the success popup is dismissed; when it is null, nothing is
     * notified.
     */
    private OnConfirmListener mListener;
    private ActiveCodeVerifySuccessPopup  mSuccessPopup;
    private ActiveCodeVerifyFailedPopup  mFailedPopup;
    private MaskedPopup maskedPopup;
    private Activity    mActivity;

    public TestNoticePopup(Activity activity, OnConfirmListener listener) {
        super(activity, null);
        mListener = listener;
        mActivity = activity;
    }

    @Override
    public void initView(View view) {
        final EditText editActiveCode = view.findViewById(R.id.edit_active_code);
        Button buttonConfirm = view.findViewById(R.id.btn_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes whitespace-only input count as empty, so it gets the toast
                // instead of a request.
                final String activeCode = editActiveCode.getText().toString().trim();
                if (TextUtils.isEmpty(activeCode)) {
                    ToastUtil.center("请输入激活码", mActivity);
                    return;
                }
                verify(activeCode);
            }
        });
    }

    /**
     * Builds the body from activeCode, distributor and a timestamp in whole seconds, e.g. 12345 ms
     * becomes 12; any exception yields an empty body instead of stopping the request.
     */
    private String getRequestBodyContent(String activeCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("activeCode", activeCode);
            json.put("distributor", SubSDKConfigManager.getInstance().getFinalDistributor(mActivity));
            json.put("timestamp", System.currentTimeMillis() / 1000);
            // Its return value is not kept, so only changes it makes to json reach the body; it
            // runs after all three fields are set.
            WebUtil.encryptSHA256(json);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void show() {
        super.show();
        BranelinSDKEvents.logCustomEvent("show_activationcode",null);
    }

    private void verify(final String activeCode) {
        maskedPopup = new MaskedPopup(mActivity, null);
        // Enqueues the verify call with the shared headers and the body above through
        // SDKRetrofitHelper's retry path; onRetryDelay below returns 5000 for every retry count.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class)
                        .verifyActiveCode(HeaderManager.getInstance().getHeadersMap(), getRequestBodyContent(activeCode)),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                        maskedPopup.dismiss();
                        // The entry popup closes on every response; only the failure popup's
                        // dismiss listener brings it back.
                        dismiss();
                        Map<String, Object> eventData =  new HashMap<>();
                        if (response.isSuccessful()) {
                            // Success needs an HTTP-success status, a non-null body and a state
                            // accepted by isSucceedState; the event then carries result success
                            // and code 0.
                            if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                eventData.put("result", "success");
                                eventData.put("code",0);
                                BranelinSDKEvents.logCustomEvent("click_code_confirm",eventData);
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showVerifySuccessPopup(activeCode);
                                    }
                                });
                            } else {
                                eventData.put("result", "fail");
                                // The server state code is logged when present; without a state
                                // the event has only result fail, and the popup below falls back
                                // to -1.
                                if(response.body() != null && response.body().getState() != null){
                                    eventData.put("code",response.body().getState().getCode());
                                }
                                BranelinSDKEvents.logCustomEvent("click_code_confirm",eventData);
                                if (response.body() != null && response.body().getState() != null) {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVerifyFailedPopup(response.body().getState().getCode());
                                        }
                                    });
                                } else {
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showVerifyFailedPopup(-1);
                                        }
                                    });
                                }
                            }
                        } else {
                            // An HTTP error is shown with code -1, the same value used for a
                            // missing state, so the failure popup picks the network-check tip.
                            eventData.put("code",-1);
                            eventData.put("result", "fail");
                            BranelinSDKEvents.logCustomEvent("click_code_confirm",eventData);
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(-1);
                                }
                            });
                        }
                    }

                    // Only prints the stack trace: no event is logged and no result popup is
                    // opened.
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }
                }, 1);
    }

    /**
     * Created on the first success and reused; its dismiss listener forwards activeCode to
     * mListener when one is set.
     */
    public void showVerifySuccessPopup(final String activeCode) {
        if (mSuccessPopup == null) {
            mSuccessPopup = new ActiveCodeVerifySuccessPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mListener != null) {
                        mListener.onConfirm(activeCode);
                    }
                }
            });
        }
        mSuccessPopup.show();
    }

    private void showVerifyFailedPopup(int code) {
        if (mFailedPopup == null) {
            mFailedPopup = new ActiveCodeVerifyFailedPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the failure popup reopens the entry popup so another code can be
                    // tried.
                    show();
                }
            });
        }
        String failedTip;
        // Server codes map to tips: 5211 not yet active, 5212 unusable, 5213 already used, 5214
        // expired. Code -1 gives the network-check tip, and any other code gives the generic
        // check-your-input tip; for example 5213 shows the already-used message.
        switch (code){
            case 5212:
                failedTip = "激活码不可使用";
                break;
            case 5213:
                failedTip = "激活码已被使用";
                break;
            case 5214:
                failedTip =  "激活码已过期失效";
                break;
            case 5211:
                failedTip =  "激活码未生效";
                break;
            default:
                failedTip = code != -1 ?  "验证失败！\n请确认激活码输入是否有误"  : "请检查网络";
                break;
        }
        mFailedPopup.setFailedTip(failedTip);
        mFailedPopup.show();
    }

    @Override
    public int getPopupLayoutId(Activity activity) {
        return R.layout.popup_test_notice;
    }

    public interface OnConfirmListener {
        void onConfirm(String activeCode);
    }
}
