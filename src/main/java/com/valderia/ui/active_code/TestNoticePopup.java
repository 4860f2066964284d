/*
 * Collects an activation code from the user and verifies it with the server. The confirm button
 * passes a non-blank code to verify, which posts a JSON body built by getRequestBodyContent. When
 * a response arrives, the mask and this popup are dismissed, a click_code_confirm event records
 * the result, and the outcome is shown on the main thread. On success the success popup opens, and
 * its dismissal hands the code to OnConfirmListener. On failure the failed popup opens with a tip
 * chosen from the server code, and its dismissal shows this popup again so the user can retry.
 */
package com.valderia.ui.active_code;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.R;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 测试公告弹框，使用的时候，直接创建，调用show方法即可
 */

public class TestNoticePopup extends BasePopup {

    private OnConfirmListener mListener;

    private Activity mActivity;

    private ActiveCodeVerifySuccessPopup mSuccessPopup;

    private ActiveCodeVerifyFailedPopup mFailedPopup;

    //验证遮罩
    private MaskedPopup maskedPopup;

    @Override
    public int getPopupLayoutId(Activity context) {
        return R.layout.uicore_popup_test_notice;
    }

    public TestNoticePopup(Activity context, OnConfirmListener listener) {
        // No dismiss listener of its own; the flow continues through the result popups.
        super(context, null);
        this.mListener = listener;
        this.mActivity = context;
    }

    /**
     * 获取请求体
     */
    private String getRequestBodyContent(String activeCode){
        // Any exception while building the body yields an empty string, which is still sent.
        try {
            JSONObject bodyJson = new JSONObject();
            //激活码
            bodyJson.put("activeCode",activeCode);
            //渠道
            bodyJson.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(mActivity));
            //时间戳
            bodyJson.put("timestamp",System.currentTimeMillis() / 1000);

            //SHA256加密
            WebUtil.encryptSHA256(bodyJson);
            return bodyJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 显示验证失败的弹框
     */
    private void showVerifyFailedPopup(int code){

        // Built once and reused. Its dismiss listener reopens this popup so the user can enter a
        // code again.
        if(mFailedPopup == null){
            mFailedPopup = new ActiveCodeVerifyFailedPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    //关闭后依然展示测试弹框
                    show();
                }
            });
        }
        String tip = "";
        // Codes are paired onto the same tip; for example, 5216 falls through to the 5210 case and
        // gets uicore_active_code_error. -1 marks either a response with no usable state or a
        // non-2xx HTTP status. Any code not listed gets the generic default tip.
        switch (code){
            case 5210:
            case 5216:
                tip = mActivity.getString(R.string.uicore_active_code_error);
                break;
            case 5211:
            case 5217:
                tip = mActivity.getString(R.string.uicore_active_code_not_use);
                break;
            case 5212:
            case 5218:
                tip = mActivity.getString(R.string.uicore_active_code_not_enabled);
                break;
            case 5213:
            case 5219:
                tip = mActivity.getString(R.string.uicore_active_code_over_limit);
                break;
            case 5214:
            case 5220:
                tip = mActivity.getString(R.string.uicore_active_code_expire_date);
                break;
            case 5215:
                tip = mActivity.getString(R.string.uicore_active_code_not_match);
                break;
            case -1:
                tip = "请检查网络";
                break;
            case 5019:
                //5019 按激活码有问题处理
                tip = mActivity.getString(R.string.uicore_active_code_error);
                break;
            //其他服务器返回的错误码，都认为是当做激活码输入错误
            default:
                tip =  "验证失败！\n请确认激活码输入是否有误";
                break;
        }
        mFailedPopup.setFailedTip(tip);
        mFailedPopup.show();
    }

    /**
     * 验证激活码
     */
    private void verify(final String activeCode){
        // A new mask is created on every call and dismissed once the response comes in.
        maskedPopup = new MaskedPopup(mActivity, null);
        // Headers come from HeaderManager, and the body comes from getRequestBodyContent for the
        // trimmed code.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class).verifyActiveCode(HeaderManager.getInstance().getHeadersMap(),	getRequestBodyContent(activeCode));
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                maskedPopup.dismiss();
                // Both popups close before the result is shown, so the result popup replaces this
                // one instead of stacking on it.
                dismiss();
                Map map = new HashMap();
                if(response.isSuccessful()){
                    // The server's state object, not the HTTP status alone, decides success.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        map.put("result", "success");
                        map.put("code", 0);
                        BranelinSDKEvents.logCustomEvent("click_code_confirm", map);
                        // UI work is posted to the main thread through ThreadUtil, whichever
                        // thread delivers this callback.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showVerifySuccessPopup(activeCode);
                            }
                        });
                    }else {
                        map.put("result", "fail");
                        // The code is logged only when the body carries a state.
                        if(response.body() != null && response.body().getState() != null){
                            map.put("code", response.body().getState().getCode());
                        }
                        BranelinSDKEvents.logCustomEvent("click_code_confirm", map);
                        if(response.body() != null && response.body().getState() != null){
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(response.body().getState().getCode());
                                }
                            });
                        }else {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(-1);
                                }
                            });
                        }
                    }
                }else {
                    // A non-2xx HTTP status is reported as code -1, the same as a missing state.
                    map.put("code", -1);
                    map.put("result", "fail");
                    BranelinSDKEvents.logCustomEvent("click_code_confirm", map);
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showVerifyFailedPopup(-1);
                        }
                    });
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int countTime) {

            }

            @Override
            public long onRetryDelay(int countTime) {
                // A fixed 5000 ms delay, whatever countTime is.
                return 5000L;
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
            }
        },1);
    }

    @Override
    public void initView(View parentView) {
        final EditText editActiveCode = parentView.findViewById(R.id.edit_active_code);
        Button btnConfirm = parentView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only whitespace counts as empty and shows a toast
                // without sending any request.
                String activeCode = editActiveCode.getText().toString().trim();
                if(TextUtils.isEmpty(activeCode)){
                    ToastUtil.center("请输入激活码",mActivity);
                    return;
                }
                verify(activeCode);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show, including the reopen after a failed attempt.
        BranelinSDKEvents.logCustomEvent("show_activationcode",null);
    }

    /**
     * 显示激活码验证成功的窗口
     */
    public void showVerifySuccessPopup(final String activeCode){

        if(mSuccessPopup == null){
            // Built once and reused; closing it reports the code to the listener.
            mSuccessPopup = new ActiveCodeVerifySuccessPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The listener may be null, and then the success popup just closes.
                    if(mListener != null){
                        mListener.onConfirm(activeCode);
                    }
                }
            });
        }
        mSuccessPopup.show();
    }

    /**
     * Implemented by the caller to receive the code that passed verification.
     */
    public interface OnConfirmListener{
        void onConfirm(String usedActiveCode);
    }
}
