/*
 * Builds a parameter map describing an error: newBuilder records the domain, and the chained
 * setters add a code and a message to the same HashMap.
 */
package com.valderia.core;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SdkErrorMap {
    public static final String ERRORCLIENT = "clientError";
    public static final String ERRORSERVE = "serveError";

    public static ErrorMapBuilder newBuilder(String errorDomin) {
        return new ErrorMapBuilder(errorDomin);
    }

    public static class ErrorMapBuilder {
        Map<String, Object> params = new HashMap<String, Object>();

        public ErrorMapBuilder(String errorDomin) {
            params.put("errorDomain", errorDomin);
        }

        public ErrorMapBuilder setDomainCode(int errorCode) {
            params.put("domainCode", errorCode);
            return this;
        }

        public ErrorMapBuilder setDomainMessage(String msg) {
            params.put("domainMessage", msg);
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so setters called after build still
         * change the map already handed out.
         */
        public Map<String, Object> build() {
            return params;
        }
    }
}
