/*
 * Formats SDK log lines and writes them to two LogWriter sinks held in static fields. Debug, info
 * and error output is written only when verboseEnabled and debugEnabled are both true.
 * logException also checks debugEnabled itself before it sends the stack trace through logError.
 */
package app.printer;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
打印日志输出
 */
public class PrintLog {

    public static LogWriter primaryLogger;
    public static LogWriter secondaryLogger;
    public static boolean debugEnabled;
    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own formatter.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal<>();
    public static boolean verboseEnabled = false;

    public static String formatMessage(String level, String tag, String method,
                                       String message) {
        // A null message gives an empty string, which the writers still receive.
        if (message == null) {
            return "";
        }
        String messageString = message.trim();
        Date now = new Date();

        SimpleDateFormat dateFormat = dateFormats.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                    Locale.US);
            dateFormats.set(dateFormat);
        }

        // Lines take the form "PrintSDK: LEVEL: timestamp: thread: tag#method(): message", with a
        // millisecond timestamp and a trimmed message.
        return "PrintSDK: " + level + ": " + dateFormat.format(now) + ": "
                + Thread.currentThread().getName() + ": " + tag + "#"
                + method + "(): " + messageString;
    }

    public static void logException(String tag, String method,
                                    Exception exception) {
        if (debugEnabled) {
            logError(tag, method, Log.getStackTraceString(exception));
        }
    }

    public static void logDebug(String tag, String method, String message) {
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }

        // Both writers are dereferenced without a null check, so they must be assigned before both
        // flags are enabled. An IllegalArgumentException from one writer is swallowed, and the
        // other still runs.
        try {
            secondaryLogger.write(
                    "DEBUG",
                    formatMessage("DEBUG", tag, method,
                            message));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
        try {
            primaryLogger.write(
                    "DEBUG",
                    formatMessage("DEBUG", tag, method,
                            message));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
    }

    public static void logError(String tag, String method, String message) {
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        try {
            // Errors reach the primary writer first, the reverse of logDebug's order.
            primaryLogger.write(
                    "ERROR",
                    formatMessage("ERROR", tag, method,
                            message));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
        try {
            secondaryLogger.write(
                    "ERROR",
                    formatMessage("ERROR", tag, method,
                            message));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
    }

    public static void logInfo(String tag, String method, String message) {
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // Unlike debug and error output, a writer exception here reaches the caller, and a failed
        // primary write skips the secondary one.
        primaryLogger.write(
                "INFO",
                formatMessage("INFO", tag, method, message));
        secondaryLogger.write(
                "INFO",
                formatMessage("INFO", tag, method, message));
    }
}
