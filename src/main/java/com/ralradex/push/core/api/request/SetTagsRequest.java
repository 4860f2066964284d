package com.ralradex.push.core.api.request;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.api.ApiConfig;
import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.api.service.TagsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the tags in one request with the body {"tags": ...}. Headers are read when the request
 * is built, so Authorization is sent only after init.
 */
public class SetTagsRequest
{
	private String buildBody(final String tags)
	{
		final JSONObject object;

		object = new JSONObject();

		try
		{
			object.put("tags", tags);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return object.toString();
	}

	public void setTags(final String tags, SetTagsCallback callback)
	{
		RetryRequestManager
				.getInstance()
				.enqueue(
				ApiConfig
				.buildClient()
				.create(TagsService.class)
				.setTags(
				HttpHeaders.getInstance().getHeaders(), buildBody(tags)),
				new SetTagsResponseHandler(this, callback), 2);
	}

	public interface SetTagsCallback
	{
		void onSuccess();

		void onFail(final JodoPushError error);
	}
}
