// Stand-in for Twitter Kit: any failure it reports.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }

    public TwitterException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
