/*
 * Holds one lazily created, process-wide header map that every request class passes to its service
 * call; it starts with an Accept header and gains entries through putHeader.
 */
package com.ralradex.push.core.api;

import java.util.HashMap;
import java.util.Map;

public class HttpHeaders
{
    Map<String, String> headers;

    private HttpHeaders()
    {
        headers = new HashMap<>();

        headers.put("Accept", "*/*");
    }

    public static HttpHeaders getInstance()
    {
        return HeadersHolder.instance;
    }

    /**
     * Returns the live map rather than a copy, so a header put later appears in every request
     * built afterwards.
     */
    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public void putHeader(final String key, final String value)
    {
        headers.put(key, value);
    }

    private static class HeadersHolder
    {
        static HttpHeaders instance = new HttpHeaders();
    }
}
