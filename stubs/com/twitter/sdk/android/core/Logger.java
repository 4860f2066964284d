// Stand-in for Twitter Kit: the log sink it writes to.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
