/*
 * Writes SDK log lines under one fixed tag, filtered by a process-wide minimum level. An event is
 * logged at ERROR when it is SdkLogEvent.ERROR or AdapterLogEvent.CUSTOM_WITH_THROWABLE, and at
 * INFO otherwise. So DEBUG and INFO let every event through, while NONE silences all of them.
 */
package com.lansania.common.logging;

import android.util.Log;

import androidx.annotation.NonNull;

public class LansaNiaLog {
    private static final String TAG = "LansaNia";

    public enum LogLevel {
        /**
         * Each level stores the android.util.Log priority it lets through. NONE uses ASSERT, which
         * is above ERROR, the highest priority log() ever uses.
         */
        DEBUG(Log.DEBUG), INFO(Log.INFO), NONE(Log.ASSERT);

        final int mPriority;

        LogLevel(int priority) {
            mPriority = priority;
        }
    }

    public interface LogEvent {
        String name();
    }

    public enum SdkLogEvent implements LogEvent {
        INIT_STARTED, INIT_FINISHED, CUSTOM, ERROR
    }

    public enum AdapterLogEvent implements LogEvent {
        CUSTOM, CUSTOM_WITH_THROWABLE
    }

    private static LogLevel sLogLevel = LogLevel.INFO;

    public static void setLogLevel(@NonNull LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static LogLevel getLogLevel() {
        return sLogLevel;
    }

    /**
     * Writes the event name and its arguments; a Throwable among them is logged with its trace.
     */
    public static void log(@NonNull LogEvent event, Object... args) {
        boolean error = event == SdkLogEvent.ERROR || event == AdapterLogEvent.CUSTOM_WITH_THROWABLE;
        int priority = error ? Log.ERROR : Log.INFO;
        // Drops the event when its priority is below the chosen level: an INFO event (4) under
        // NONE (7) is skipped.
        if (priority < sLogLevel.mPriority) {
            return;
        }
        StringBuilder sb = new StringBuilder(event.name());
        Throwable throwable = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    // Only the last Throwable among the arguments is kept for the trace, and no
                    // Throwable is added to the message text.
                    throwable = (Throwable) arg;
                } else {
                    sb.append(' ').append(arg);
                }
            }
        }
        if (throwable != null) {
            // The stack trace goes on the lines after the message, all written in one call.
            Log.println(priority, TAG, sb + "\n" + Log.getStackTraceString(throwable));
        } else {
            Log.println(priority, TAG, sb.toString());
        }
    }
}
