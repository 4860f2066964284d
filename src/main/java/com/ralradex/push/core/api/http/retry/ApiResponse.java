/*
 * Parses the push API's reply envelope from a JSONObject into a Status and a data string.
 */
package com.ralradex.push.core.api.http.retry;

import org.json.JSONObject;

/**
 * The push API's reply: {"status": {"code": 0, "message": "ok"}, "data": ...}. data is kept as
 * text; an object or array becomes its JSON text.
 */
public class ApiResponse
{
	private final Status status;

	private final String data;

	public ApiResponse(final JSONObject object)
	{
		final JSONObject state = object.optJSONObject("status");
		// A missing status object leaves status null, which RetryRequestManager.isSuccess counts
		// as failure; a missing code inside it becomes -1.
		status = state == null ? null : new Status(state.optInt("code", -1), state.optString("message"));
		// Missing or JSON-null data becomes Java null; otherwise String.valueOf gives text, so a
		// number 5 is stored as "5".
		data = object.isNull("data") ? null : String.valueOf(object.opt("data"));
	}

	public Status getStatus()
	{
		return status;
	}

	public String getData()
	{
		return data;
	}

	@Override
	public String toString()
	{
		return "ApiResponse{status=" + status + ", data=" + data + "}";
	}

	public static class Status
	{
		private final int code;

		private final String message;

		Status(final int code, final String message)
		{
			this.code = code;
			this.message = message;
		}

		public int getCode()
		{
			return code;
		}

		public String getMessage()
		{
			return message;
		}

		@Override
		public String toString()
		{
			return "{code=" + code + ", message='" + message + "'}";
		}
	}
}
