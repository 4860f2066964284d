/*
 * Immutable-looking error value that is filled in through the nested Builder, which creates one
 * instance up front and returns that same instance from build(). An error is keyed either by a
 * domain string or by a deprecated integer client code; the setters write straight into the held
 * instance. toString folds every field into one line for logging. Setter calls made after build()
 * still change the error that build() returned.
 */
package com.valderia.core.config.info;

import com.IPublic;

import java.util.Locale;

public class BranelinCoreError implements IPublic {

    @Deprecated
    private int clientCode;            // client-defined error code
    @Deprecated
    private String clientMessage;      // client-defined error message

    private String errorDomain;     // error domain

    private int domainCode;         // domain-defined error code
    private String domainMessage;   // domain-defined error message

    @Deprecated
    private Throwable exception;

    /**
     * Domain names a caller can pass to newBuilder(String) to tag where an error came from.
     */
    static public class BranelinSDKErrorDomain implements IPublic {
        public static final String BranelinSDKErrorDomainSDKServer = "BranelinErrorDomainServer";
        public static final String BranelinSDKErrorDomainSDKClient = "BranelinErrorDomainClient";
        public static final String BranelinErrorDomainSystem = "BranelinErrorDomainSystem";
    }

    static public Builder newBuilder(String errorDomain) {
        return new Builder(errorDomain);
    }

    @Deprecated
    static public Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    @Override
    public String toString() {
        // When an exception is set, its toString takes the place of the domain message. For
        // example, domain "X", domainCode 5 and an exception present gives "... domainCode: 5,
        // domainMsg: <exception text>". Without an exception, the domain message is shown instead.
        return String.format(Locale.getDefault(), "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)", this.clientMessage, this.clientCode, this.errorDomain, this.domainCode, (this.exception != null ? this.exception.toString() : this.domainMessage));
    }

    @Deprecated
    private BranelinCoreError(int clientCode) {
        this.clientCode = clientCode;
    }

    private BranelinCoreError(String domain) {
        this.errorDomain = domain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    @Deprecated
    public int getClientCode() {
        return clientCode;
    }

    @Deprecated
    public String getClientMessage() {
        return clientMessage;
    }

    @Deprecated
    public Throwable getException() {
        return exception;
    }

    static public class Builder implements IPublic {

        /**
         * Holds the single error object, which is created in the constructor and never replaced.
         * This is why build() can be called more than once and yields the same object each time.
         */
        BranelinCoreError error = null;

        public Builder(String errorDomain) {
            this.error = new BranelinCoreError(errorDomain);
        }

        @Deprecated
        public Builder(int clientCode) {
            this.error = new BranelinCoreError(clientCode);
        }

        /**
         * Returns the held instance as is, not a copy.
         */
        public BranelinCoreError build() {
            return this.error;
        }

        @Deprecated
        public Builder setClientMessage(String message) {
            this.error.clientMessage = message;
            return this;
        }

        @Deprecated
        public Builder setException(Throwable t) {
            this.error.exception = t;
            return this;
        }

        @Deprecated
        public Builder setErrorDomain(String domainName) {
            this.error.errorDomain = domainName;
            return this;
        }

        public Builder setDomainCode(int code) {
            this.error.domainCode = code;
            return this;
        }

        public Builder setDomainMessage(String msg) {
            this.error.domainMessage = msg;
            return this;
        }
    }

}
