/*
 * Sends the pass-through registration, a JSON body with the platform name and registration id,
 * through the retry manager with the shared headers, and hands the outcome to
 * PassThroughResponseHandler.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.ApiConfig;
import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.api.service.PassThroughService;

import org.json.JSONException;
import org.json.JSONObject;

public class PassThroughRequest
{
	private String buildBody(final String platformName, final String regId)
	{
		final JSONObject object;

		object = new JSONObject();

		try
		{
			object.put("platform", platformName);
			object.put("regId", regId);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * Building and enqueueing happen on the calling thread, and the callback later runs on the
	 * main thread; only a token already in the shared header map is sent.
	 */
	public void register(final String platformName, final String regId, final PassThroughCallback callback)
	{
		RetryRequestManager
				.getInstance()
				.enqueue(
				ApiConfig
				.buildClient()
				.create(PassThroughService.class)
				.register(
				HttpHeaders
						.getInstance()
						.getHeaders(), buildBody(platformName, regId)),
				new PassThroughResponseHandler(this, callback), 2);
	}

	public interface PassThroughCallback
	{
		void onSuccess(final String deviceId);

		void onFail(final JodoPushError error);
	}
}
