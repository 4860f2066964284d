/*
 * Sends one alias to the server as a JSON body through the retry manager, using the shared
 * headers, and hands the outcome to SetAliasResponseHandler.
 */
package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.ApiConfig;
import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.api.service.AliasService;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAliasRequest
{
	private String buildBody(final String aliasName)
	{
		final JSONObject object;

		object = new JSONObject();

		try
		{
			object.put("aliasName", aliasName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * Each call builds a fresh client and one request; alias u1 is sent as the body
	 * {"aliasName":"u1"}.
	 */
	public void setAlias(final String aliasName, SetAliasCallback callback)
	{
		RetryRequestManager
				.getInstance()
				.enqueue(
				ApiConfig
				.buildClient()
				.create(AliasService.class)
				.setAlias(
				HttpHeaders.getInstance().getHeaders(), buildBody(aliasName)),
				new SetAliasResponseHandler(this, callback), 2);
	}

	public interface SetAliasCallback
	{
		void onSuccess();

		void onFail(final JodoPushError error);
	}
}
