/*
 * Parses the init data string into three fields. The JSONObject constructor and getString throw
 * JSONException for bad text or a missing token or deviceId.
 */
package com.ralradex.push.core.api.request.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a successful init: {"token": ..., "deviceId": ..., "keepAliveUrl": ...}.
 */
public class InitResult
{
	private final String token;

	private final String deviceId;

	private final String keepAliveUrl;

	public InitResult(final String data) throws JSONException
	{
		final JSONObject object = new JSONObject(data);

		token = object.getString("token");
		deviceId = object.getString("deviceId");
		// Optional: when the key is absent this gives an empty string instead of throwing.
		keepAliveUrl = object.optString("keepAliveUrl", "");
	}

	public String getToken()
	{
		return token;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getKeepAliveUrl()
	{
		return keepAliveUrl;
	}

	@Override
	public String toString()
	{
		// The token is left out of this text.
		return "InitResult{deviceId='" + deviceId + "', keepAliveUrl='" + keepAliveUrl + "'}";
	}
}
