/*
 * Deprecated task that sends an ID card number and real name to the addiction-host server for
 * verification once SDK initialization has finished. The base class runs initialization first and
 * then calls onSdkinitFinish on the main thread. That method builds a timestamped JSON body,
 * enqueues it with SDKRetrofitHelper's retrying call, and ends the task through the CallbackHelper
 * with either the server's message or an error. Initialization errors fall back to the base
 * class's 10022 error because onSdkinitError returns false.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VerifyIdCardRequest;

import org.json.JSONObject;

@Deprecated
public class CmdVerifyIdCard extends SdkinitDependentSingleTask<IdCardStartInfo, String> {

	/**
	 * Returns null when no callback is given; any failure while building the body is reported as
	 * 10062 through the callback before returning.
	 */
	private String getRequestBodyString(String idCardNumber, String realName, CallbackHelper onFinishListener) {
		if (onFinishListener == null) {
			return null;
		}
		String requestBodyString = null;

		try {
			JSONObject requestBody = new JSONObject();

			requestBody.put("id_card_num", idCardNumber);
			requestBody.put("real_name", realName);
			// Seconds, not milliseconds, since the epoch.
			requestBody.put("timestamp", System.currentTimeMillis() / 1000);


			// Called on the complete body, after the timestamp is added, just before it is turned
			// into a string.
			WebUtil.encryptSHA256(requestBody);

			requestBodyString = requestBody.toString();

			if (TextUtils.isEmpty(requestBodyString)) {
				onFinishListener.onError(BranelinSDKError
						.newBuilder(10062)
						.setClientMessage("verifyIdCardNetworkError")
						.setException(new Exception("requestBody is null"))
						.setErrorDomain("SDKErrorDomainSDKClient")
						.build());
			}
		} catch (Exception e) {
			onFinishListener.onError(BranelinSDKError
					.newBuilder(10062)
					.setClientMessage("verifyIdCardNetworkError")
					.setException(e)
					.setErrorDomain("SDKErrorDomainSDKClient")
					.build());
		}

		return requestBodyString;
	}

	@Override
	protected void onSdkinitFinish(IdCardStartInfo info, CallbackHelper callbackHelper) {
		String idCardNumber = info.getIdCardNum();
		String realName = info.getRealName();
		String requestBodyString = getRequestBodyString(idCardNumber, realName, callbackHelper);
		// Blank means the error was already reported in getRequestBodyString, so the task just
		// stops here.
		if (StringUtil.isBlank(requestBodyString)) {
			return;
		}

		// The trailing 1 and the 5,000 ms onRetryDelay are passed to SDKRetrofitHelper's retry
		// handling.
		SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(VerifyIdCardRequest.class).verifyIdCard(HeaderManager.getInstance().getHeadersMap(), requestBodyString), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
			@Override
			public void onFailure(Call<SDKServerResponse> call, Throwable t) {
				t.printStackTrace();
				if (callbackHelper != null) {
					callbackHelper.onError(BranelinSDKError
							.newBuilder(100010)
							.setClientMessage("verifyIdCardNetworkError")
							.setException(t)
							.setErrorDomain("SDKErrorDomainSDKServer")
							.build());
				}
			}

			@Override
			public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
				// For a non-2xx status the domain message comes from the error body via
				// errorBodyText, not from body().
				if (!response.isSuccessful()) {
					if (callbackHelper != null) {
						callbackHelper.onError(BranelinSDKError
								.newBuilder(100009)
								.setClientMessage("verifyIdCardNetworkError")
								.setDomainCode(response.code())
								.setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
								.setErrorDomain("SDKErrorDomainSDKServer")
								.build());
					}
					return;
				}

				if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
					if (callbackHelper != null) {
                        // On success the finish value is the state's message text, which fits the
                        // String FinishMessage type.
                        callbackHelper.onFinish(response.body().getState().getMsg());
                    }
					return;
				}

				// Any other state becomes 100008, carrying the server's own code and message.
				if (callbackHelper != null) {
					callbackHelper.onError(BranelinSDKError
							.newBuilder(100008)
							.setClientMessage("verifyIdCardNetworkError")
							.setDomainCode(response.body().getState().getCode())
							.setDomainMessage(response.body().getState().getMsg())
							.setErrorDomain("SDKErrorDomainSDKServer")
							.build());
				}
			}

			// Does nothing, so intermediate retry failures are not reported to the callback.
			@Override
			public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

			}

			@Override
			public long onRetryDelay(int retryCount) {
				return 1000 * 5;
			}
		}, 1);
	}

	@Override
	protected boolean onSdkinitError(IdCardStartInfo info, BranelinSDKError sdkError) {
		// Returning false lets the base class report the initialization failure as 10022.
		return false;
	}

	@Override
	public String getTaskName() {
		// No task name is given.
		return null;
	}
}
