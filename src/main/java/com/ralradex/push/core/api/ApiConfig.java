/*
 * Picks the base URL for REST clients and builds each client with a JSON converter. Two host
 * providers share one static slot: the release provider reads the static base URL at call time and
 * appends a slash, and the debug provider returns a fixed host. The static block selects release
 * mode when the class loads, and each buildClient call reads whichever provider is current.
 */
package com.ralradex.push.core.api;

import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.api.http.RestClient;
import com.ralradex.push.core.api.http.converter.json.JsonConverterFactory;

public class ApiConfig
{
    private interface HostProvider
    {
        String getBaseUrl();
    }

    /**
     * Read at call time by ReleaseHostProvider, so a new value reaches the next buildClient call;
     * a value that already ends in a slash gets a second one.
     */
    private static String baseUrl;

    private static class ReleaseHostProvider implements HostProvider
    {
        @Override
        public String getBaseUrl()
        {
            return baseUrl + "/";
        }
    }

    private static class DebugHostProvider implements HostProvider
    {
        @Override
        public String getBaseUrl()
        {
            return "https://pushapi.example/";
        }
    }

    static
    {
        JodoPushHandler.getInstance().getLogger().logInfo("url", "Use ReleaseHost");

        baseUrl = "https://pushapi.example";

        hostProvider = new ReleaseHostProvider();
    }

    /**
     * Has no initializer, so the instance assigned in the static block above is kept; adding one
     * here would overwrite that choice, because static initializers run in text order.
     */
    private static HostProvider hostProvider;

    /**
     * Also forces release mode, so after this call the custom URL is used even if
     * setDebugHost(true) ran earlier.
     */
    public static void setBaseUrl(final String baseUrl)
    {
        ApiConfig.baseUrl = baseUrl;

        setDebugHost(false);
    }

    public static void setDebugHost(final boolean useDebug)
    {
        hostProvider = useDebug ?new DebugHostProvider() : new ReleaseHostProvider();
    }

    private static HostProvider getHostProvider()
    {
        return hostProvider;
    }

    public static RestClient buildClient()
    {
        return new RestClient.Builder()
                .baseUrl(getHostProvider().getBaseUrl())
                .addConverterFactory(JsonConverterFactory.create())
                .build();
    }
}
