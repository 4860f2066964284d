/*
 * Sends a WeChat Pay receipt (payment id, transaction id, payment method) to the purchase server
 * for validation and reports the outcome through one listener. validateWeChatPayReceipt stores the
 * listener and calls startAccessServer. startAccessServer builds a timestamped JSON body, enqueues
 * it through SDKRetrofitHelper's retrying call, and maps the reply to onSuccess or onFail. A
 * server state of 1022 makes startAccessServer schedule itself again on the main thread after 15
 * seconds, counted in retryTimes. Other failing states, HTTP errors and transport failures end in
 * onFail.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateWeChatReceipt {

	/**
	 * Counts the delayed re-requests made after a 1022 state; it is held on the instance and
	 * compared against 2 before each new attempt.
	 */
	private int retryTimes;

	/**
	 * Receives the result: onSuccess when the server state counts as success, otherwise onFail.
	 * The error code tells the stage: 10045 for building the body, 100008 for the server state,
	 * 100009 for the HTTP status and 100010 for transport.
	 */
	public interface ValidateWeChatPayReceiptListener {
		void onSuccess();
		void onFail(BranelinSDKError sdkError);
	}
	/**
	 * Set by validateWeChatPayReceipt and read by every callback, each of which checks it for null
	 * first.
	 */
	private ValidateWeChatPayReceiptListener mCmdValidateWeChatPayReceiptListener;

	/**
	 * Returns null without doing anything when no listener is set, so startAccessServer stops
	 * before any request.
	 */
	private String getRequestBodyString(final String paymentId, final String transactionId, final String paymentMethod) {
		if (mCmdValidateWeChatPayReceiptListener == null) {
			return null;
		}
		String requestBodyString = null;

		try {
			JSONObject requestBody = new JSONObject();

			// Null or empty ids and method are left out of the body rather than sent as empty
			// strings.
			if (!TextUtils.isEmpty(transactionId)) {
				requestBody.put("transaction_id", transactionId);
			}
			if (!TextUtils.isEmpty(paymentId)) {
				requestBody.put("payment_id", paymentId);
			}
			// Seconds since the epoch; for example, 12,345 ms integer-divides to 12.
			requestBody.put("timestamp", System.currentTimeMillis() / 1000);
			if (!TextUtils.isEmpty(paymentMethod)) {
				requestBody.put("payment_method", paymentMethod);
			}

			// Runs after every field, including the timestamp, is in place and before toString, so
			// it works on the complete body.
			WebUtil.encryptSHA256(requestBody);

			requestBodyString = requestBody.toString();

			// On an empty string the listener is told here, and the empty value still goes back to
			// startAccessServer, whose blank check then stops the request.
			if (TextUtils.isEmpty(requestBodyString)) {
				mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
						.newBuilder(10045)
						.setClientMessage("validateWeChatPayReceiptNetworkError")
						.setException(new Exception("requestBody is null"))
						.setErrorDomain("SDKErrorDomainSDKClient")
						.build());
			}
		} catch (Exception e) {
			// A JSON error also reports 10045; requestBodyString stays null, so the caller stops
			// after this onFail.
			mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
					.newBuilder(10045)
					.setClientMessage("validateWeChatPayReceiptNetworkError")
					.setException(e)
					.setErrorDomain("SDKErrorDomainSDKClient")
					.build());
		}

		return requestBodyString;
	}

	private void startAccessServer(final String paymentId, final String transactionId, final String paymentMethod) {
		String requestBodyString = getRequestBodyString(paymentId, transactionId, paymentMethod);
		// Blank or null means either no listener or a failure already reported, so nothing further
		// is sent or reported.
		if (StringUtil.isBlank(requestBodyString)) {
			return;
		}

		// Headers are read from HeaderManager at each attempt. The trailing 2 and onRetryDelay go
		// to SDKRetrofitHelper's own retry handling, which is separate from the 1022 re-requests
		// below.
		SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest.class).validate(HeaderManager.getInstance().getHeadersMap(), requestBodyString), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
			@Override
			public void onFailure(Call<SDKServerResponse> call, Throwable t) {
				t.printStackTrace();
				if (mCmdValidateWeChatPayReceiptListener != null) {
					mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
							.newBuilder(100010)
							.setClientMessage("validateWeChatPayReceiptNetworkError")
							.setException(t)
							.setErrorDomain("SDKErrorDomainSDKServer")
							.build());
				}
			}

			@Override
			public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
				// A non-2xx HTTP status is reported with that status as the domain code.
				if (!response.isSuccessful()) {
					if (mCmdValidateWeChatPayReceiptListener != null) {
						mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
								.newBuilder(100009)
								.setClientMessage("validateGooglePayReceiptNetworkError")
								.setDomainCode(response.code())
								.setDomainMessage(response.body() == null ? "" : response.body().toString())
								.setErrorDomain("SDKErrorDomainSDKServer")
								.build());
					}
					return;
				}

				// For a 2xx reply, the server's state object decides success, not the HTTP status.
				if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
					if (mCmdValidateWeChatPayReceiptListener != null) {
						mCmdValidateWeChatPayReceiptListener.onSuccess();
					}
					return;
				}

				// 服务器返回1022时延迟重新请求，最多重试两次
				if (isServerRetryState(response.body().getState())) {
					LogUtil.e("SDK验证票据返回1022，重试");
					// With a limit of 4 the test is retryTimes >= 2. Counts 0 and 1 schedule a
					// re-request and rise to 1 and 2, so the third 1022 reply, seen at 2, fails
					// with 100008.
					int retryTimesLimit = 4;
					if (retryTimes >= (retryTimesLimit - 2)) {
						if (mCmdValidateWeChatPayReceiptListener != null) {
							mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
									.newBuilder(100008)
									.setClientMessage("validateWeChatPayReceiptNetworkError")
									.setDomainCode(response.code())
									.setDomainMessage(response.body() == null ? "" : response.body().toString())
									.setErrorDomain("SDKErrorDomainSDKServer")
									.build());
						}
					} else {
						retryTimes += 1;
						// Posts to the main looper 15,000 ms later; the new attempt rebuilds the
						// body, so it carries a fresh timestamp.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										startAccessServer(paymentId, transactionId, paymentMethod);
									}
								}
								, 1000 * 15);
					}
				} else {
					if (mCmdValidateWeChatPayReceiptListener != null) {
						// Code 5013 only changes the client message; both branches pass on the
						// state's code and message.
						if (response.body().getState().getCode() == 5013) {//服务器返回5013错误时换个文案
							mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
									.newBuilder(100008)
									.setClientMessage("VerifyWechatPaymentFailed")
									.setDomainCode(response.body().getState().getCode())
									.setDomainMessage(response.body().getState().getMsg())
									.setErrorDomain("SDKErrorDomainSDKServer")
									.build());
						} else {
							mCmdValidateWeChatPayReceiptListener.onFail(BranelinSDKError
									.newBuilder(100008)
									.setClientMessage("validateWeChatPayReceiptNetworkError")
									.setDomainCode(response.body().getState().getCode())
									.setDomainMessage(response.body().getState().getMsg())
									.setErrorDomain("SDKErrorDomainSDKServer")
									.build());
						}
					}
				}
			}

			@Override
			public long onRetryDelay(int count) {
				// The same 15,000 ms wait for every retry count.
				return 1000 * 15;
			}

			@Override
			public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {
				// Only logs; the listener is not called from here.
				LogUtil.e("验证票据网络问题");
			}
		}, 2);
	}

	/**
	 * Replaces any earlier listener on this instance, then starts the first request.
	 */
	public void validateWeChatPayReceipt(ValidateWeChatPayReceiptListener listener, final String paymentId, final String transactionId, final String paymentMethod) {
		mCmdValidateWeChatPayReceiptListener = listener;
		startAccessServer(paymentId, transactionId, paymentMethod);
	}

	/**
	 * A null state is never retryable, and only code 1022 is.
	 */
	private boolean isServerRetryState(SDKServerResponseState state){
		if (state == null) {
			return false;
		}

		if (state.getCode() == 1022) {
			return true;
		}

		return false;
	}
}
