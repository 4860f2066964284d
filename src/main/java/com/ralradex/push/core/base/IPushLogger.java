/*
 * Logging sink in which error lines carry a throwable and info lines carry only text.
 */
package com.ralradex.push.core.base;

public interface IPushLogger {
    void logError(String tag, String text, Throwable e);

    void logInfo(String tag, String text);
}
