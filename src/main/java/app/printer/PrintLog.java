package app.printer;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
打印日志输出
 */
public class PrintLog {

    /**
     * Every message goes to both writers. Debug writes to the secondary writer first, while error
     * and info write to the primary first.
     */
    public static LogWriter primaryLogger;
    public static LogWriter secondaryLogger;
    public static boolean debugEnabled;
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal<>();
    public static boolean verboseEnabled = false;

    public static String formatMessage(String string, String string2, String string3,
                                       String string4) {
        // A null message yields an empty string. Otherwise the output is "PrintSDK: LEVEL: time:
        // thread: tag#method(): message", with the message trimmed.
        if (string4 == null) {
            return "";
        }
        String messageString = string4.trim();
        Date now = new Date();

        SimpleDateFormat dateFormat = dateFormats.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                    Locale.US);
            dateFormats.set(dateFormat);
        }

        return "PrintSDK: " + string + ": " + dateFormat.format(now) + ": "
                + Thread.currentThread().getName() + ": " + string2 + "#"
                + string3 + "(): " + messageString;
    }

    public static void logException(String string, String string3,
                                    Exception exception) {
        // Exceptions are written only when debugEnabled is set, and logError also requires
        // verboseEnabled.
        if (debugEnabled) {
            logError(string, string3, Log.getStackTraceString(exception));
        }
    }

    public static void logDebug(String string, String string3, String string4) {
        // Both flags must be set. verboseEnabled starts false, so nothing is written until it is
        // enabled.
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }

        // An IllegalArgumentException from one writer is swallowed so that the other writer still
        // receives the message.
        try {
            secondaryLogger.write(
                    "DEBUG",
                    formatMessage("DEBUG", string, string3,
                            string4));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
        try {
            primaryLogger.write(
                    "DEBUG",
                    formatMessage("DEBUG", string, string3,
                            string4));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
    }

    public static void logError(String string, String string3, String string4) {
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        try {
            primaryLogger.write(
                    "ERROR",
                    formatMessage("ERROR", string, string3,
                            string4));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
        try {
            secondaryLogger.write(
                    "ERROR",
                    formatMessage("ERROR", string, string3,
                            string4));
        } catch (IllegalArgumentException exception) {
            exception.getMessage();
        }
    }

    public static void logInfo(String string, String string3, String string4) {
        if (!verboseEnabled) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // Info writes are not guarded, so an exception from the primary writer propagates and the
        // secondary writer is skipped.
        primaryLogger.write(
                "INFO",
                formatMessage("INFO", string, string3, string4));
        secondaryLogger.write(
                "INFO",
                formatMessage("INFO", string, string3, string4));
    }
}
