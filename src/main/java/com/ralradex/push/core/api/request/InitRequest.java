/*
 * Builds the JSON body for device initialization and enqueues the init call through the retry
 * manager, with a handler that routes the outcome back to an InitCallback. The body combines the
 * caller's values with the package name, a fixed SDK version, the device brand and a Y/N flag for
 * whether a provider named "self" is registered.
 */
package com.ralradex.push.core.api.request;

import android.content.Context;
import android.os.Build;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.init.PushProviderRegistry;
import com.ralradex.push.core.api.ApiConfig;
import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.api.http.retry.RetryRequestManager;
import com.ralradex.push.core.api.request.model.InitResult;
import com.ralradex.push.core.api.service.InitService;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest
{
	private String buildBody(final String packageName, final String openDeviceId, final String cgi, final String platform, final String regId)
	{
		final JSONObject object;

		object = new JSONObject();

		try
		{
			object.put("openDeviceId", openDeviceId);
			object.put("pn", packageName);
			object.put("cgi", cgi);
			object.put("platform", platform);
			object.put("regId", regId);
			object.put("sdkVersion", "1.0.2");
			// Y only when the registry returns a provider for "self". The flag is checked when the
			// body is built, so registering that provider later does not change a request that is
			// already built.
			object.put("enablePassThrough", PushProviderRegistry.getInstance().getProvider("self")!= null ? "Y":"N");
			object.put("brand", Build.BRAND);
		}
		catch (JSONException e)
		{
			// On an exception the body keeps the fields put before it, and the request is still
			// sent.
			e.printStackTrace();
		}

		return object.toString();
	}

	public void register(final Context context, final String deviceId, final String cgi, final String platform, final String regId, final InitCallback callback)
	{
		// Headers are read from the shared map when register runs, so an Authorization header is
		// included only if it was put there before this call.
		RetryRequestManager
				.getInstance()
				.enqueue(
				ApiConfig
				.buildClient()
				.create(InitService.class)
				.init(
				HttpHeaders
						.getInstance()
						.getHeaders(), buildBody(context.getPackageName(), deviceId, cgi, platform, regId)),
				new InitResponseHandler(this, callback), 2);
	}

	public interface InitCallback
	{
		void onSuccess(InitResult result);

		void onFail(JodoPushError error);
	}
}
