/*
 * Fetches ranking data from the SDK server for one page of a user's results. getQuestParam builds
 * the body with uid, page, size and a timestamp in seconds, then runs the signing step.
 * getRankQuery sends that body with the shared headers through a retrying Retrofit call. On
 * success the server's data string goes to the callback, and each failure path reports its own
 * error code.
 */
package com.branelin.sdk.rank;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RankQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行接口
 *
 */
public class RankManager {

	/**
	 * 单例初始化
	 */
	private static class Instance {
		private static RankManager instance = new RankManager();
	}

	/**
	 * 获得RankManager实例
	 *
	 * @return 实例
	 */
	public static RankManager getInstance() {
		return Instance.instance;
	}

	private RankManager() {
	}

	/**
	 * 排行信息请求参数
	 *
	 * @return 具体参数
	 */
	private JSONObject getQuestParam(String uid, int page, int size) {
		JSONObject object = new JSONObject();

		// Each field has its own try block, so a failed put is only printed and the remaining
		// fields are still added.
		try {
			object.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			object.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Integer division turns milliseconds into seconds, e.g. 12345678 ms becomes 12345.
			object.put("timestamp", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 签名
		WebUtil.encryptSHA256(object);

		return object;
	}

	/**
	 * 获取排行信息
	 */
	public void getRankQuery(String uid, int page, int size, final BranelinSDKCallback<String> rankResListener) {
		JSONObject questParam = getQuestParam(uid, page, size);
		LogUtil.d("RankManager getRankQuery request param:" + questParam);
		Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(RankQueryRequest.class).rankQuery(HeaderManager.getInstance().
				getHeadersMap(), questParam.toString());
		SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
			@Override
			public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
				// There are three outcomes. An HTTP success whose state is not a success gives
				// 100008 with the server's state code and message. A non-success HTTP status gives
				// 100009 with the status code and error body. A transport failure in onFailure
				// gives 100010 with the exception.
				if (response.isSuccessful()) {
					if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
						String data = response.body().getData();
						LogUtil.d("RankManager getRankQuery result:" + data);
						// A null listener is allowed, and then the result is only logged or
						// dropped.
						if (rankResListener != null) {
							rankResListener.success(data);
						}
					} else {
						if (rankResListener != null) {
							rankResListener.failure(BranelinSDKError.newBuilder(100008)
									.setClientMessage("onLineParamNetworkError")
									.setDomainCode(response.body().getState().getCode())
									.setDomainMessage(response.body().getState().getMsg())
									.setErrorDomain("SDKErrorDomainSDKServer").build());
						}
					}
				} else {
					if (rankResListener != null) {
						rankResListener.failure(BranelinSDKError
								.newBuilder(100009)
								.setClientMessage("onLineParamNetworkError")
								.setDomainCode(response.code())
								.setDomainMessage(SDKRetrofitHelper.errorBodyText(response))
								.setErrorDomain("SDKErrorDomainSDKServer").build());
					}
				}
			}

			@Override
			public void onFailure(Call<SDKServerResponse> call, Throwable t) {
				if (rankResListener != null) {
					rankResListener.failure(BranelinSDKError.newBuilder(100010)
							.setClientMessage("onLineParamNetworkError")
							.setException(t)
							.setErrorDomain("SDKErrorDomainSDKServer").build());
				}
			}

			@Override
			public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retry) {

			}

			@Override
			public long onRetryDelay(int retryTime) {
				// The wait is a fixed 5000 ms whatever the retry number. The 3 after this callback
				// is passed to retryEnqueue as its retry argument.
				return 5000;
			}
		}, 3);
	}
}
